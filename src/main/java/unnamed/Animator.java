package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the named clips of an AnimSource. A clip whose next name is blank loops; one naming
 * another clip switches to it at its end; any other next name holds the last frame. done is set
 * when a clip reaches its end and cleared by play.
 */
public final class Animator
{
	public AnimSource source;
	public MapCursor current;
	public boolean done;
	private int time;

	public Animator(AnimSource source, String clip)
	{
		this.source = source;
		if (clip != null)
			play(clip, 0);
	}

	/**
	 * Starts the clip at the given time in ms; an unknown clip name keeps the current one.
	 */
	public final void play(String clip, int start)
	{
		MapEntry entry;
		if (source == null || (entry = (MapEntry)source.clips.get(clip)) == null)
		{
			System.out.println("no clip " + clip);
			return;
		}
		try
		{
			current = new MapCursor(entry);
		}
		catch (Exception e)
		{
			ExceptionLogger.logExceptionIn(e, this);
			return;
		}
		done = false;
		time = start;
		current.seek(time);
	}

	public final void setFrame(int frame)
	{
		// Sets the time at the start of the frame: frame 3 at 100 ms per frame is 300.
		time = frame * current.clip.msPerFrame;
		current.seek(time);
	}

	public final void update(long ms)
	{
		if (current == null)
			return;
		MapEntry clip = current.clip;
		int total = clip.msPerFrame * clip.frameCount;
		int next = time + (int)ms;
		if (next < total)
		{
			time = next;
		}
		else if (clip.nextClip == null || clip.nextClip.trim().length() == 0)
		{
			// A loop keeps the overshoot: a 1000 ms clip reaching 1050 resumes at 50. An empty
			// clip stays at 0.
			time = total == 0 ? 0 : next % total;
			done = true;
		}
		else if (source.clips.get(clip.nextClip) != null)
		{
			// play resets the time and seeks itself, so the seek below must be skipped.
			play(clip.nextClip, 0);
			done = true;
			return;
		}
		else
		{
			// This is the last millisecond of the clip, so the seek lands on the final frame and
			// holds it.
			time = total - 1;
			done = true;
		}
		current.seek(time);
	}

	/**
	 * Draws the current frame with its offset so that (x, y) is the sprite's anchor point.
	 */
	public final void draw(Graphics g, int x, int y)
	{
		int index;
		// A frame index outside the sheet's frames draws nothing.
		if (current == null || (index = current.current()) < 0 || index >= source.frames.length)
			return;
		FrameData f = source.frames[index];
		g.drawRegion(source.getImage(), f.srcX, f.srcY, f.width, f.height, Sprite.TRANS_NONE, x - f.offsetX, y - f.offsetY, 0);
	}
}
