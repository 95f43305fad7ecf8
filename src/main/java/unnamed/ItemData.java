package unnamed;

/**
 * Static item definition shared by the items made from it.
 */
public final class ItemData
{
    public String name;
    public String description;
    public int typeId;
    public short minDamage, maxDamage;
    public short weight;
    public short durability;
    public short requiredLevel;
    public short value;
    public short rarity;
    public short armorValue;
}
