package unnamed;

/**
 * Armour definition as the random drop sees it; ItemData holds the rest of the record.
 */
public class ArmorTemplate
{
	/**
	 * Lowest item level at which the template can drop.
	 */
	public int minLevel;
}
