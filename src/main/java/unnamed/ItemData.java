/*
 * Plain record of one item template's values; EquipmentItem copies durability, value and rarity
 * from it, rolls armour class from minDamage and maxDamage, and reads typeId, name and
 * description.
 */
package unnamed;

public final class ItemData extends ArmorTemplate
{
    public String name;
    public String description;
    public int typeId;
    public int minDamage, maxDamage;
    public int weight;
    public int durability;
    public short requiredLevel;
    public short value;
    public int rarity;
    public int armorValue;
    public int kind;
    public int amount;
    public String id;
    public int price;
    public int sellValue;
    public String iconName;
    public String soundName;
}
