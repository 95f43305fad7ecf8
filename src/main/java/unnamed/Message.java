package unnamed;

/**
 * A text placed in the level: when the player comes near, it is shown for duration seconds
 * (GameState2.pendingName) and leaves the level.
 */
public final class Message extends DynamicObject
{
	public String text;
	public int duration;

	public Message(Layer position, String text, int duration)
	{
		super(null, position);
		this.text = text;
		this.duration = duration;
		// Not solid, so the collision test never lets it block movement.
		active = false;
		solid = false;
	}

	public final void move(long ms)
	{
		int dx = GameState2.player.position.x - position.x;
		int dy = GameState2.player.position.y - position.y;
		// Squared distance, so no square root: 1600 means closer than 40 px.
		if (dx * dx + dy * dy < 1600)
		{
			GameState2.pendingName = text;
			// duration is in seconds; the timer counts milliseconds.
			GameState2.timeRemaining = duration * 1000;
			GameState2.removeEntity(this);
		}
	}
}
