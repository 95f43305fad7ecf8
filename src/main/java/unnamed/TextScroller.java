package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A block of text lines of which a number of lines is visible, starting at line offset. addLine
 * breaks a text at each "\n" and wraps it to the width in the renderer's current font. Lines are
 * drawn through the shared renderer, in the font current when drawing.
 */
public final class TextScroller {

	/** Milliseconds between two steps of drawScrolling. */
	private static final int STEP_TIME = 600;

	/** First line shown; negative values leave empty lines above the text. */
	public int offset;
	/** The lines (String), with their colours (Integer) in colors. */
	public ItemList lines = new ItemList();
	private ItemList colors = new ItemList();
	private int width;
	private int visible;
	/** Lines drawn last time: at most visible, and none below the soft-key row of the screen. */
	private int shown;
	private Point position = new Point();
	private long lastStep;

	public TextScroller(int width, byte visibleLines) {
		this.width = width;
		this.visible = visibleLines;
		this.shown = visibleLines;
	}

	public final void addLine(String text, int color) {
		Integer c = new Integer(color);
		int start = 0;
		int end;
		// The body runs at least once, so an empty text adds one empty line and a trailing "\n"
		// adds an empty line at the end.
		do {
			end = text.indexOf('\n', start);
			String paragraph = end < 0 ? text.substring(start) : text.substring(start, end);
			wrap(paragraph, c);
			start = end + 1;
		} while (end >= 0);
	}

	/** Adds the paragraph as lines no wider than width; a word wider than width stays whole. */
	private void wrap(String paragraph, Integer c) {
		TextRenderer r = RenderContext.renderer;
		String line = "";
		int i = 0;
		while (i < paragraph.length()) {
			// Two spaces in a row give an empty word, which adds an extra space to the line.
			int space = paragraph.indexOf(' ', i);
			String word = space < 0 ? paragraph.substring(i) : paragraph.substring(i, space);
			i = space < 0 ? paragraph.length() : space + 1;
			String longer = line.length() == 0 ? word : line + " " + word;
			// A line is only broken once it holds a word, so a word wider than width sits alone on
			// its own line.
			if (line.length() > 0 && r.textWidth(longer) > width) {
				add(line, c);
				line = word;
			} else {
				line = longer;
			}
		}
		add(line, c);
	}

	private void add(String line, Integer c) {
		lines.add(line);
		colors.add(c);
	}

	public final void scrollUp() {
		if (offset > 0)
			offset--;
	}

	public final void scrollDown() {
		// Uses shown from the last draw, so the last line can be scrolled to the bottom row but
		// not above it.
		if (offset + shown < lines.count)
			offset++;
	}

	/** Sets the centre of the top line for drawScrolling, in 1/1000 of the screen. */
	public final void setPosition(int x, int y) {
		position = ScreenScale.scaledPoint(x, y);
	}

	/** Draws the visible lines centred on the position, moving one line up every STEP_TIME ms. */
	public final void drawScrolling() {
		long now = System.currentTimeMillis();
		// The first call only starts the clock; the first step comes STEP_TIME ms later.
		if (lastStep == 0)
			lastStep = now;
		if (now - lastStep >= STEP_TIME) {
			// offset keeps growing after the last line, so the text scrolls out until it is reset.
			offset++;
			lastStep = now;
		}
		drawLines(position, true);
	}

	/** Draws the visible lines from x, y (1/1000 of the screen) on, left-aligned. */
	public final void paint(Graphics g, int x, int y) {
		drawLines(ScreenScale.scaledPoint(x, y), false);
	}

	/** Draws the lines that fit from p (pixels) down, centred on p.x or left-aligned from it. */
	private void drawLines(Point p, boolean centered) {
		TextRenderer r = RenderContext.renderer;
		fit(p.y, r.font.height);
		for (int i = 0; i < shown; i++) {
			String line = (String) lines.get(offset + i);
			// A row with no line stays empty, keeping the lines after it in place.
			if (line == null)
				continue;
			Point at = new Point(p.x, p.y + i * r.font.height);
			int color = ((Integer) colors.get(offset + i)).intValue();
			if (centered)
				r.drawTextCentered(at, line, color);
			else
				r.drawText(at, line, color);
		}
	}

	/** Sets shown for lines of the given height from top on, above the soft-key row of a 160 px screen. */
	private void fit(int top, int height) {
		// With the top at 40 and 12 px lines, (160 - 12 - 40) / 12 = 9 lines fit; at least one is
		// drawn even when none fits.
		shown = Math.max(1, Math.min(visible, (160 - height - top) / height));
	}
}
