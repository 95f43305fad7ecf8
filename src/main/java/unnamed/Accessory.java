package unnamed;

/**
 * Consumable with quality, affixes and a minimum amount; it always starts at quality 2 with
 * quantity 1 and an empty affix list.
 */
public final class Accessory extends Consumable
{

	public Accessory(ItemTemplate itemstats)
	{
		super(itemstats);
		quality = 2;
        quantity = 1;
		baseAmount = 1;
        serial = -1L;
		affixes = new ObjectList();
	}

	/**
	 * Never less than baseAmount, even if the computed amount is lower.
	 */
	public final int getAmount()
	{
		return Math.max(baseAmount, computeAmount());
	}

	public final String getDisplayName()
	{
		// At quality 2 only the last prefix and last suffix are kept, since each later one
		// overwrites the earlier.
		if (quality == 2)
		{
			String s = "";
			String s1 = "";
			affixes.reset();
			ListNode itemAffixNode;
			while ((itemAffixNode = (ListNode) affixes.next()) != null)
				// kind 901 goes before the item name, all others after it
				if (itemAffixNode.value.kind == 901)
					s = itemAffixNode.value.name + " ";
				else
					s1 = " " + itemAffixNode.value.name;

			return s + template.name + s1;
		}
		if (quality == 3)
		{
			String s2;
			// At quality 3 the title depends on the affix count; zero or five or more give "Epic".
			switch (affixes.count)
			{
			case 1:
				s2 = "Enchanted";
				break;

			case 2:
				s2 = "Magical";
				break;

			case 3:
				s2 = "Imbued";
				break;

			case 4:
				s2 = "Powerful";
				break;

			default:
				s2 = "Epic";
				break;
			}
			return s2 + " " + template.name;
		} else
		{
			return template.name;
		}
	}

	public final ObjectList getAffixes()
	{
		return affixes;
	}

	
	public int baseAmount;
	public ObjectList affixes;
}
