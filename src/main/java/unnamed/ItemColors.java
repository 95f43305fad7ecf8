/*
 * Gives rarity 2, 3 and 4 their own RGB colors and every other rarity white.
 */
package unnamed;

public final class ItemColors
{
	public static final int colorFor(Interactable item)
	{
		switch (item.rarity)
		{
			case 2:
				return 0x000033ff;
			case 3:
				return 0x00ffff00;
			case 4:
				return 0x00ffcc00;
		}
		
		return 0x00ffffff;
	}
}
