/*
 * Builds items and monsters from shared template tables, rolls loot drops, and works out combat
 * numbers. Each creator reseeds the shared GameState2.random with a seed and stores that seed on
 * its result. Because of this, writeItem only needs to save the type, seed, level and rarity, and
 * readItem can regenerate the same item through recreateItem. The public new* methods draw a fresh
 * seed from that same generator and then reseed it, and the loot methods call them once per roll.
 * The template Hashtables are static and are replaced with empty tables by every constructor call,
 * so all factories share one set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import rpg.game.Monster;

public final class ItemFactory {
	public static byte difficultyLevel = 1;

	/**
	 * Seeded from the clock in the constructor; every roll and creator in this class draws from
	 * GameState2.random instead.
	 */
	public static Random random;
	public LevelTable levelTable;
	public LootPicker lootPicker;
	public ItemList prefixes;
	public ItemList suffixes;
	/**
	 * Keyed by boxed Integer scroll id; randomScrollId probes ids 1 to 15 only.
	 */
	public static Hashtable scrollTemplates;

	/**
	 * Keyed by monster name for createMonsterByName; the range pickers enumerate its values.
	 */
	public static Hashtable monsterDefs;
	/**
	 * Keyed by short code strings such as "GLD", "AMU" and "SCR", which the creators look up
	 * directly.
	 */
	public static Hashtable itemTemplates;

	/**
	 * Keyed by code for createItemByCode; createArmor enumerates all values instead.
	 */
	public static Hashtable armorTemplates;

	public static Hashtable weaponTemplates;
	/**
	 * Percentage added to gold amounts and to the magic chance in both loot methods; the
	 * constructor sets it to 0.
	 */
	public int lootBonus;
	/**
	 * Returns null for an id with no template, which randomScrollId treats as a skipped id.
	 */
	public static final ScrollTemplate getScrollTemplate(int id) {
		return (ScrollTemplate)scrollTemplates.get(new Integer(id));
	}
	/**
	 * Draws the seed here and hands it to createMonster, which reseeds with it, so the stored seed
	 * can repeat the same pick later.
	 */
	public final Monster spawnMonster(int minLevel, int maxLevel, String name, Layer layer, ItemFactory factory) {
		return createMonster(minLevel, maxLevel, layer, factory, GameState2.random.nextLong());
	}
	public static Monster createMonsterByName(String name, int level, Layer layer, ItemFactory factory) {
		MonsterTemplate def = (MonsterTemplate)monsterDefs.get(name);
		Monster monster = new Monster(layer, "idle1", factory, def, level);
		return monster;
	}
	/**
	 * Collects every template whose level lies in the inclusive range, then picks one at random;
	 * returns null when none fit. The candidate array is sized to the whole table and count marks
	 * the filled part. The pick depends on the Hashtable's enumeration order, so a saved seed
	 * repeats a pick only with the same table contents. Example: levels 3, 5 and 9 with range 4 to
	 * 9 give two candidates, and nextRandom(2) chooses between them.
	 */
	private static Monster createMonster(int minLevel, int maxLevel, Layer layer, ItemFactory factory, long seed) {
		// Reseeding before any draw makes the candidate index depend only on the seed.
		GameState2.random.setSeed(seed);
		MonsterTemplate[] candidates = new MonsterTemplate[monsterDefs.size()];
		int count = 0;
		Enumeration defs = monsterDefs.elements();

		MonsterTemplate def;
		while(defs.hasMoreElements()) {
			def = (MonsterTemplate)defs.nextElement();
			if (def.level >= minLevel && def.level <= maxLevel) {
				candidates[count] = def;
				++count;
			}
		}
		if(count == 0) {
			return null;
		}

		int index = GameState2.nextRandom(count);
		def = candidates[index];
		Monster monster = new Monster(layer, "idle1", factory, def);
		monster.seed = seed;
		monster.minLevel = (short)minLevel;
		monster.maxLevel = (short)maxLevel;
		return monster;
	}

	/**
	 * Same seeded pick as createMonster, but the caller gives both the seed and an explicit level
	 * for the Monster constructor.
	 */
	public static Monster pickMonsterInRangeWithLevel(int minLevel, int maxLevel, Layer layer, ItemFactory factory, int level, long seed) {
		GameState2.random.setSeed(seed);
		MonsterTemplate[] candidates = new MonsterTemplate[monsterDefs.size()];
		int count = 0;
		Enumeration defs = monsterDefs.elements();

		MonsterTemplate def;
		while(defs.hasMoreElements()) {
			def = (MonsterTemplate)defs.nextElement();
			if (def.level >= minLevel && def.level <= maxLevel) {
				candidates[count] = def;
				++count;
			}
		}
		if(count == 0) {
			return null;
		}

		int index = GameState2.nextRandom(count);
		def = candidates[index];
		Monster monster = new Monster(layer, "idle1", factory, def, level);
		monster.seed = seed;
		monster.minLevel = (short)minLevel;
		monster.maxLevel = (short)maxLevel;
		return monster;
	}

	/**
	 * A template is eligible when minLevels[0] * 4 / 10, in integer division, is at most level.
	 * For example, minLevels[0] = 12 gives 48 / 10 = 4, so it is eligible from level 4. Returns 0
	 * when nothing is eligible, and callers read 0 as no scroll. The draw continues the caller's
	 * seeded sequence.
	 */
	private static int randomScrollId(int level) {
		ItemList candidates = new ItemList();

		for(int id = 1; id <= 15; ++id) {
			ScrollTemplate template;
			if ((template = getScrollTemplate(id)) != null && template.minLevels[0] * 4 / 10 <= level) {
				candidates.add(template);
			}
		}

		if(candidates.size == 0) {
			return 0;
		}
		int index = GameState2.nextRandom(candidates.size);
		ScrollTemplate chosen = (ScrollTemplate)candidates.get(index);
		return chosen.id;
	}

	/**
	 * Quality 1 adds nothing. Quality 3 and any other value add affixes in a count chosen by item
	 * level, then set rarity to 3 or 2. A tier that finds no affix returns before rarity is set.
	 * The collected affixes are applied only after all picks, so a partial pick never changes
	 * stats.
	 */
	private final void applyAffixes(Interactable item, int quality) {
		int bestValue = item.getValue();
		ItemList loot = item.getAffixes();
		// These defaults hold for items that are neither Weapon nor EquipmentItem; baseLevel
		// matters only to the default branch, and the other three only to quality 3.
		int baseLevel = 7;
		int moderateLevel = 10;
		int substantialLevel = 16;
		int exceptionalLevel = 24;
		if(item instanceof Weapon) {
			baseLevel = 7;
			moderateLevel = 12;
			substantialLevel = 18;
			exceptionalLevel = 28;
		} else if(item instanceof EquipmentItem) {
			baseLevel = 5;
			moderateLevel = 10;
			substantialLevel = 18;
			exceptionalLevel = 26;
		}

		ListNode affix;
		switch(quality) {
		case 1:
			return;
		case 3:
			// Quality 3 tiers: below level 5, one affix by coin flip; below moderateLevel, a
			// prefix and a suffix; below substantialLevel, those plus a coin-flip third; below
			// exceptionalLevel, two prefixes and two suffixes; otherwise four plus a coin-flip
			// fifth. Example: a Weapon at level 20 falls below 28 but not 18, so it gets up to two
			// prefixes and two suffixes.
			if(item.level < 5) {
				if(GameState2.nextRandom(100) < 50) {
					// In the single-affix tiers a null pick returns at once, leaving the item's
					// rarity and stats unchanged.
					if((affix = this.lootPicker.pickPrefix(item)) == null) {
						return;
					}

					loot.add(affix);
				} else {
					if((affix = this.lootPicker.pickSuffix(item)) == null) {
						return;
					}

					loot.add(affix);
				}
			} else if(item.level < moderateLevel) {
				if((affix = this.lootPicker.pickPrefix(item)) != null) {
					loot.add(affix);
				}

				if((affix = this.lootPicker.pickSuffix(item)) != null) {
					loot.add(affix);
				}

				// In the multi-pick tiers a null pick is skipped; the item only stays plain when
				// every pick fails.
				if(loot.size == 0) {
					return;
				}
			} else if(item.level < substantialLevel) {
				if((affix = this.lootPicker.pickPrefix(item)) != null) {
					loot.add(affix);
					bestValue = affix.item.value;
				}

				if((affix = this.lootPicker.pickSuffix(item)) != null) {
					loot.add(affix);
					if(bestValue < affix.item.value) {
						bestValue = affix.item.value;
					}
				}

				if (GameState2.nextRandom(100) < 50) {
					if((affix = this.lootPicker.pickPrefix(item)) != null) {
						loot.add(affix);
						if(bestValue < affix.item.value) {
							;
						}
					}
				} else if((affix = this.lootPicker.pickSuffix(item)) != null) {
					loot.add(affix);
				}

				if(loot.size == 0) {
					return;
				}
			} else if(item.level < exceptionalLevel) {
				if((affix = this.lootPicker.pickPrefix(item)) != null) {
					loot.add(affix);
				}

				if((affix = this.lootPicker.pickPrefix(item)) != null) {
					loot.add(affix);
				}

				if((affix = this.lootPicker.pickSuffix(item)) != null) {
					loot.add(affix);
				}

				if((affix = this.lootPicker.pickSuffix(item)) != null) {
					loot.add(affix);
				}

				if(loot.size == 0) {
					return;
				}
			} else {
				if((affix = this.lootPicker.pickPrefix(item)) != null) {
					loot.add(affix);
					bestValue = affix.item.value;
				}

				if((affix = this.lootPicker.pickPrefix(item)) != null) {
					loot.add(affix);
					if(bestValue < affix.item.value) {
						bestValue = affix.item.value;
					}
				}

				if((affix = this.lootPicker.pickSuffix(item)) != null) {
					loot.add(affix);
					if(bestValue < affix.item.value) {
						bestValue = affix.item.value;
					}
				}

				if((affix = this.lootPicker.pickSuffix(item)) != null) {
					loot.add(affix);
					if(bestValue < affix.item.value) {
						bestValue = affix.item.value;
					}
				}

				if (GameState2.nextRandom(100) < 50) {
					if((affix = this.lootPicker.pickPrefix(item)) != null) {
						loot.add(affix);
						if(bestValue < affix.item.value) {
							;
						}
					}
				} else if((affix = this.lootPicker.pickSuffix(item)) != null) {
					loot.add(affix);
				}

				if(loot.size == 0) {
					return;
				}
			}

			// Reached only with at least one affix, since each empty case returned above.
			if(loot.size > 0) {
				item.rarity = 3;
			}
			break;
		default:
			// Default tiers: below baseLevel, one prefix; below 15, a prefix or a suffix by coin
			// flip; otherwise one of each. Example: EquipmentItem at level 6 with baseLevel 5
			// takes the coin-flip branch.
			if(item.level < baseLevel) {
				if((affix = this.lootPicker.pickPrefix(item)) == null) {
					return;
				}

				loot.add(affix);
			} else if(item.level < 15) {
				if(GameState2.nextRandom(100) < 50) {
					if((affix = this.lootPicker.pickPrefix(item)) == null) {
						return;
					}

					loot.add(affix);
				} else {
					if((affix = this.lootPicker.pickSuffix(item)) == null) {
						return;
					}

					loot.add(affix);
				}
			} else {
				if((affix = this.lootPicker.pickPrefix(item)) != null) {
					loot.add(affix);
				}

				if((affix = this.lootPicker.pickSuffix(item)) != null) {
					loot.add(affix);
				}

				if(loot.size == 0) {
					return;
				}
			}

			if(loot.size > 0) {
				item.rarity = 2;
			}
			break;
		}

		if(item instanceof Weapon) {
			Weapon weapon = (Weapon)item;

			// Rewinding first starts iteration at the head; each affix is applied in the loop's
			// update clause.
			for(loot.rewind(); (affix = (ListNode)loot.next()) != null; affix.applyTo(weapon)) {
				;
			}
		} else if(item instanceof EquipmentItem) {
			EquipmentItem armor = (EquipmentItem)item;

			for(loot.rewind(); (affix = (ListNode)loot.next()) != null; affix.applyTo(armor)) {
				;
			}
		}
		// Amulets and rings take their affixes as stat triggers only.
		if(item instanceof Modifier) {
			for(loot.rewind(); (affix = (ListNode)loot.next()) != null; item.applyAffix(affix.item)) {
			}
		}
		return;
	}
	/**
	 * Builds an unrolled item from its code. Mask 15 covers bits 0 to 3 (armor), 496 covers bits 4
	 * to 8 (weapon) and 65024 covers bits 9 to 15 (consumable). The groups are tested in that
	 * order and anything else gives null.
	 */
	private static Interactable createItemByCode(int typeMask, String code) {
		if((typeMask & 15) != 0) {
			return new EquipmentItem((ItemData)armorTemplates.get(code));
		} else if((typeMask & 496) != 0) {
			return new Weapon((WeaponTemplate)weaponTemplates.get(code));
		} else {
			return (typeMask & 65024) != 0?new Consumable((ItemTemplate)itemTemplates.get(code)):null;
		}
	}

	/**
	 * Routes a saved type mask to the matching seeded creator, so the same seed replays the same
	 * rolls. The tests run in order: 3072 is bits 10 and 11, 25088 is bits 9, 13 and 14, 32768 is
	 * bit 15, 4096 is bit 12 and 65536 is bit 16. Quality reaches only the armor, weapon and
	 * accessory creators.
	 */
	private Interactable recreateItem(int typeMask, int level, int quality, long seed) {
		if((typeMask & 15) != 0) {
			return createArmor(level, quality, seed);
		} else if((typeMask & 496) != 0) {
			return createWeapon(level, quality, seed);
		} else if((typeMask & 3072) != 0) {
			return createAccessory(level, quality, seed);
		} else if((typeMask & 25088) != 0) {
			return createConsumable(level, seed);
		} else if((typeMask & 32768) != 0) {
			return createPotion(level, seed);
		} else if((typeMask & 4096) != 0) {
			return createGold(level, seed);
		} else if((typeMask & 65536) != 0) {
			return createShield(level, seed);
		} else {
			return null;
		}
	}
	public final Weapon newWeapon(int level, int quality) {
		return createWeapon(level, quality, GameState2.random.nextLong());
	}
	/**
	 * Candidates need minLevel at most level and a category other than 128. The item takes the
	 * requested level, not the template's. applyAffixes continues the same seeded sequence, so
	 * affixes reproduce from the seed.
	 */
	private Weapon createWeapon(int level, int quality, long seed) {
		GameState2.random.setSeed(seed);
		WeaponTemplate[] candidates = new WeaponTemplate[weaponTemplates.size()];
		int count = 0;
		Enumeration templates = weaponTemplates.elements();

		WeaponTemplate template;
		while(templates.hasMoreElements()) {
			template = (WeaponTemplate)templates.nextElement();
			if (template.minLevel <= level && template.category != 128) {
				candidates[count] = template;
				++count;
			}
		}
		if(count == 0) {
			return null;
		}
		int index = GameState2.nextRandom(count);
		template = candidates[index];
		Weapon weapon = new Weapon(template);
		weapon.seed = seed;
		weapon.level = level;
		this.applyAffixes(weapon, quality);
		return weapon;
	}
	public final EquipmentItem newArmor(int level, int quality) {
		return createArmor(level, quality, GameState2.random.nextLong());
	}
	/**
	 * Like createWeapon without the category filter; returns null when no template's minLevel is
	 * at most level.
	 */
	private EquipmentItem createArmor(int level, int quality, long seed) {
		GameState2.random.setSeed(seed);
		ArmorTemplate[] candidates = new ArmorTemplate[armorTemplates.size()];
		int count = 0;
		Enumeration templates = armorTemplates.elements();

		ArmorTemplate template;
		while(templates.hasMoreElements()) {
			template = (ArmorTemplate)templates.nextElement();
			if (template.minLevel <= level) {
				candidates[count] = template;
				++count;
			}
		}
		if(count == 0) {
			return null;
		}
		int index = GameState2.nextRandom(count);
		template = candidates[index];
		EquipmentItem armor = new EquipmentItem((ItemData)template);
		armor.seed = seed;
		armor.level = level;
		this.applyAffixes(armor, quality);
		return armor;
	}
	public final Accessory newAccessory(int level, int quality) {
		return createAccessory(level, quality, GameState2.random.nextLong());
	}
	/**
	 * Rolls below 33 of 100 make the "AMU" template, the rest "RIN". The result is null when the
	 * affixes list is empty after applyAffixes, so a plain accessory is never returned.
	 */
	private Accessory createAccessory(int level, int quality, long seed) {
		GameState2.random.setSeed(seed);
		if(GameState2.nextRandom(100) < 33) {
			ItemTemplate amuletTemplate = (ItemTemplate)itemTemplates.get("AMU");
			Accessory amulet = new Accessory(amuletTemplate);
			amulet.level = level;
			amulet.seed = seed;
			this.applyAffixes(amulet, quality);
			return amulet.affixes.size == 0?null:amulet;
		} else {
			ItemTemplate ringTemplate = (ItemTemplate)itemTemplates.get("RIN");
			Accessory ring = new Accessory(ringTemplate);
			ring.level = level;
			ring.seed = seed;
			this.applyAffixes(ring, quality);
			return ring.affixes.size == 0?null:ring;
		}
	}
	private Consumable newGold(int level) {
		return createGold(level, GameState2.random.nextLong());
	}
	/**
	 * baseAmount = 1 + level * level / 2, and the count adds a roll below baseAmount. Example:
	 * level 10 gives 1 + 100 / 2 = 51, so a count from 51 to 101.
	 */
	private static Consumable createGold(int level, long seed) {
		GameState2.random.setSeed(seed);
		Consumable gold = new Consumable((ItemTemplate)itemTemplates.get("GLD"));
		int baseAmount = 1 + level * level / 2;
		gold.count = baseAmount + GameState2.nextRandom(baseAmount);
		gold.seed = seed;
		return gold;
	}
	public final Consumable newConsumable(int level) {
		return createConsumable(level, GameState2.random.nextLong());
	}
	/**
	 * Half the rolls give a "TNP" item; the other half give a scroll-backed Skill, or null when
	 * randomScrollId finds no eligible scroll.
	 */
	private Consumable createConsumable(int level, long seed) {
		GameState2.random.setSeed(seed);
		Consumable consumable;
		if(GameState2.nextRandom(100) < 50) {
			consumable = new Consumable((ItemTemplate)itemTemplates.get("TNP"));
		} else {
			int scrollId;
			if((scrollId = randomScrollId(level)) == 0) {
				consumable = null;
			} else {
				consumable = new Skill((ItemTemplate)itemTemplates.get("SCR"), scrollId);
				consumable.level = level;
			}
		}

		if(consumable != null) {
			consumable.seed = seed;
		}

		return consumable;
	}
	public final Shield newShield(int level) {
		return createShield(level, GameState2.random.nextLong());
	}
	/**
	 * Takes its scroll id from the seeded sequence; returns null when no scroll is eligible at
	 * this level.
	 */
	private Shield createShield(int level, long seed) {
		GameState2.random.setSeed(seed);
		int scrollId;
		Shield shield;
		if((scrollId = randomScrollId(level)) == 0) {
			shield = null;
		} else {
			shield = new Shield(scrollId);
			shield.level = level;
		}

		if(shield != null) {
			shield.seed = seed;
		}

		return shield;
	}
	public final Consumable newPotion(int level) {
		return createPotion(level, GameState2.random.nextLong());
	}
	/**
	 * Kind 0 (40 of 100 rolls) uses the MP codes, kind 1 the HP codes. Strength is 0 for 10 rolls,
	 * 1 for the next 20, otherwise 2. Levels up to 15 always give the L codes, and levels 16 to 30
	 * give L only at strength 0. Above 30, strengths 0, 1 and 2 give L, N and G. Both rolls are
	 * drawn every time, so the seeded sequence stays fixed. Example: level 40, kind roll 70,
	 * strength roll 25 gives "NHP".
	 */
	private static Consumable createPotion(int level, long seed) {
		GameState2.random.setSeed(seed);
		int potionKind;
		if((potionKind = GameState2.nextRandom(100)) < 40) {
			potionKind = 0;
		} else {
			potionKind = 1;
		}

		int strength;
		int strengthRoll;
		if((strengthRoll = GameState2.nextRandom(100)) < 10) {
			strength = 0;
		} else if(strengthRoll < 30) {
			strength = 1;
		} else {
			strength = 2;
		}

		Consumable potion;
		if(level <= 15) {
			if(potionKind == 0) {
				potion = new Consumable((ItemTemplate)itemTemplates.get("LMP"));
			} else {
				potion = new Consumable((ItemTemplate)itemTemplates.get("LHP"));
			}
		} else if(level <= 30) {
			if(strength == 0) {
				if(potionKind == 0) {
					potion = new Consumable((ItemTemplate)itemTemplates.get("LMP"));
				} else {
					potion = new Consumable((ItemTemplate)itemTemplates.get("LHP"));
				}
			} else if(potionKind == 0) {
				potion = new Consumable((ItemTemplate)itemTemplates.get("NMP"));
			} else {
				potion = new Consumable((ItemTemplate)itemTemplates.get("NHP"));
			}
		} else if(strength == 0) {
			if(potionKind == 0) {
				potion = new Consumable((ItemTemplate)itemTemplates.get("LMP"));
			} else {
				potion = new Consumable((ItemTemplate)itemTemplates.get("LHP"));
			}
		} else if(strength == 1) {
			if(potionKind == 0) {
				potion = new Consumable((ItemTemplate)itemTemplates.get("NMP"));
			} else {
				potion = new Consumable((ItemTemplate)itemTemplates.get("NHP"));
			}
		} else if(potionKind == 0) {
			potion = new Consumable((ItemTemplate)itemTemplates.get("GMP"));
		} else {
			potion = new Consumable((ItemTemplate)itemTemplates.get("GHP"));
		}

		// writeItem saves the level, and readItem rebuilds the potion from it.
		potion.level = level;
		potion.seed = seed;
		return potion;
	}

	/**
	 * Record layout: int typeId, or -1 for a null item. Then a long seed. Seed -1 means a template
	 * code follows as UTF. Any other seed is followed by int level and int rarity. Enchanted items
	 * add an int durability and spells (potions, gold, scrolls) add an int count. readItem must
	 * read in exactly this order. IO errors are printed, not thrown, so a failed write can leave a
	 * partial record.
	 */
	public static void writeItem(Interactable item, DataOutputStream stream) {
		try {
			if(item == null) {
				stream.writeInt(-1);
				return;
			}

			stream.writeInt(item.getId());
			stream.writeLong(item.seed);
			// A seed of -1 marks an item saved by code; readItem sends those to createItemByCode
			// instead of regenerating them.
			if(item.seed != -1L) {
				stream.writeInt(item.level);
				stream.writeInt(item.rarity);
			} else {
				stream.writeUTF(item.getCode());
			}

			if(item instanceof Enchanted) {
				stream.writeInt(((Enchanted)item).durability);
			}

			// Only Spell items write a trailing count; everything else ends the record here.
			if(!(item instanceof Spell)) {
				return;
			}

			stream.writeInt(((Spell)item).count);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for a -1 type id, and whatever was built so far when an IOException is caught.
	 * Rolled items are regenerated from the seed, level and rarity; durability and count are then
	 * read over the fresh values.
	 */
	public final Interactable readItem(DataInputStream stream) {
		Interactable item = null;

		try {
			int typeId;
			if((typeId = stream.readInt()) != -1) {
				long seed;
				if((seed = stream.readLong()) != -1L) {
					// Java evaluates arguments left to right, so level is read before rarity, and
					// the saved rarity arrives as the quality.
					item = this.recreateItem(typeId, stream.readInt(), stream.readInt(), seed);
				} else {
					item = createItemByCode(typeId, stream.readUTF());
				}

				if(item instanceof Enchanted) {
					((Enchanted)item).durability = stream.readInt();
				}

				if(item instanceof Consumable) {
					((Consumable)item).count = stream.readInt();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return item;
	}

	// used to build shared global objects
	public ItemFactory() {
		// These assignments replace static state, so constructing another factory empties the
		// tables every instance shares.
		random = new Random();
		random.setSeed(System.currentTimeMillis());

		levelTable = new LevelTable();

		lootPicker = new LootPicker();

		scrollTemplates = new Hashtable();
		armorTemplates = new Hashtable();
		weaponTemplates = new Hashtable();
		monsterDefs = new Hashtable();
		itemTemplates = new Hashtable();
		prefixes = new ItemList();
		suffixes = new ItemList();
		lootBonus = 0;
	}
	/**
	 * Each single-bit classMask gives a base plus a percentage of max HP or max MP, rising by
	 * tier; any other mask gives 0. Example: mask 4 with maxHp 200 gives 100 + 200 * 75 / 100 =
	 * 250.
	 */
	public final int computeHealAmount(Player player, Spell potion) {
		int amount = 0;
		switch(potion.data.classMask) {
		case 1:
			amount = 50 + player.maxHp * 50 / 100;
			break;
		case 2:
			amount = 75 + player.maxMp * 50 / 100;
			break;
		case 4:
			amount = 100 + player.maxHp * 75 / 100;
			break;
		case 8:
			amount = 150 + player.maxMp * 75 / 100;
			break;
		case 16:
			amount = 200 + player.maxHp * 100 / 100;
			break;
		case 32:
			amount = 300 + player.maxMp * 100 / 100;
			break;
		case 3:
		case 5:
		case 6:
		case 7:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		default:
			break;
		}

		return amount;
	}

	/**
	 * Nothing is granted at level 100. Against a higher-level monster, half the base reward goes
	 * through MathUtil.scale with the table entry for the player's level and is clamped. Half of
	 * that clamped amount is then added per level of difference. Example: scaled 40 and a gap of 3
	 * give 40 + 3 * 40 / 2 = 100. Any other case grants the full base. entries[player.level - 1]
	 * needs a level of at least 1.
	 */
	private void grantKillExperience(Player player, Monster monster) {
		if(player.level == 100) {
			return;
		}

		int levelDiff = player.level - monster.level;
		int baseExp = monster.template.xpReward * monster.xpPercent / 100;
		if(levelDiff < 0) {
			int scaledExp;
			player.addExp((scaledExp = MathUtil.clampToZero(MathUtil.scale(MathUtil.halve(baseExp), this.levelTable.entries[player.level - 1].value))) + -levelDiff * scaledExp / 2);
		} else {
			player.addExp(baseExp);
		}

		return;
	}
	public final void resolveAttack(Character attacker, Character target, DamageSpec damage) {
		// Raw damage falls from min to max inclusive. A monster attacker scales it by attackPower
		// percent and, while its status effect has turns left, removes damageReduction percent.
		int rawDamage = damage.min + GameState2.nextRandom(damage.max - damage.min + 1);
		if(attacker instanceof Monster) {
			rawDamage = rawDamage * ((Monster)attacker).attackPower / 100;
			if(((Monster)attacker).statusEffects.turns > 0) {
				rawDamage -= rawDamage * ((Monster)attacker).statusEffects.damageReduction / 100;
			}
		}

		int result;
		if(target instanceof Monster) {
			Monster monster = (Monster)target;
			int reduction;
			// Physical reduction from the monster's accuracy is capped at 80. Example: accuracy 40
			// against an attacker at level 10 gives 5 * 40 / 20 = 10 percent.
			if((reduction = 5 * monster.template.accuracy / (10 + attacker.level)) > 80) {
				reduction = 80;
			}

			int dealt = 0;
			switch(damage.kind) {
			case 1:
				dealt = rawDamage * (100 - reduction) / 100;
				if(attacker instanceof Player) {
					Player player;
					if((player = (Player)attacker).lifeLeech > 0) {
						// Leech is banked in hundredths and whole points are paid out, with the
						// remainder kept. Example: lifeLeech 3 and 50 dealt bank 150, which heals
						// 1 and keeps 50.
						player.bankedHp += player.lifeLeech * dealt;
					}

					if(player.manaLeech > 0) {
						player.bankedMp += player.manaLeech * dealt;
					}

					if(player.bankedHp / 100 > 0) {
						result = player.bankedHp / 100;
						player.bankedHp -= result * 100;
						player.gainHp(result);
					}

					if(player.bankedMp / 100 > 0) {
						result = player.bankedMp / 100;
						player.bankedMp -= result * 100;
						player.gainMp(result);
					}
				}
				break;
			case 2:
				dealt = rawDamage * (100 - monster.template.resist.kind2) / 100;
				break;
			case 3:
				dealt = rawDamage * (100 - monster.template.resist.kind3) / 100;
				break;
			case 4:
				dealt = rawDamage * (100 - monster.template.resist.kind4) / 100;
				break;
			case 5:
				dealt = rawDamage * (100 - monster.template.resist.kind5) / 100;
			}

			// A result of exactly 0 becomes 1, so a hit always deals at least one point.
			if(dealt == 0) {
				dealt = 1;
			}

			// Experience is granted only when the player's hit leaves the monster's HP at 0.
			if(target.adjustHp(-dealt) == 0 && attacker instanceof Player) {
				this.grantKillExperience((Player)attacker, (Monster)target);
			}
		} else if(target instanceof Player) {
			Player player = (Player)target;
			int agilityBonus = 5 * player.stats.agility / (10 + attacker.level);
			int reduction;
			// Only physical damage uses this capped sum; the elemental cases subtract defense plus
			// resistance without a cap.
			if((reduction = player.defense + agilityBonus) > 80) {
				reduction = 80;
			}

			int dealt = 0;
			switch(damage.kind) {
			case 1:
				dealt = rawDamage * (100 - reduction) / 100;
				break;
			case 2:
				dealt = rawDamage * (100 - player.defense - player.resist.kind2) / 100;
				break;
			case 3:
				dealt = rawDamage * (100 - player.defense - player.resist.kind3) / 100;
				break;
			case 4:
				dealt = rawDamage * (100 - player.defense - player.resist.kind4) / 100;
				break;
			case 5:
				dealt = rawDamage * (100 - player.defense - player.resist.kind5) / 100;
			}

			if(dealt == 0) {
				dealt = 1;
			}

			target.adjustHp(-dealt);
			player.hitCooldown = 5000;
		}

		return;
	}

	/**
	 * Base 25, plus 5 per level of advantage, plus 5 times luck or power divided by the target's
	 * level, clamped to 5 through 95. Example: a level 10 player with luck 16 against a level 8
	 * monster gets 25 + 10 + 10 = 45. A Player attacker's target is always cast to Monster.
	 */
	public static int computeHitChance(Character attacker, Character target) {
		int chance = 0;
		if(attacker instanceof Player) {
			Player player = (Player)attacker;
			Monster monster = (Monster)target;
			chance = 25 + 5 * (player.level - monster.level) + 5 * player.luck / monster.level;
		} else if(attacker instanceof Monster && target instanceof Player) {
			Monster monster = (Monster)attacker;
			Player player = (Player)target;
			int power = monster.template.power * monster.attackPower / 100;
			if(monster.statusEffects.turns > 0) {
				power -= power * monster.statusEffects.hitReduction / 100;
			}

			chance = 25 + 5 * (monster.level - player.level) + 5 * power / player.level;
		} else if(attacker instanceof Monster && target instanceof Monster) {
			Monster monster = (Monster)attacker;
			Monster targetMonster = (Monster)target;
			int power = monster.template.power * monster.attackPower / 100;
			if(monster.statusEffects.turns > 0) {
				power -= power * monster.statusEffects.hitReduction / 100;
			}

			chance = 25 + 5 * (monster.level - targetMonster.level) + 5 * power / targetMonster.level;
		}

		if(chance < 5) {
			chance = 5;
		} else if(chance > 95) {
			chance = 95;
		}

		return chance;
	}
	/**
	 * Returns 0 when the attacker has no steal value. Otherwise the result is stealValue *
	 * attackerRank / targetRank, clamped to 0 to levelTable.stealCap. The monster rank is
	 * power*scaling/100/4 + 10, so it is always at least 10 for non-negative power.
	 */
	public final int computeStealAmount(Character attacker, Character target) {
		int amount = 0;
		// Starting at 1 means a target that is neither Player nor Monster divides by 1.
		int targetRank = 1;
		int attackerRank = 0;
		short stealValue = 0;
		Player player;
		if(attacker instanceof Player) {
			player = (Player)attacker;
			attackerRank = player.skill.rank;
			stealValue = player.stealStat;
		} else if(attacker instanceof Monster) {
			Monster monster;
			attackerRank = (monster = (Monster)attacker).template.power * monster.attackPower / 100 / 4 + 10;
			stealValue = monster.template.stealValue;
		}

		if(stealValue == 0) {
			return 0;
		} else {
			if(target instanceof Player) {
				player = (Player)target;
				targetRank = player.skill.rank;
			} else if(target instanceof Monster) {
				Monster targetMonster;
				targetRank = (targetMonster = (Monster)target).template.power * targetMonster.attackPower / 100 / 4 + 10;
			}

			// Example: stealValue 5, attackerRank 20 and targetRank 10 give 10 before the cap is
			// applied.
			if((amount = stealValue * attackerRank / targetRank) < 0) {
				amount = 0;
			} else if(amount > this.levelTable.stealCap) {
				amount = this.levelTable.stealCap;
			}

			return amount;
		}
	}
	/**
	 * Rolls a gold drop, then runs one to three item rolls by level. Tiers 12 to 14 raise the odds
	 * and force some rolls to pass. A roll passes at or above dropThreshold. It then gets a magic
	 * check scaled by lootBonus, and a d34 chooses consumable (1 to 8), armor (9 to 14), weapon
	 * (15 to 19), potion (20 to 28), accessory (29 to 31) or shield (32 to 34).
	 */
	public final void dropMonsterLoot(Monster monster) {
		int dropThreshold = 75;
		int magicChance = 20;
		int goldChance = 40;
		int rareChance = 5;
		int rolls = 1;
		if(monster.level > 20) {
			++rolls;
		}

		if(monster.level > 35) {
			++rolls;
		}

		int goldPercent = 100 + this.lootBonus;
		int guaranteedRolls = 0;
		switch(monster.tier) {
		case 12:
			goldPercent += 50;
			goldChance = 100;
			++guaranteedRolls;
			dropThreshold = 25;
			magicChance = 40;
			rareChance = 10;
			break;
		case 13:
			goldPercent += 100;
			++rolls;
			++guaranteedRolls;
			goldChance += 30;
			dropThreshold = 25;
			magicChance = 60;
			rareChance = 15;
			break;
		case 14:
			goldPercent += 200;
			// Tier 14 resets the roll count to 1 regardless of level, but still forces that roll
			// to pass.
			rolls = 1;
			++guaranteedRolls;
			magicChance = 75;
			rareChance = 20;
			goldChance = 50;
			break;
		case 15:
			goldPercent += 25;
			magicChance = 35;
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		default:
			break;
		}

		int roll;
		if((roll = GameState2.nextRandom(100)) < goldChance) {
			Consumable gold;
			(gold = this.newGold(monster.level)).count = gold.count * goldPercent / 100;
			gold.dropAt(monster.position);
		}

		for(int rollIndex = 0; rollIndex < rolls; ++rollIndex) {
			roll = GameState2.nextRandom(100);
			// guaranteed rolls always pass the drop threshold
			if(guaranteedRolls > 0) {
				--guaranteedRolls;
				roll = 99;
			}

			if(roll >= dropThreshold) {
				boolean magic = false;
				boolean rare = false;
				// Example: magicChance 20 with lootBonus 50 needs a roll below 20 * 150 / 100 =
				// 30.
				if((roll = GameState2.nextRandom(100)) < magicChance * (100 + this.lootBonus) / 100) {
					magic = true;
				}

				// The same roll is reused, so a rare roll is also magic whenever rareChance is
				// below the scaled magic chance.
				if(roll < rareChance) {
					rare = true;
				}

				int itemRoll = GameState2.nextRandom(34) + 1;
				if(itemRoll <= 8) {
					Consumable consumable;
					if((consumable = this.newConsumable(monster.level)) != null) {
						consumable.dropAt(monster.position);
					}
				} else if(itemRoll <= 14) {
					EquipmentItem armor;
					if(magic) {
						if(rare) {
							armor = this.newArmor(monster.level, 3);
						} else {
							armor = this.newArmor(monster.level, 2);
						}
					} else {
						armor = this.newArmor(monster.level, 1);
					}

					if(armor != null) {
						armor.dropAt(monster.position);
					}
				} else if(itemRoll <= 19) {
					Weapon weapon;
					if(magic) {
						if(rare) {
							weapon = this.newWeapon(monster.level, 3);
						} else {
							weapon = this.newWeapon(monster.level, 2);
						}
					} else {
						weapon = this.newWeapon(monster.level, 1);
					}

					if(weapon != null) {
						weapon.dropAt(monster.position);
					}
				} else if(itemRoll <= 28) {
					// No null check is needed because createPotion always builds an item.
					this.newPotion(monster.level).dropAt(monster.position);
				} else if(itemRoll <= 31) {
					// A non-magic accessory roll drops nothing, since createAccessory returns null
					// without affixes anyway.
					if(magic) {
						Accessory accessory;
						if(rare) {
							accessory = this.newAccessory(monster.level, 3);
						} else {
							accessory = this.newAccessory(monster.level, 2);
						}

						if(accessory != null) {
							accessory.dropAt(monster.position);
						}
					}
				} else {
					Shield shield;
					if((shield = this.newShield(monster.level)) != null) {
						shield.dropAt(monster.position);
					}
				}
			}
		}

		return;
	}

	public final void generateTreasure(Chest chest) {
		generateTreasureRolls(chest, 0, 0);
	}
	/**
	 * Mode 1 lowers the threshold and raises the magic and rare chances. Rolls start at extraRolls
	 * + 1 and gain one past each of levels 12, 26, 40, 60 and 85. Forced passes start at
	 * extraRolls and gain one past 30, 60 and 90. Example: a level 65 chest with no extra rolls
	 * gets 5 rolls, 2 of them forced. The item table is a d32: consumable (1 to 7), armor (8 to
	 * 13), weapon (14 to 18), potion (19 to 25), accessory (26 to 29), shield (30 to 32).
	 */
	public final void generateTreasureRolls(Chest chest, int extraRolls, int mode) {
		int dropThreshold = 65;
		int magicChance = 33;
		int rareChance = 10;
		if(mode == 1) {
			dropThreshold = 20;
			magicChance = 75;
			rareChance = 20;
		}

		int rolls = extraRolls + 1;
		if(chest.level > 12) {
			++rolls;
		}

		if(chest.level > 26) {
			++rolls;
		}

		if(chest.level > 40) {
			++rolls;
		}

		if(chest.level > 60) {
			++rolls;
		}

		if(chest.level > 85) {
			++rolls;
		}

		int guaranteedRolls = extraRolls;
		if(chest.level > 30) {
			++guaranteedRolls;
		}

		if(chest.level > 60) {
			++guaranteedRolls;
		}

		if(chest.level > 90) {
			++guaranteedRolls;
		}

		int roll;
		// Gold appears for 80 of 100 rolls and is scaled by (200 + lootBonus) percent.
		if((roll = GameState2.nextRandom(100)) < 80) {
			Consumable gold;
			(gold = this.newGold(chest.level)).count = gold.count * (200 + this.lootBonus) / 100;
			// The top two of the 80 gold rolls, 2 in 100 chests, double it.
			if(roll >= 78) {
				gold.count *= 2;
			}

			gold.dropAt(chest.position);
		}

		for(int rollIndex = 0; rollIndex < rolls; ++rollIndex) {
			roll = GameState2.nextRandom(100);
			// guaranteed rolls always pass the drop threshold
			if(guaranteedRolls > 0) {
				--guaranteedRolls;
				roll = 99;
			}

			if(roll >= dropThreshold) {
				boolean magic = false;
				boolean rare = false;
				if((roll = GameState2.nextRandom(100)) < magicChance * (100 + this.lootBonus) / 100) {
					magic = true;
				}

				if(roll < rareChance) {
					rare = true;
				}

				int itemRoll = GameState2.nextRandom(32) + 1;
				if(itemRoll <= 7) {
					Consumable consumable;
					if((consumable = this.newConsumable(chest.level)) != null) {
						consumable.dropAt(chest.position);
					}
				} else if(itemRoll <= 13) {
					EquipmentItem armor;
					if(magic) {
						if(rare) {
							armor = this.newArmor(chest.level, 3);
						} else {
							armor = this.newArmor(chest.level, 2);
						}
					} else {
						armor = this.newArmor(chest.level, 1);
					}

					if(armor != null) {
						armor.dropAt(chest.position);
					}
				} else if(itemRoll <= 18) {
					Weapon weapon;
					if(magic) {
						if(rare) {
							weapon = this.newWeapon(chest.level, 3);
						} else {
							weapon = this.newWeapon(chest.level, 2);
						}
					} else {
						weapon = this.newWeapon(chest.level, 1);
					}

					if(weapon != null) {
						weapon.dropAt(chest.position);
					}
				} else if(itemRoll <= 25) {
					this.newPotion(chest.level).dropAt(chest.position);
				} else if(itemRoll <= 29) {
					Accessory accessory;
					if(magic) {
						if(rare) {
							accessory = this.newAccessory(chest.level, 3);
						} else {
							accessory = this.newAccessory(chest.level, 2);
						}

						if(accessory != null) {
							accessory.dropAt(chest.position);
						}
					}
				} else {
					Shield shield;
					if((shield = this.newShield(chest.level)) != null) {
						shield.dropAt(chest.position);
					}
				}
			}
		}

	}
	/**
	 * Each scene id sets the pick range and sets Hud.targetLock to the same number. Ids 8 and
	 * 11 to 14 use the player directly. Returns false when the pick finds no Character.
	 */
	public static boolean openSceneFor(Task sceneRequest, boolean skipPrompt) {
		DynamicObject entity;
		switch (sceneRequest.info.id) {
			case 3:
				entity = GameState2.player.findNearestObject(500, 180);
				Hud.targetLock = 500;
				break;
			case 7:
				entity = GameState2.player.findNearestObject(1900, 360);
				Hud.targetLock = 1900;
				break;
			case 8:
			case 11:
			case 12:
			case 13:
			case 14:
				entity = GameState2.player;
				break;
			// Every id without its own case uses this default range.
			default:
				entity = GameState2.player.findNearestObject(7884, 180);
				Hud.targetLock = 7884;
				break;
		}

		return entity != null && entity instanceof Character
			? GameState2.player.castSkill((Character)entity, sceneRequest, skipPrompt)
			: false;
	}
}
