package unnamed;

/**
 * Picks random affixes for an item from the factory's pools: prefixes and suffixes. It draws from the shared seeded stream, so an item rebuilt from its
 * seed gets the same affixes.
 */
public final class LootPicker
{
	public final ListNode pickPrefix(Interactable item)
	{
		return pick(GameState2.itemFactory.prefixes, item);
	}

	public final ListNode pickSuffix(Interactable item)
	{
		return pick(GameState2.itemFactory.suffixes, item);
	}

	/**
	 * Picks among the affixes whose minLevel is at most the item's level; returns null when none
	 * does.
	 */
	private static ListNode pick(ItemList pool, Interactable item)
	{
		// Sized for the whole pool; only the first count entries are filled.
		ItemData[] candidates = new ItemData[pool.size];
		int count = 0;
		for (int i = 0; i < pool.size; i++)
		{
			ItemData affix = (ItemData) pool.get(i);
			if (affix.minLevel <= item.level)
				candidates[count++] = affix;
		}
		// When nothing qualifies, no random number is drawn, so the seeded stream is left
		// untouched.
		if (count == 0)
			return null;
		return new ListNode(candidates[GameState2.nextRandom(count)]);
	}
}
