/*
 * Error screen state: onEnter puts the data's text in a new TextScroller, which onKey scrolls up
 * or down and render paints at (30, 30) over a black 128 by 160 fill; onEnter must run first,
 * since the scroller is only created there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The error state: shows the message handed to onEnter, broken into lines at each "\n".
 */
public final class AppState extends BaseState {

	private TextScroller message;

	public AppState(String name, Router manager) {
		super(name, manager);
	}

	public final boolean onEnter(Object data) {
		RenderContext.renderer.font = RenderContext.renderer.textFont;
		message = new TextScroller(120, (byte) 14);
		message.addLine(data == null ? "" : data.toString(), 0xffffff);
		return true;
	}

	public final void onKey(int key) {
		if (Router.isUp(key))
			message.scrollUp();
		if (Router.isDown(key))
			message.scrollDown();
	}

	public final void render(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 128, 160);
		RenderContext.renderer.font = RenderContext.renderer.textFont;
		message.paint(g, 30, 30);
		RenderContext.renderer.flush(g);
	}
}
