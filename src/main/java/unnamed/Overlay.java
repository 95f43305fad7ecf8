package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A notice drawn over a state on the /menusystem/tlo.png background. While the owner holds it,
 * every key comes here: up and down scroll the text, the soft keys or FIRE close it. The owner
 * drops it once finished is set, and removes the background from ImageCache2.
 */
public final class Overlay {

	private static final String BACKGROUND = "/menusystem/tlo.png";

	/** Set when the player has closed the notice. */
	public boolean finished;
	/** Cleared by the level intro; the overlay itself does not read it. */
	public boolean enabled = true;
	private TextScroller text;

	public Overlay(String message) {
		RenderContext.renderer.font = RenderContext.renderer.textFont;
		// Visible lines are (104 - 2) divided by the font height, e.g. height 10 gives 10 lines.
		text = new TextScroller(104, (byte) ((104 - 2) / RenderContext.renderer.textFont.height));
		text.addLine(message, 0xffffff);
	}

	/** Loads the background through ImageCache2, so the owner can remove it when finished. */
	private Image background() {
		return (Image) ImageCache2.loadImage(BACKGROUND, true).image;
	}

	public final void handleKey(int key) {
		if (Router.isUp(key))
			text.scrollUp();
		else if (Router.isDown(key))
			text.scrollDown();
		else if (key == -6 || key == -7 || Router.isFire(key)) {
			// Loads the background into the cache on close, so the owner's removal finds it there.
			background();
			finished = true;
		}
	}

	public final void draw(Graphics g) {
		Image back = background();
		g.setColor(0x000000);
		// The panel spans x 6..122 and y 14..138; its centre (64, 76) is where the background is
		// centred.
		g.fillRect(6, 14, 116, 124);
		if (back != null)
			g.drawImage(back, 64, 76, Graphics.HCENTER | Graphics.VCENTER);
		TextRenderer r = RenderContext.renderer;
		// Renderer align and font are shared, so they are saved here and restored after drawing.
		int align = r.align;
		Fonts font = r.font;
		r.align = 0;
		r.font = r.textFont;
		text.paint(g, 94, 112);
		r.font = r.softkeyFont;
		// "OK" is drawn right-aligned at x 118 and sits one font height above y 136.
		r.drawTextRight(new Point(118, 136 - r.font.height), "OK", 0xffffff);
		r.align = align;
		r.font = font;
	}
}
