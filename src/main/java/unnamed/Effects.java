package unnamed;

/**
 * A trap's trigger handler: fires its trigger once on the character the trap hits.
 */
public final class Effects
{
	/**
	 * The trigger fired on the character the trap hits.
	 */
	public Trigger trigger;
	public String name;
	public Layer position;
	/**
	 * Set once the trigger has fired.
	 */
	public boolean triggered;
}
