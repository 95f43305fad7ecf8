package unnamed;

/**
 * A loot chest. FIRE opens it once: the open clip plays and ItemFactory.generateTreasure drops
 * its items around it; a looted chest has expired and may be dropped from the map.
 */
public final class Chest extends AnimatedEntity
{
	public int id;
	public int level;
	public boolean opened;
	public boolean looted;
	public boolean closed = true;
	public boolean expired;
	public ItemFactory itemFactory;

	public Chest(String anim, ItemFactory factory, int id, Layer position)
	{
		super(anim, position, "closed");
		init(factory, id);
	}

	public Chest(String anim, ItemFactory factory, int id)
	{
		super(anim, "closed");
		init(factory, id);
	}

	private void init(ItemFactory factory, int id)
	{
		itemFactory = factory;
		this.id = id;
		// The chest keeps the item level current when it is built, not when it is opened.
		level = GameState2.itemLevel;
		flags = 1024;
	}

	public final void onCollide(Character character)
	{
		// looted makes opening a one-time act; later collisions do nothing.
		if (looted)
			return;
		looted = true;
		opened = true;
		expired = true;
		closed = false;
		// The open clip starts before the items drop.
		animation.play("open", 0);
		itemFactory.generateTreasure(this);
	}
}
