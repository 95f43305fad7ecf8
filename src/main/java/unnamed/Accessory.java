package unnamed;

/**
 * Modifier with quality, affixes and a minimum amount; it always starts at quality 2 with
 * count 1 and an empty affix list.
 */
public final class Accessory extends Modifier
{

	public Accessory(ItemTemplate template)
	{
		super(template);
		rarity = 2;
        count = 1;
		baseAmount = 1;
        seed = -1L;
		affixes = new ItemList();
	}

	/**
	 * Never less than baseAmount, even if the computed amount is lower.
	 */
	public final int getAmount()
	{
		return Math.max(baseAmount, computeAmount());
	}

	public final String describe()
	{
		// At quality 2 only the last prefix and last suffix are kept, since each later one
		// overwrites the earlier.
		if (rarity == 2)
		{
			String prefix = "";
			String suffix = "";
			affixes.rewind();
			ListNode itemAffixNode;
			while ((itemAffixNode = (ListNode) affixes.next()) != null)
				// kind 901 goes before the item name, all others after it
				if (itemAffixNode.item.typeId == 901)
					prefix = itemAffixNode.item.name + " ";
				else
					suffix = " " + itemAffixNode.item.name;

			return prefix + data.name + suffix;
		}
		if (rarity == 3)
		{
			String adjective;
			// At quality 3 the title depends on the affix count; zero or five or more give "Epic".
			switch (affixes.count)
			{
			case 1:
				adjective = "Enchanted";
				break;

			case 2:
				adjective = "Magical";
				break;

			case 3:
				adjective = "Imbued";
				break;

			case 4:
				adjective = "Powerful";
				break;

			default:
				adjective = "Epic";
				break;
			}
			return adjective + " " + data.name;
		} else
		{
			return data.name;
		}
	}

	public final ItemList getAffixes()
	{
		return affixes;
	}

	
	public int baseAmount;
	public ItemList affixes;
}
