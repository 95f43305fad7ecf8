/*
 * Saves and loads game sessions in MIDP record stores, and parses the game's text and binary
 * resource files. saveGame writes the session state held in GameState2 into one record in the
 * slot's store. It then rewrites a single-record hall-of-fame store, merging the current player in
 * by name. loadGame reads the slot back in the same field order and rebuilds the player and level
 * through GameState2. readMap decodes a binary level into a TileMap with doors, entities,
 * collidables, particles and, for the current level, messages and chests; the table loaders read
 * resource text through readLine and split each line with Tokenizer.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveManager {

	/**
	 * Each loader calls getClass().getResourceAsStream on this instance, so resource paths resolve
	 * against ResourceLoader's class.
	 */
	public static final ResourceLoader resources = new ResourceLoader();

	/**
	 * Replaces the cell at (x, y) with a new Cell whose type is tileType cast to a byte; both
	 * branches store the same thing.
	 */
	private static void setTile(TileMap currentLevel, int x, int y, int tileType) {
		if (y % 2 == 0) {
			currentLevel.tiles[x][y] = new Cell((byte)tileType);
		} else {
			currentLevel.tiles[x][y] = new Cell((byte)tileType);
		}
	}

	/**
	 * Each slot is a record store named after the slot holding one record: a UTF state tag, player
	 * class, gold, level name, player state, then the level. loadGame must read these fields
	 * back in the same order.
	 */
	public static void saveGame(String name) {
		// saveGameInfo runs before the store is opened, so it has already run even if the record
		// write below fails.
		GameState2.saveGameInfo(name);
		RecordStore recordSave = null;
		try {
			recordSave = RecordStore.openRecordStore(name, true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(byteStream);
			// This tag is what loadGame later returns: "town" when loadFinished is set, otherwise
			// "GameState".
			if(GameState2.loadFinished) {
				outputStream.writeUTF("town");
			}else
				outputStream.writeUTF("GameState");
			outputStream.writeInt(GameState2.player.classId);
			outputStream.writeInt(GameState2.player.inventory.coins);
			outputStream.writeUTF(GameState2.levelName);
			GameState2.player.writeState(outputStream);
			GameState2.saveLevel(outputStream, GameState2.level);
			byte[] byteArray = byteStream.toByteArray();
			// A slot keeps a single record: the first save adds it, and later saves overwrite
			// whichever record the enumeration yields first.
			if (recordSave.getNumRecords() == 0)
				recordSave.addRecord(byteArray, 0, byteArray.length);
			else
				recordSave.setRecord(recordSave.enumerateRecords(null, null, false).nextRecordId(), byteArray, 0, byteArray.length);
			byteStream.reset();
			byteStream.close();
			outputStream.close();
			recordSave.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			closeStore(recordSave);
			// A failed slot save leaves the hall of fame as it was.
			return;
		}
		RecordStore hallOfFame = null;
		try {
			hallOfFame = RecordStore.openRecordStore("halloffame", true);
			String playerNames[] = null;
			// With an empty store, playerCount stays 0 and the arrays stay null; the copy loop
			// below then runs zero times, so the null arrays are never read.
			int playerCount = 0;
			long experience[] = null;
			int levels[] = null;
			byte classIds[] = null;
			int currentPlayerIndex = -1;
			// Hall-of-fame layout: an int count, then per player a UTF name, a long experience, an
			// int level and a byte class. An empty store reads as zero players.
			if (hallOfFame.getNumRecords() != 0) {
				RecordEnumeration records = hallOfFame.enumerateRecords(null, null, false);
				ByteArrayInputStream stream = new ByteArrayInputStream(hallOfFame.getRecord(records.nextRecordId()));
				DataInputStream inputStream = new DataInputStream(stream);
				// The stored count sizes all four arrays; a negative count throws, and the catch
				// below closes the store without writing.
				playerCount = inputStream.readInt();
				playerNames = new String[playerCount];
				experience = new long[playerCount];
				levels = new int[playerCount];
				classIds = new byte[playerCount];
				for (int i = 0; i < playerCount; i++) {
					playerNames[i] = inputStream.readUTF();
					experience[i] = inputStream.readLong();
					levels[i] = inputStream.readInt();
					classIds[i] = inputStream.readByte();
					// Names match exactly. A matching entry gets fresh experience and level, but
					// its stored class byte is kept.
					if (GameState2.player.playerName.compareTo(playerNames[i]) == 0) {
						currentPlayerIndex = i;
						experience[i] = GameState2.player.exp;
						levels[i] = GameState2.player.level;
					}
				}
				stream.close();
				inputStream.close();
			}
			hallOfFame.closeRecordStore();
			hallOfFame = RecordStore.openRecordStore("halloffame", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(byteStream);
			// Example: with three stored players and no name match, the count written is 4 and the
			// current player is appended after them; with a match at index 1, the count stays 3
			// and entry 1 carries the updated experience and level.
			if (currentPlayerIndex == -1)
				outputStream.writeInt(playerCount + 1);
			else
				outputStream.writeInt(playerCount);
			for (int i = 0; i < playerCount; i++) {
				outputStream.writeUTF(playerNames[i]);
				outputStream.writeLong(experience[i]);
				outputStream.writeInt(levels[i]);
				outputStream.writeByte(classIds[i]);
			}
			if (currentPlayerIndex == -1) {
				outputStream.writeUTF(GameState2.player.playerName);
				outputStream.writeLong(GameState2.player.exp);
				outputStream.writeInt(GameState2.player.level);
				outputStream.writeByte(GameState2.player.classId);
			}
			byte[] byteArray = byteStream.toByteArray();
			// As with the slot, the hall of fame is kept as a single record that is added once and
			// overwritten afterwards.
			if (hallOfFame.getNumRecords() == 0)
				hallOfFame.addRecord(byteArray, 0, byteArray.length);
			else
				hallOfFame.setRecord(hallOfFame.enumerateRecords(null, null, false).nextRecordId(), byteArray, 0, byteArray.length);
			byteStream.reset();
			byteStream.close();
			outputStream.close();
			hallOfFame.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure here is logged and the store is closed; the slot record written above is
			// kept.
			closeStore(hallOfFame);
		}
	}

	/**
	 * Returns the state tag that saveGame wrote, or null if any step throws. Fields are read in
	 * saveGame's order, and createPlayer must run first so that the later player fields land on
	 * the new player.
	 */
	public static String loadGame(String name) {
		String stateName = null;
		RecordStore recordSave = null;
		try {
			// Opening with true creates a missing slot empty; nextRecordId on its empty
			// enumeration then throws, and null is returned.
			recordSave = RecordStore.openRecordStore(name, true);
			RecordEnumeration enumeration = recordSave.enumerateRecords(null, null, false);
			ByteArrayInputStream dataStream = new ByteArrayInputStream(recordSave.getRecord(enumeration.nextRecordId()));
			DataInputStream inputStream = new DataInputStream(dataStream);
			stateName = inputStream.readUTF();
			GameState2.createPlayer(inputStream.readInt());
			GameState2.player.saveSlot = name;
			GameState2.player.inventory.coins = inputStream.readInt();
			// loadLevel gets the saved level name, then loadLevelEntities consumes the level data
			// that saveLevel wrote after the player state.
			GameState2.loadLevel(inputStream.readUTF(), 0, false);
			GameState2.player.readState(inputStream);
			GameState2.loadLevelEntities(inputStream);
			// Reachable cells are highlighted from the player's restored cell, so this must follow
			// both readState and the level load.
			GameState2.level.highlightReachable(GameState2.player.cell, 0, true, true);
			dataStream.close();
			inputStream.close();
			recordSave.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			closeStore(recordSave);
		}
		return stateName;
	}

	/**
	 * Returns null if the leading int is not 14. If an IOException occurs after the TileMap is
	 * built, the partly filled map is returned instead. The stream is laid out as: width and
	 * height, a tile-name table, start and end points, per-cell data, two entity-group lists,
	 * particles, then messages and chests for the current level.
	 */
	public static TileMap readMap(DataInputStream inputStream, boolean isCurrentLevel) {
		TileMap map = null;
		try {
			if (14 != inputStream.readInt()) {
				return null;
			}
			short mapWidth = inputStream.readShort();
			short mapHeight = inputStream.readShort();
			int tableSize = inputStream.readInt();
			String[] tileNames = new String[tableSize];
			for (int i = 0; i < tableSize; i++) {
				String name = inputStream.readUTF();
				// Any name other than "null" loses its first four and last three characters and
				// gains a leading slash. For example, "abcdwall123" gives substring(4, 8) =
				// "wall", which becomes "/wall".
				if (name.compareTo("null") != 0)
					tileNames[i] = new StringBuffer().append("/").append(name.substring(4, name.length() - 3)).toString();
				else
					tileNames[i] = "null";
			}
			int tileFlags[] = new int[tableSize];
			map = new TileMap(mapWidth, mapHeight, tileNames, tileFlags);
			map.startPos.x = inputStream.readShort();
			map.startPos.y = inputStream.readShort();
			map.endPos.x = inputStream.readShort();
			map.endPos.y = inputStream.readShort();
			for (int x = 0; x < mapWidth; x++) {
				for (int y = 0; y < mapHeight; y++) {
					byte tileId;
					// A tile byte of -1 marks an empty cell. Any other value builds a Cell of that
					// type.
					if ((tileId = inputStream.readByte()) != -1)
						setTile(map, x, y, tileId);
					else
						map.tiles[x][y] = null;
					byte layerCount = inputStream.readByte();
					for (int k = 0; k < layerCount; k++) {
						byte layerIndex = inputStream.readByte();
						byte tileTypeId = inputStream.readByte();
						// An empty cell that still lists side entries gets a Cell built from
						// tileId, which is -1 here, so the sides have a cell to hang on.
						if (map.tiles[x][y] == null)
							setTile(map, x, y, tileId);
						// The sides array is allocated on the first entry. Both slots start at -1,
						// so an unset slot stays -1. The layer index must be 0 or 1.
						if (k == 0) {
							map.tiles[x][y].sides = new byte[2];
							map.tiles[x][y].sides[0] = -1;
							map.tiles[x][y].sides[1] = -1;
						}
						map.tiles[x][y].sides[layerIndex] = tileTypeId;
						Layer tileCenter = TileMap.tileCenter(x, y);
						// The offset depends on the layer. Layer 0 sits a quarter tile plus 1 to the
						// right; layer 1 sits three quarters of a tile to the right.
						tileCenter.x += (GameData.tileSize.y / 2) + (1 - layerIndex) + GameData.tileSize.y * layerIndex;
						tileCenter.y += (GameData.tileSize.y / 2) + 1;
						// Side tiles whose name contains "closed" or "pened" both become a Door at
						// the side's centre. Once placed, the door is shifted back by (3, 3) for
						// layer 0 and by (0, 2) for layer 1.
						if (GameData.tileNames[tileTypeId].indexOf("closed") != -1) {
							Door door = new Door(tileTypeId, layerIndex);
							map.moveEntity(door, tileCenter);
							door.position.x -= 3 - 3 * layerIndex;
							door.position.y -= 3 - layerIndex;
						} else if (GameData.tileNames[tileTypeId].indexOf("pened") != -1) {
							Door door = new Door(tileTypeId, layerIndex);
							map.moveEntity(door, tileCenter);
							door.position.x -= 3 - 3 * layerIndex;
							door.position.y -= 3 - layerIndex;
						}
					}
				}
			}
			// Read group count
			int groupCount = inputStream.readInt();
			// Read all entity groups
			for (int i = 0; i < groupCount; i++) {
				int objectCount;
				if ((objectCount = inputStream.readInt()) > 0) {
					byte objectType = inputStream.readByte();
					for (int j = 0; j < objectCount; j++) {
						short objX = inputStream.readShort();
						short objY = inputStream.readShort();
						Entity entity = new Entity(GameData.tileNames[objectType]);
						map.getTile(objX, objY);
						entity.position = new Layer(0, 0);
						entity.position.x = objX;
						entity.position.y = objY;
						entity.state = 0;
						map.moveEntity(entity, new Layer(objX, objY));
					}
				}
			}
			// The second list has the same layout but builds CollidableObjects. When the unit
			// table has an entry for the name, the object's value is set to that entry's squared
			// range.
			groupCount = inputStream.readInt();
			CollidableObject entity = null;
			for (int i = 0; i < groupCount; i++) {
				int objectCount;
				if ((objectCount = inputStream.readInt()) > 0) {
					byte objectType = inputStream.readByte();
					for (int j = 0; j < objectCount; j++) {
						short objX = inputStream.readShort();
						short objY = inputStream.readShort();
						entity = new CollidableObject(GameData.tileNames[objectType]);
						TileFlags info;
						if ((info = GameData.findUnitInfo(entity.name)) != null) {
							entity.value = info.rangeSquared;
						}
						map.moveEntity(entity, new Layer(objX, objY));
					}

				}
			}
			// Each particle record is a type byte, a byte that is read and dropped, then x and y
			// shorts.
			groupCount = inputStream.readInt();
			Entity particles = null;
			for (int i = 0; i < groupCount; i++) {
				byte partType = inputStream.readByte();
				inputStream.readByte();
				particles = GameState2.createParticles(partType);
				// Java evaluates arguments left to right, so x is read before y here and in the
				// message and chest reads below.
				map.moveEntity(particles, new Layer(inputStream.readShort(), inputStream.readShort()));
			}
			// Messages and chests are read only for the current level. The flag passed in must
			// therefore match how the data was written, or the reads fall out of step with the
			// stream.
			if (isCurrentLevel) {
				GameState2.level = map;
				// messages
				int groupCountMessage = inputStream.readInt();
				for (int i = 0; i < groupCountMessage; i++) {
					// Each message record is x, y, a UTF text, then one byte.
					new Message(new Layer(inputStream.readShort(), inputStream.readShort()), inputStream.readUTF(), inputStream.readByte());
				}
				// chests
				int groupCountChest = inputStream.readInt();
				for (int i = 0; i < groupCountChest; i++) {
					// The chest's item byte comes before its position. Every restored chest is
					// marked opened.
					Chest chest = new Chest("/chest.anim", GameState2.itemFactory, inputStream.readByte());
					chest.opened = true;
					map.moveEntity(chest, new Layer(inputStream.readShort(), inputStream.readShort()));
				}
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The first two space-separated tokens of each line become key and value, and a repeated key
	 * replaces the earlier value. A line that throws while being split is skipped.
	 */
	public static final Hashtable loadStringTable(String filename) {
		Hashtable hashtable = new Hashtable();
		Tokenizer tokenizer;
		String s;
		// Open file for reading
		DataInputStream inputStream = new DataInputStream(SaveManager.resources.getClass().getResourceAsStream(filename));
		while ((s = readLine(inputStream)) != null) {
			try {
				tokenizer = new Tokenizer(s, ' ');
				hashtable.put(tokenizer.nextToken(), tokenizer.nextToken());
			} catch (Exception e) {
				// malformed lines are skipped
			}
		}
		close(inputStream);
		return hashtable;
	}

	/**
	 * Reads six lines: id, name, four ints (damage min and max, armor, weight), four ints (price,
	 * rarity, sell value, durability), icon name and sound name. The text "null" becomes a Java
	 * null. The given stream is closed afterwards. On any failure the rest of the fields keep
	 * their defaults, but the object is still returned.
	 */
	public static final ItemData readItemInfo(DataInputStream inputStream) {
		ItemData itemData = new ItemData();
		try {
			Tokenizer tokenizer;
			String s = null;
			int data[] = new int[6];
			itemData.id = readLine(inputStream);
			itemData.name = readLine(inputStream);
			s = readLine(inputStream);
			tokenizer = new Tokenizer(s, ' ');
			for (int i = 0; i < 4; i++) {
				data[i] = Integer.parseInt(tokenizer.nextToken());
			}
			itemData.minDamage = data[0];
			itemData.maxDamage = data[1];
			itemData.armorValue = data[2];
			itemData.weight = data[3];
			s = readLine(inputStream);
			tokenizer = new Tokenizer(s, ' ');
			for (int i = 0; i < 4; i++) {
				data[i] = Integer.parseInt(tokenizer.nextToken());
			}
			itemData.price = data[0];
			itemData.rarity = data[1];
			itemData.sellValue = data[2];
			itemData.durability = data[3];
			itemData.iconName = readLine(inputStream);
			if (itemData.iconName.compareTo("null") == 0) {
				itemData.iconName = null;
			}
			itemData.soundName = readLine(inputStream);
			if (itemData.soundName.compareTo("null") == 0) {
				itemData.soundName = null;
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemData;
	}

	/**
	 * Each line is a key, a file name and an int type. It is registered in Definition.registry
	 * with both byte arguments set to -1. There is no catch here, so a parse error leaves the
	 * method.
	 */
	public static void loadTypes(String filename) {
		Tokenizer tokenizer;
		String s;
		TileFlags imageFlags;
		// Open file for reading
		DataInputStream inputStream = new DataInputStream(SaveManager.resources.getClass().getResourceAsStream(filename));
		tokenizer = null;
		while ((s = readLine(inputStream)) != null) {
			tokenizer = new Tokenizer(s, ' ');
			imageFlags = new TileFlags();
			String key = tokenizer.nextToken();
			String fileName = tokenizer.nextToken();
			int type = Integer.parseInt(tokenizer.nextToken());
			Definition.registry.put(key, new Definition(key, fileName, type, (byte) (-1), (byte) (-1)));
		}
		close(inputStream);
	}

	/**
	 * The token order per line is key, dx, dy, range, entry, archive. The range is stored squared
	 * in a short: range 12 gives 144, and ranges above 181 exceed the short's range and wrap.
	 */
	public static final Hashtable loadUnitTable(String filename) {
		Tokenizer tokenizer;
		String s;
		TileFlags imageFlags;
		// Open file for reading
		DataInputStream inputStream = new DataInputStream(SaveManager.resources.getClass().getResourceAsStream(filename));
		tokenizer = null;
		Hashtable types = new Hashtable();
		while ((s = readLine(inputStream)) != null) {
			tokenizer = new Tokenizer(s, ' ');
			imageFlags = new TileFlags();
			String key = tokenizer.nextToken();
			imageFlags.dx = Byte.parseByte(tokenizer.nextToken());
			imageFlags.dy = Byte.parseByte(tokenizer.nextToken());
			String range = tokenizer.nextToken();
			imageFlags.entry = Byte.parseByte(tokenizer.nextToken());
			imageFlags.archive = Byte.parseByte(tokenizer.nextToken());
			imageFlags.rangeSquared = (short) (Short.parseShort(range) * Short.parseShort(range));
			types.put(key, imageFlags);
		}
		close(inputStream);
		return types;
	}

	/**
	 * Blocks of lines map unit names to one shared Hitbox. Lines starting with "/" name units.
	 * Other lines give four ints, the two corner points of a Rect. A line starting with "}" ends
	 * the block, and lines starting with "#" are skipped.
	 */
	public static final Hashtable loadCollisionTable(String filename) {
		Tokenizer tokenizer;
		String s;
		int coords[] = new int[4];
		// Open file for reading
		DataInputStream inputStream = new DataInputStream(SaveManager.resources.getClass().getResourceAsStream(filename));
		tokenizer = null;
		ItemList unitNames = new ItemList();
		ItemList boundaryList = new ItemList();
		Hashtable boundaries = new Hashtable();
		while ((s = readLine(inputStream)) != null) {
			if (s.startsWith("{")) {
			}else if(s.startsWith("#")) {
				continue;
			}
			else if (s.startsWith("/")) {
				unitNames.add(s);
				unitNames.add(s);
			} else if (s.startsWith("}")) {
				boundaryList.rewind();
				Rect[] rects = new Rect[boundaryList.size];
				for (int i = 0; i < boundaryList.size; i++) {
					rects[i] = (Rect) boundaryList.next();
				}
				// Both lists are cleared after each block, so the next block starts with no
				// leftover rectangles or names.
				boundaryList.clear();
				Hitbox boundaryBox = new Hitbox(rects);
				unitNames.rewind();
				for (int i = 0; i < unitNames.size; i++) {
					boundaries.put((String) unitNames.next(), boundaryBox);
				}
				unitNames.clear();
			} else {
				tokenizer = new Tokenizer(s, ' ');
				for (int i = 0; i < 4; i++) {
					coords[i] = Integer.parseInt(tokenizer.nextToken());
				}
				boundaryList.add(new Rect(new Point(coords[0], coords[1]), new Point(coords[2], coords[3])));
			}
		}
		close(inputStream);
		return boundaries;
	}

	/**
	 * Close failures are only printed, so the table loaders still return what they parsed.
	 */
	private static void close(DataInputStream inputStream) {
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Closes a store that a failed read or write left open; null or a closed store is passed over. */
	private static void closeStore(RecordStore store) {
		try {
			if (store != null)
				store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads single bytes as chars, so only single-byte text comes through intact. The stored
	 * terminator is included in the buffer before it is cut off; a last line without one is kept
	 * whole.
	 */
	private static final String readLine(DataInputStream inputStream) {
		// Reaching the end of the stream throws inside the loop, and the exception is logged.
		// Whatever was read is then returned, and an empty buffer gives null, which ends the
		// callers' loops. Example: for "ab\r\ncd" and then end of stream, the first call returns
		// "ab", the second returns "cd" and the third returns null.
		byte readBytes = 0;
		String output = "";
		int offset = 0;
		try {
			// Read all characters until a newline character.
			do {
				readBytes = inputStream.readByte();
				// Map the byte to a character (which is Unicode), which again is
				// mapped to a string.
				output += "" + new java.lang.Character((char) readBytes);
				offset++;
				// Newline mark in file.
			} while (readBytes != '\n' && readBytes != '\r');

			// After a '\r', one more byte is read and dropped; for a CRLF pair that byte is the
			// '\n'.
			if (readBytes == '\r') {
				// Skip one char, either \n or \r
				readBytes = inputStream.readByte();
			}
		} catch (IOException e) {
			ExceptionLogger.logException(e);
		}

		// Return null at end of file.
		if (output.length() == 0) {
			return null;
		} else {
			// The string is cut at its terminator, "\r" (of CR or CRLF) or a bare "\n".
			char last = output.charAt(output.length() - 1);
			return last == '\r' || last == '\n' ? output.substring(0, output.length() - 1) : output;
		}
	}
}
