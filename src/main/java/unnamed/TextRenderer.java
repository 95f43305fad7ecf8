package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The text renderer shared by all drawing code (RenderContext.renderer). Draw calls take no
 * Graphics: they are queued with the current font and painted by flush(Graphics), which the
 * states call after drawing a frame. Positions are in pixels.
 */
public final class TextRenderer {

	/** Value of align that centres text vertically on the given y; 0 puts the top of the text at y. */
	public final int alignCenter = 1;
	public int align;

	public Fonts titleFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_LARGE);
	public Fonts menuFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public Fonts softkeyFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL);
	public Fonts textFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * The same object as textFont, not a copy.
	 */
	public Fonts defaultFont = textFont;
	/** The font of the next draws. */
	public Fonts font = defaultFont;

	/** Colour of draws whose colour argument is -1. */
	public int color = 0xffffff;

	private Vector queue = new Vector();

	/** One queued text: where, with which font, colour, anchor and clip. */
	private static final class Entry {
		String text;
		Font font;
		int x, y, color, anchor, clipWidth, clipHeight;
	}

	private void queue(Point p, String s, int c, int anchor, int clipWidth, int clipHeight) {
		if (s == null)
			return;
		Entry e = new Entry();
		e.text = s;
		// The font is taken when the text is queued, so a font change made afterwards does not
		// touch it.
		e.font = font.font;
		e.x = p.x;
		// Centring uses the current font's height: a 14 px font at y 50 is queued at y 43.
		e.y = align == alignCenter ? p.y - font.height / 2 : p.y;
		// -1 is resolved now, so a later change of color leaves queued texts as they were.
		e.color = c == -1 ? color : c;
		e.anchor = anchor;
		e.clipWidth = clipWidth;
		e.clipHeight = clipHeight;
		queue.addElement(e);
	}

	/** Text starting at p. */
	public final void drawText(Point p, String s, int c) {
		queue(p, s, c, Graphics.TOP | Graphics.LEFT, 0, 0);
	}

	/** Text starting at p, cut off after maxWidth pixels. */
	public final void drawText(Point p, String s, int c, int maxWidth) {
		// The clip is one line high, so nothing below the first line of the text shows.
		queue(p, s, c, Graphics.TOP | Graphics.LEFT, maxWidth, font.height);
	}

	/** Text starting at p inside a box of the given size. */
	public final void drawTextInBox(Point p, String s, int c, int width, int height) {
		queue(p, s, c, Graphics.TOP | Graphics.LEFT, width, height);
	}

	/** Text centred on p.x. */
	public final void drawTextCentered(Point p, String s, int c) {
		queue(p, s, c, Graphics.TOP | Graphics.HCENTER, 0, 0);
	}

	/** Text ending at p.x. */
	public final void drawTextRight(Point p, String s, int c) {
		queue(p, s, c, Graphics.TOP | Graphics.RIGHT, 0, 0);
	}

	public final void drawLeft(Point p, String s, int c) {
		drawText(p, s, c);
	}

	public final void drawWrappedText(Point p, String s, int c, int maxWidth) {
		drawText(p, s, c, maxWidth);
	}

	public final void drawTextLimited(Point p, String s, int c, int maxWidth) {
		drawText(p, s, c, maxWidth);
	}

	public final void drawCentered(Point p, String s, int c) {
		drawTextCentered(p, s, c);
	}

	public final void drawLabel(Point p, String s, int c) {
		drawTextCentered(p, s, c);
	}

	public final void drawString(Point p, String s, int c) {
		drawTextCentered(p, s, c);
	}

	public final void drawRight(Point p, String s, int c) {
		drawTextRight(p, s, c);
	}

	public final void drawButton(Point p, String s, int c) {
		drawTextRight(p, s, c);
	}

	/** Width in pixels of the text in the current font. */
	public final int textWidth(String s) {
		return font.font.stringWidth(s);
	}

	/**
	 * Paints the queued texts over what is drawn and empties the queue. The colour, font and clip
	 * of the Graphics are as before afterwards.
	 */
	public final void flush(Graphics g) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		int gColor = g.getColor();
		Font gFont = g.getFont();
		for (int i = 0; i < queue.size(); i++) {
			Entry e = (Entry) queue.elementAt(i);
			// A clipWidth of 0 means no own clip; clipRect only narrows the current clip, so text
			// never goes outside it.
			if (e.clipWidth > 0)
				g.clipRect(e.x, e.y, e.clipWidth, e.clipHeight);
			g.setFont(e.font);
			g.setColor(e.color);
			g.drawString(e.text, e.x, e.y, e.anchor);
			// The clip is restored after each entry so that one entry's clip does not narrow the
			// next.
			g.setClip(cx, cy, cw, ch);
		}
		// Texts that are never flushed pile up and are all painted on the next flush.
		queue.removeAllElements();
		g.setColor(gColor);
		g.setFont(gFont);
	}
}
