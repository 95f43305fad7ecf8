/*
 * Keeps a party member's carried items, coin total, carried weight and equipped items. addItem
 * turns coin items into the coin count, refuses anything that would lift the weight past 60,
 * stacks Spell items onto matching ones and may offer them to the player's quick slots. removeItem
 * and dropItem take out one stacked unit or the whole item. equipItem moves a listed item into a
 * slot keyed by a bit value after canEquip checks stats and hands, unequipSlot moves it back, and
 * applyEffects adds each filled slot's armor, attacks and triggers to the owner.
 */
package unnamed;

import java.util.Hashtable;

public final class Inventory
{
	public Party owner;
	/**
	 * Counted per unit picked up and per unit taken out; equipping subtracts an item's weight and
	 * unequipping adds it back, so only listed items count toward the limit of 60.
	 */
	public int weight;
	public int coins;
	/**
	 * Equipped items keyed by Integer slot bit; applyEffects reads slots 2, 4, 8, 16, 32, 64, 128
	 * and 256.
	 */
	public Hashtable slots;
	public ItemList items;
	
	public Inventory(Party owner)
	{
		this.owner = owner;
		coins = 0;
		items = new ItemList();
		slots = new Hashtable();
	}

	public final boolean addItem(Interactable item)
	{
		int type = item.getId();

		// Items with id 4096 are cast to Spell: the item leaves the world and only its count is
		// kept, with no weight and no list entry.
		if (type == 4096)
		{
			// this item type only adds to the coin count
			GameState2.removeEntity(item);
			Spell gold = (Spell)item;
			coins += gold.count;
			
			return true;
		}
		else
		{
			int itemWeight = item.weight();
			int newweight = weight + itemWeight;

			// At weight 55, an item of weight 6 makes 61 and is refused, and it stays in the
			// world.
			if (newweight > 60)
			{
				return false;
			}
			else
			{		
				GameState2.removeEntity(item);
				// Weight is added before stacking, so a unit merged into an existing stack still
				// counts.
				weight += itemWeight;
				
				if (item instanceof Spell)
				{
					Spell newItem = (Spell)item;
					
					// try to stack onto an existing item of the same kind
					if (newItem.data.maxStack > 1)
					{
						items.rewind();

						do
						{
							Interactable itemCandidate = (Interactable)items.next();

							if (itemCandidate != null)
							{
								// Candidates must describe themselves the same way; the first
								// stack with room takes the unit, and nothing new is listed.
								if (newItem.describe().compareTo(itemCandidate.describe()) == 0)
								{
									// Items coded "SCR" stack only when their task types match as well.
									if (newItem.getCode().compareTo("SCR") == 0)
									{
										Skill sk1 = (Skill)newItem;
										Skill sk2 = (Skill)itemCandidate;
										
										// In a do-while, continue jumps to the hasNext test, so
										// the scan goes on to the next candidate.
										if (sk1.taskType != sk2.taskType)
											continue;
									}
									
									Spell it = (Spell)itemCandidate;
									
									if (it.count < it.data.maxStack)
									{
										it.count++;
										return true;
									}
								}
							} 
						}
						while (items.hasNext());
					}
						
					// put items with matching flags into a free quick slot of the player
					if ((newItem.data.category & 0x200) != 0)
					{
						int i = GameState2.player.quickSlots.findFreeSlot();
						
						if (i != -1)
							GameState2.player.quickSlots.assignSpell(newItem, i);
					}
								
					if ((newItem.data.classMask & 0x15) != 0)
					{
						int i = GameState2.player.quickSlots.findFreeSlot();

						if (i != -1)
							GameState2.player.quickSlots.assignSpell(newItem, i);
					}
					
					if ((newItem.data.classMask & 0x2a) != 0 && GameState2.player.classId == 3)
					{
						int i = GameState2.player.quickSlots.findFreeSlot();

						if (i != -1)
							GameState2.player.quickSlots.assignSpell(newItem, i);
					}						
				}

				items.add(item);
				return true;
			}
		}
	}

	/**
	 * Returns true when the whole item leaves the list and is dropped at the owner's position.
	 * From a stack of more than one, one unit is split off and dropped and false is returned, as
	 * it also is when the item is not listed.
	 */
	public final boolean removeItem(Interactable item)
	{
		items.rewind();

		do
		{
			Object it = items.next();
			
			// Matches by identity, not by equality.
			if (it == item)
			{
				this.weight -= item.weight();

				if (item instanceof Spell)
				{
					Spell it2 = (Spell)item;
				
					if (it2.count > 1)
					{
						it2.count--;
						Spell clone = it2.split();
						clone.dropAt(this.owner.position);
						return false;
					}
					else
					{
						// remove the item from its quick slot
						owner.quickSlots.removeSpell(it2);
					}
				}				
				
				items.removeCurrent();
				item.dropAt(this.owner.position);
				return true;
			}			
		}
		while (items.hasNext());

		return false;
	}

	/**
	 * Works like removeItem, but nothing is dropped into the world: a stacked unit or the whole
	 * item just disappears.
	 */
	public final boolean dropItem(Interactable item)
	{
		items.rewind();

		do
		{
			Object it = items.next();
			
			if (it == item)
			{
				this.weight -= item.weight();

				if (item instanceof Spell)
				{
					Spell it2 = (Spell)item;
					
					if (it2.count > 1)
					{
						it2.count--;
						return false;
					}
					else
					{
						// remove the item from its quick slot
						owner.quickSlots.removeSpell(it2);
					}
				}				
				
				items.removeCurrent();
				return true;
			}
		}
		while (items.hasNext());

		return false;
	}

	public final boolean equipItem(Interactable item, int slot)
	{		
		boolean found = false;
		
		// first, check that the item is in the inventory
		items.rewind();

		// The loop stops on the match, leaving the list at the item that removeCurrent later takes
		// out; canEquip in between only reads slots and stats.
		do
		{
			Object it = items.next();
			if (it == item)
				found = true;
		}
		while (!found && items.hasNext());
		
		if (!found)
		{
			return false;
		}
		else
		// then, check that the item fits the slot and the slot is free
		if ((slot & item.slotMask()) == 0)
		{
			return false;
		}		
		else
		{
			Integer slotkey = new Integer(slot);

			if (this.slots.get(slotkey) != null)
			{
				return false;
			}
		}
		
		// then check the requirements
		if (!canEquip(item, slot))
			return false;

		slots.put(new Integer(slot), item);
		// Equipped items leave the carried weight; unequipSlot adds it back.
		weight -= item.weight();
		items.removeCurrent();

		return true;
	}

	public final boolean unequipSlot(int slot)
	{
		Integer slotkey = new Integer(slot);

		Interactable it = (Interactable)slots.get(slotkey);
		if (it == null)
		{
			return false;
		}
		else
		{
			slots.remove(slotkey);
			weight += it.weight();
			items.add(it);
			return true;
		}
	}

	/**
	 * Slot 64 is cast to Weapon and the other slots are not, so only Weapons may go into
	 * slot 64.
	 */
	public final boolean canEquip(Interactable item, int slot)
	{
		// Each of strength, agility and intellect must reach the item's requirement.
		if (owner.stats.strength < item.requiredStrength())
		{
			return false;
		}
		else
		if (owner.stats.agility < item.requiredAgility())
		{
			return false;
		}
		else
		if (owner.stats.intellect < item.requiredIntellect())
		{
			return false;
		}
		
		// a two-handed weapon and the item in slot 32 exclude each other
		if (slot == 64)
		{
			Weapon proj = (Weapon)item;
			if (proj.data.twoHanded)
			{
				Integer slotkey = new Integer(32);
				if (slots.get(slotkey) != null)
				{
					return false;
				}
			}
		}
		else
		if (slot == 32)
		{
			Interactable _slot;
			Integer slotkey = new Integer(64);
			_slot = (Interactable)slots.get(slotkey);
			if (_slot != null)
			{
				Weapon main_weapon = (Weapon)_slot;
				if (main_weapon.data.twoHanded)
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Only adds to armorRating, reach, shieldValue and attacks, so a second call without resetting
	 * them counts every equipped item twice.
	 */
	public final void applyEffects()
	{
		Interactable _slot;
		Integer slotkey = new Integer(2);

		_slot = (Interactable)slots.get(slotkey);
		if (_slot != null)
		{
			EquipmentItem head_slot = (EquipmentItem)_slot;
			owner.armorRating += head_slot.armorClass;
			if (head_slot.triggers != null)
			{
				head_slot.triggers.rewind();
				Trigger trig;
				while ((trig = (Trigger)head_slot.triggers.next()) != null)
					trig.fire(owner);
			}
		}

		Integer slotkey2 = new Integer(8);
		_slot = (Interactable)slots.get(slotkey2);
		if (_slot != null)
		{
			EquipmentItem chest_slot = (EquipmentItem)_slot;
			owner.armorRating += chest_slot.armorClass;
			if (chest_slot.triggers != null)
			{
				chest_slot.triggers.rewind();
				Trigger trig;
				while ((trig = (Trigger)chest_slot.triggers.next()) != null)
					trig.fire(owner);
			}
		}

		Integer slotkey3 = new Integer(4);
		_slot = (Interactable)slots.get(slotkey3);

		if (_slot != null)
		{
			EquipmentItem legs_slot = (EquipmentItem)_slot;
			owner.armorRating += legs_slot.armorClass;
			if (legs_slot.triggers != null)
			{
				legs_slot.triggers.rewind();
				Trigger trig;
				while ((trig = (Trigger)legs_slot.triggers.next()) != null)
					trig.fire(owner);
			}
		}
		
		boolean twoHanded = false;
		// main-handed weapon
		Integer slotkey4 = new Integer(64);
		_slot = (Interactable)slots.get(slotkey4);
		if (_slot != null)
		{
			Weapon proj = (Weapon)_slot;
			twoHanded = proj.data.twoHanded;
			owner.reach += proj.data.reach;
			Tally tally = new Tally();
			tally.id = 1;
			// Damage scales by strength as a percent: minDamage 10 with strength 20 gives 10 * 120
			// / 100 = 12.
			tally.count = proj.minDamage * (100 + owner.stats.strength) / 100;
			tally.total = proj.maxDamage * (100 + owner.stats.strength) / 100;
			owner.attacks.add(tally);
						
			if (proj.triggers != null)
			{
				proj.triggers.rewind();
				Trigger trig;
				while ((trig = (Trigger)proj.triggers.next()) != null)
					trig.fire(owner);
			}
		}

		// A two-handed main weapon makes slot 32 give nothing, even if it holds an item.
		if (!twoHanded)
		{
			Integer slotkey5 = new Integer(32);
			_slot = (Interactable)slots.get(slotkey5);
			if (_slot != null)
			{
				EquipmentItem offhandweap = (EquipmentItem)_slot;
				owner.armorRating += offhandweap.armorClass;
				if (offhandweap.data.kind == 2)
					owner.shieldValue += offhandweap.data.amount;
				
				if (offhandweap.triggers != null)
				{
					offhandweap.triggers.rewind();
					Trigger trig;
					while ((trig = (Trigger)offhandweap.triggers.next()) != null)
						trig.fire(owner);
				}				
			}
		}

		// boots
		Integer slotkey6 = new Integer(16);
		_slot = (Interactable)slots.get(slotkey6);
		Modifier boots;
		// The cast happens inside the test, so boots is set only when the slot is filled.
		if (_slot != null && (boots = (Modifier)_slot).triggers != null)
		{
			boots.triggers.rewind();
			Trigger trig;
			while ((trig = (Trigger)boots.triggers.next()) != null)
				trig.fire(owner);
		}

		// ring
		Integer slotkey7 = new Integer(256);
		_slot = (Interactable)slots.get(slotkey7);
		Modifier ring;
		if (_slot != null && (ring = (Modifier)_slot).triggers != null)
		{
			ring.triggers.rewind();
			Trigger trig;
			while ((trig = (Trigger)ring.triggers.next()) != null)
				trig.fire(owner);
		}

		// gloves
		Integer slotkey8 = new Integer(128);
		_slot = (Interactable)slots.get(slotkey8);
		Modifier gloves;
		if (_slot != null && (gloves = (Modifier)_slot).triggers != null)
		{
			gloves.triggers.rewind();
			Trigger trig;
			while ((trig = (Trigger)gloves.triggers.next()) != null)
				trig.fire(owner);
		}
	}

	/**
	 * Drops one unit of the item after it has been used on the owner.
	 */
	public final boolean consumeItem(Spell item)
	{
		item.useOn(owner);
		return dropItem(item);
	}

	/**
	 * One unit is dropped only when apply reports success; dropItem's result is ignored.
	 */
	public final boolean useItem(Spell item)
	{
		if (item.apply(this.owner))
		{
			dropItem(item);
			return true;
		}
		
		return false;
	}
}
