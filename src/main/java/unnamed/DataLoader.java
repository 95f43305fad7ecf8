/*
 * Turns a text resource into game data: readText loads the whole file, load cuts it into lines and
 * hands each to parseRecord, which picks a branch by the first character of the first token. Item,
 * weapon, armour, scroll and monster records go into ItemFactory's static tables, while affixes
 * and the level table go into the given factory instance. Only monster records are filtered by
 * level, and a record whose type letter matches no branch is dropped without a log.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the game data text files into ItemFactory's tables. One record per line, tokens split by
 * spaces, the first token naming the record type; blank lines and lines starting with '#' are
 * skipped, and a record that fails to parse is logged and skipped. The last field of a record
 * may be free text with spaces.
 */
public final class DataLoader
{
	/**
	 * Loads every record of the file.
	 */
	public static void load(ItemFactory factory, String path)
	{
		// The widest int range lets every monster level pass the filter.
		load(factory, path, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Loads the file, keeping only the monsters whose level lies in minLevel..maxLevel, inclusive.
	 */
	public static void load(ItemFactory factory, String path, int minLevel, int maxLevel)
	{
		// On a read failure this holds whatever was read before it, possibly nothing, so load then
		// parses a partial file or no lines at all.
		String text = readText(path);
		int start = 0;
		while (start < text.length())
		{
			int end = text.indexOf('\n', start);
			// A last line with no trailing newline runs to the end of the text; start then passes
			// the length and ends the loop.
			if (end == -1)
				end = text.length();
			String line = text.substring(start, end);
			start = end + 1;
			// Strips the carriage return of CRLF files, which would otherwise stick to the last
			// token and break its number parse.
			if (line.endsWith("\r"))
				line = line.substring(0, line.length() - 1);
			if (line.length() == 0 || line.charAt(0) == '#')
				continue;
			try
			{
				parseRecord(factory, line, minLevel, maxLevel);
			} catch (Exception e)
			{
				ExceptionLogger.logException(e);
				System.out.println(" in DataLoader record: " + line);
			}
		}
	}

	private static void parseRecord(ItemFactory factory, String line, int minLevel, int maxLevel)
	{
		String[] t = split(line);
		// Only the first character of the first token is checked, so any word starting with that
		// letter selects the same branch.
		char type = t[0].charAt(0);
		if (type == 'I')
		{
			ItemTemplate item = new ItemTemplate();
			item.code = t[1];
			item.category = Integer.parseInt(t[2]);
			item.classMask = Integer.parseInt(t[3]);
			item.maxStack = Integer.parseInt(t[4]);
			item.price = Integer.parseInt(t[5]);
			item.level = Short.parseShort(t[6]);
			item.stackable = item.maxStack > 1;
			item.name = rest(line, 7);
			ItemFactory.itemTemplates.put(item.code, item);
		} else if (type == 'W')
		{
			WeaponTemplate weapon = new WeaponTemplate();
			weapon.name = t[1];
			weapon.category = Integer.parseInt(t[2]);
			weapon.minLevel = Integer.parseInt(t[3]);
			weapon.requiredLevel = Integer.parseInt(t[4]);
			weapon.minDamage = Integer.parseInt(t[5]);
			weapon.maxDamage = Integer.parseInt(t[6]);
			weapon.weight = Integer.parseInt(t[7]);
			weapon.durability = Integer.parseInt(t[8]);
			weapon.price = Integer.parseInt(t[9]);
			weapon.rarity = Integer.parseInt(t[10]);
			weapon.twoHanded = Integer.parseInt(t[11]) != 0;
			weapon.reach = Integer.parseInt(t[12]);
			weapon.description = rest(line, 13);
			ItemFactory.weaponTemplates.put(weapon.name, weapon);
		} else if (type == 'A')
		{
			// Armour records become ItemData, not ArmorTemplate, keyed by name, so a later record
			// with the same name replaces the earlier one.
			ItemData armor = new ItemData();
			armor.name = t[1];
			armor.typeId = Integer.parseInt(t[2]);
			armor.minLevel = Integer.parseInt(t[3]);
			armor.requiredLevel = Short.parseShort(t[4]);
			armor.minDamage = Integer.parseInt(t[5]);
			armor.maxDamage = Integer.parseInt(t[6]);
			armor.armorValue = Integer.parseInt(t[7]);
			armor.weight = Integer.parseInt(t[8]);
			armor.durability = Integer.parseInt(t[9]);
			armor.price = Integer.parseInt(t[10]);
			armor.rarity = Integer.parseInt(t[11]);
			armor.kind = Integer.parseInt(t[12]);
			armor.amount = Integer.parseInt(t[13]);
			armor.description = rest(line, 14);
			ItemFactory.armorTemplates.put(armor.name, armor);
		} else if (type == 'S')
		{
			ScrollTemplate scroll = new ScrollTemplate();
			scroll.id = Integer.parseInt(t[1]);
			scroll.icon = t[2];
			scroll.minLevels = parseList(t[3], 40);
			scroll.manaCosts = parseList(t[4], 40);
			scroll.name = rest(line, 5);
			ItemFactory.scrollTemplates.put(new Integer(scroll.id), scroll);
		} else if (type == 'X')
		{
			ItemData affix = new ItemData();
			affix.typeId = Integer.parseInt(t[1]);
			affix.minLevel = Integer.parseInt(t[2]);
			affix.value = Short.parseShort(t[3]);
			affix.minDamage = Integer.parseInt(t[4]);
			affix.maxDamage = Integer.parseInt(t[5]);
			affix.armorValue = Integer.parseInt(t[6]);
			affix.durability = Integer.parseInt(t[7]);
			affix.kind = Integer.parseInt(t[8]);
			affix.amount = Integer.parseInt(t[9]);
			affix.name = rest(line, 10);
			// Type 901 marks a prefix; every other type id is filed as a suffix.
			if (affix.typeId == 901)
				factory.prefixes.add(affix);
			else
				factory.suffixes.add(affix);
		} else if (type == 'L')
		{
			factory.levelTable.stealCap = Integer.parseInt(t[1]);
			int[] values = parseList(t[2], 99);
			// Each L record replaces the whole entry array, so only the last one in the file
			// counts.
			factory.levelTable.entries = new LevelTable.Entry[values.length];
			for (int i = 0; i < values.length; i++)
			{
				factory.levelTable.entries[i] = new LevelTable.Entry();
				factory.levelTable.entries[i].value = values[i];
			}
		} else if (type == 'M')
		{
			int level = Integer.parseInt(t[2]);
			// The level is read first, so a monster outside the range is skipped without parsing
			// its other fields.
			if (level < minLevel || level > maxLevel)
				return;
			MonsterTemplate def = new MonsterTemplate();
			def.name = t[1];
			def.level = level;
			def.animName = t[3];
			def.animFile = t[4];
			def.accuracy = Integer.parseInt(t[5]);
			def.maxHp = Short.parseShort(t[6]);
			def.speedTier = Integer.parseInt(t[7]);
			def.respawn.percent = Integer.parseInt(t[8]);
			def.damage.min = Integer.parseInt(t[9]);
			def.damage.max = Integer.parseInt(t[10]);
			def.damage.kind = Integer.parseInt(t[11]);
			def.xpReward = Integer.parseInt(t[12]);
			def.power = Integer.parseInt(t[13]);
			def.stealValue = Short.parseShort(t[14]);
			def.resist.kind2 = Integer.parseInt(t[15]);
			def.resist.kind3 = Integer.parseInt(t[16]);
			def.resist.kind4 = Integer.parseInt(t[17]);
			def.resist.kind5 = Integer.parseInt(t[18]);
			ItemFactory.monsterDefs.put(def.name, def);
		}
	}

	/**
	 * Reads a comma separated list of ints, padded to count entries with its last value.
	 */
	private static int[] parseList(String list, int count)
	{
		Tokenizer tokenizer = new Tokenizer(list, ',');
		int[] values = new int[count];
		int n = 0;
		String token;
		while (n < count && (token = tokenizer.nextToken()) != null)
			values[n++] = Integer.parseInt(token);
		// Example: "5,8" with count 4 gives 5, 8, 8, 8; tokens past count are ignored, and with no
		// token at all n - 1 is -1 and the padding throws, which load logs.
		for (int i = n; i < count; i++)
			values[i] = values[n - 1];
		return values;
	}

	private static String[] split(String line)
	{
		Vector tokens = new Vector();
		Tokenizer tokenizer = new Tokenizer(line, ' ');
		String token;
		while ((token = tokenizer.nextToken()) != null)
			tokens.addElement(token);
		String[] result = new String[tokens.size()];
		tokens.copyInto(result);
		return result;
	}

	/**
	 * Returns the text after the first count tokens, or "" when there is none.
	 */
	private static String rest(String line, int count)
	{
		int i = 0;
		int len = line.length();
		for (int k = 0; k < count; k++)
		{
			// Each round skips the spaces before a token and then the token itself; with too few
			// tokens i stops at the end and the result is empty.
			while (i < len && line.charAt(i) == ' ')
				i++;
			while (i < len && line.charAt(i) != ' ')
				i++;
		}
		return line.substring(i).trim();
	}

	private static String readText(String path)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			// A missing resource gives a null stream; the read then throws and is caught below, so
			// the loader gets empty text instead of an exception.
			InputStream in = DataLoader.class.getResourceAsStream(path);
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0)
				bytes.write(buffer, 0, n);
			in.close();
		} catch (Exception e)
		{
			ExceptionLogger.logException(e);
			System.out.println(" in DataLoader reading " + path);
		}
		// Bytes are decoded with the platform's default encoding.
		return new String(bytes.toByteArray());
	}
}
