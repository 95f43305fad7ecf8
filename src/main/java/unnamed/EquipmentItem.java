/*
 * Builds an equippable item from an ItemData template. The constructor copies durability, value
 * and rarity, rolls the armour class from the template's damage range, and sets the name path. The
 * typeId drives slot size, slot mask and type name. describe builds the shown name from rarity and
 * the enchantments list, and applyAffix stacks affix stats on the item before the superclass
 * applies the rest.
 */
package unnamed;

public class EquipmentItem extends Enchanted
{
    public ItemData data;
    public int armorClass;
    
    public EquipmentItem( ItemData itemData )
    {
        data = itemData;

        durability = data.durability;
        maxDurability = data.durability;
        // Armour class adds to minDamage a random draw bounded by the span plus one; with
        // minDamage 3 and maxDamage 5 the bound passed is 3.
        armorClass = data.minDamage + GameState2.nextRandom( data.maxDamage - data.minDamage + 1 );
        value = data.value;
        rarity = data.rarity;
        // The type name comes from GameData.typeNames keyed by the typeId as a decimal string,
        // e.g. "4".
        typeName = (String) GameData.typeNames.get( Integer.toString( this.data.typeId ) );
        stackable = false;
        flags = 128;
        expiry = -1;
        // InventoryMenu strips the seven-character "/items/" prefix again to find the menu icon,
        // so names must keep it.
        name = "/items/" + data.name;
    }
    
    public final int slotSize()
    {
        int width, height;

        switch( data.typeId )
        {
            case 1:
            {
                width = 2;
                height = 1;
            }
            break;

            case 2:
            {
                width = 8;
                height = 4;
            }
            break;

            case 4:
            {
                width = 4;
                height = 2;
            }
            break;

            case 8:
            {
                width = 2;
                height = 2;
            }
            break;

            default:
            {
                width = 1;
                height = 1;
            }
            break;
        }

        // Cells are width times height: type 2 takes 32, type 4 takes 8, type 8 takes 4, type 1
        // takes 2, any other type 1.
        return width*height;
    }
    
    public final int armorValue()
    {
        return data.armorValue;
    }
    
    public final int requiredIntellect()
    {
        // The larger of the item value and baseRequirement().
        return Math.max( value, baseRequirement() );
    }

    public final int requiredStrength()
    {
        return data.requiredLevel;
    }

    public final int requiredAgility()
    {
        // No agility requirement for this kind of item.
        return 0;
    }

    public final int getId()
    {
        return data.typeId;
    }

    public final String describe()
    {
        String result;
        
        // Rarity 2 builds the name from bonus items: type 901 supplies the prefix, all others the
        // suffix; later matches overwrite earlier ones.
        if( rarity == 2 )
        {
            String suffix = "";
            String prefix = "";
            
            // Rewind restarts the iteration so every bonus is visited on each call.
            enchantments.rewind();

            ListNode bonusNode;
            
            while( (bonusNode = (ListNode) enchantments.next()) != null )
            {
                if( bonusNode.item.typeId == 901 )
                {
                    prefix = bonusNode.item.name + " ";
                }
                else suffix = " " + bonusNode.item.name;
            }
            
            // Example: a prefix item "Sharp" and a suffix item "of Iron" give "Sharp " +
            // description + " of Iron".
            result = prefix + data.description + suffix;
        }
        else if( rarity == 3 )
        {
            String adjective;
            
            // Counts of 5 and up, and also 0, all read as "Epic".
            switch( enchantments.count )
            {
                case 1:
                {
                    adjective = "Enchanted";
                }
                break;
                
                case 2:
                {
                    adjective = "Magical";
                }
                break;
                
                case 3:
                {
                    adjective = "Imbued";
                }
                break;
               
                case 4:
                {
                    adjective = "Powerful";
                }
                break;
                
                default:
                {
                    adjective = "Epic";
                }
                break;
            }
            
            // Example: three enchantments on a rarity 3 item give "Imbued " plus the description.
            result = adjective + " " + data.description;
        }
        else
        {
            result = data.description;
        }
        
        return result;
    }

    public final String getCode()
    {
        return data.name;
    }

    /**
     * Inventory cells taken, as slotSize gives them.
     */
    public int weight()
    {
        return slotSize();
    }

    /**
     * Armour type 1 goes to slot 2, 2 to slot 4, 4 to slot 8 and 8 (shields) to the off hand, 32.
     */
    public int slotMask()
    {
        switch( data.typeId )
        {
            case 1: return 2;
            case 2: return 4;
            case 4: return 8;
            case 8: return 32;
            default: return 0;
        }
    }

    public int basePrice()
    {
        return data.price;
    }

    /**
     * An affix adds its armour value to the armour class and its durability to both durabilities.
     */
    public void applyAffix( ItemData affix )
    {
        armorClass += affix.armorValue;
        maxDurability += affix.durability;
        durability += affix.durability;
        super.applyAffix( affix );
    }
}
