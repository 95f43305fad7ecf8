/*
 * A map actor whose behaviour is chosen by its type code: 16, 32, 64, 128, 256, 512 or 1024. The
 * constructor takes sprite names from listNames and sets size and solidity. update advances
 * per-type timers, spawns effects through Cleaner and reschedules the trap with ObjectUpdater.
 * onHit tests the hitting entity's flag bits to zero health and fire the Effects handler, and
 * emitEffects plays the burst for the types that have one. handler starts null, so triggers fire
 * only once it is assigned from outside.
 */
package unnamed;

import rpg.game.Monster;

public final class Trap extends Actor {

	/**
	 * Types 16, 32 and 512 fill spriteNames and secondSpriteNames with one name each, from
	 * listNames[1] and listNames[2].
	 */
	public String[] spriteNames;
	public String[] secondSpriteNames;
	public int type;
	/**
	 * Starts at 100 for type 512, so the first strike needs only 100 more time units instead of
	 * 200.
	 */
	public long lightningTimer;
	public int spawnTimer;
	/**
	 * Types 128 and 256 fill this from listNames[1] to listNames[3], and update picks one at
	 * random for each shot.
	 */
	public String[] variantNames;
	public int shotTimer;
	public Effects handler;
	
	/**
	 * listNames needs at least three entries for types 16, 32 and 512, and four for 128 and 256.
	 * For a type outside the listed codes, update runs only the base update and never reschedules.
	 */
	public Trap(String[] listNames, Layer position, int actorId, Point boundaryBorders, int type) {
		super(listNames, position, actorId, boundaryBorders);
		this.type = type;
		handler=null;
		// behaviour depends on the trap type
		switch (this.type) {
		case 16:
			spriteNames = new String[1];
			secondSpriteNames = new String[1];
			spriteNames[0] = listNames[1];
			secondSpriteNames[0] = listNames[2];
			size = 64;
			solid = false;
			spawnTimer = 0;
			break;
		case 32:
			spriteNames = new String[1];
			secondSpriteNames = new String[1];
			spriteNames[0] = listNames[1];
			secondSpriteNames[0] = listNames[2];
			size = 64;
			solid = false;
			spawnTimer = 0;
			break;
		case 64:
			size = 64;
			solid = false;
			spawnTimer = 0;
			break;
		case 128:
			variantNames = new String[3];
			variantNames[0] = listNames[1];
			variantNames[1] = listNames[2];
			variantNames[2] = listNames[3];
			size = 16;
			solid = false;
			shotTimer = 0;
			break;
		case 256:
			variantNames = new String[3];
			variantNames[0] = listNames[1];
			variantNames[1] = listNames[2];
			variantNames[2] = listNames[3];
			size = 16;
			solid = false;
			shotTimer = 0;
			break;
		case 512:
			spriteNames = new String[1];
			secondSpriteNames = new String[1];
			spriteNames[0] = listNames[1];
			secondSpriteNames[0] = listNames[2];
			size = 16;
			solid = false;
			lightningTimer = 100;
			break;
		case 1024:
			handler = null;
			break;
		}
	}

	public final void update(long deltaTime) {
		super.update(deltaTime);
		switch (type) {
		case 16:
			// The check comes before the add. With a deltaTime of 40, the timer reaches 40, then
			// 80, and the third call spawns and resets, so a burst comes every third frame.
			if (spawnTimer > 75) {
				Cleaner.spawnEffect(4, secondSpriteNames, position, 1, 800, 1200, 8, null, 0, 360, depth);
				spawnTimer = 0;
			}
			spawnTimer += deltaTime;
			ObjectUpdater.schedule(this);
			break;
		case 32:
			if (spawnTimer > 150) {
				Cleaner.spawnEffect(4, secondSpriteNames, position, 1, 700, 1000, 8, null, 0, 360, depth);
				spawnTimer = 0;
			}
			spawnTimer += deltaTime;
			ObjectUpdater.schedule(this);
			break;
		case 64:
			ObjectUpdater.schedule(this);
			break;
		case 128:
			if (shotTimer > 150) {
				String[] names = new String[1];
				// spriteName is set to the chosen variant, so the trap shows whichever name it
				// just fired.
				names[0] = variantNames[GameState2.nextRandom(3)];
				Cleaner.spawnEffect(1, names, position, 3, 400, 800, 8, null, 0, 360, 0);
				spriteName = names[0];
				shotTimer = 0;
			}
			shotTimer += deltaTime;
			ObjectUpdater.schedule(this);
			break;
		case 256:
			if (shotTimer > 150) {
				String[] names = new String[1];
				names[0] = variantNames[GameState2.nextRandom(3)];
				Cleaner.spawnEffect(1, names, position, 1, 100, 200, 0, null, 0, 360, 0);
				spriteName = names[0];
				shotTimer = 0;
			}
			shotTimer += deltaTime;
			ObjectUpdater.schedule(this);
			break;
		case 512:
			lightningTimer += deltaTime;
			// The timer is reset before the strike, so strikes repeat every 200 time units
			// whatever the number of targets.
			if (lightningTimer >= 200) {
				lightningTimer = 0;
				ItemList characterObjects;
				Character target;
				// Strikes only Monster instances among the nearby characters. The angle points
				// from the trap toward each one; the handler trigger fires only if one is set.
				characterObjects = findNearbyCharacters(380, 360);
				characterObjects.rewind();
				String[] names = { "/lightning1", "/lightning1", "/lightning2", "/lightning3" };
				while ((target = (Character) characterObjects.next()) != null) {
					if (target instanceof Monster) {
						int angle = TrigTable.atan2(-(position.x - target.position.x), position.y - target.position.y);
						Cleaner.spawnEffect(128, names, position, 1, 1000, 1100, 80, null, angle, 0, depth);
						if (handler != null && handler.trigger != null)
							handler.trigger.fire(handler.name, target, handler.position);
					}
				}
			}
			ObjectUpdater.schedule(this);
			break;
		case 1024:
			ObjectUpdater.schedule(this);
			break;
		}
	}

	/**
	 * Flag bits tested: 0x1000 and 0x2000, both covered by 0x3000, and 4. When the handler fires,
	 * the entity is cast to Character, so an entity with those bits must be one.
	 */
	public final void onHit(Entity entity) {
		switch (type) {
		case 16:
			if ((entity.flags & 0x3000) != 0) {
				health = 0;
				if (handler != null && handler.trigger != null) {
					handler.trigger.fire(handler.name, (Character) entity, handler.position);					
					handler.triggered = true;
				}
			}
			if ((entity.flags & 4) != 0) {
				health = 0;
				if(handler!=null)
					handler.triggered = true;
			}
			break;
		case 32:
			// Unlike the other types, type 32 compares the flags for equality with 4 rather than
			// testing the bit.
			if (entity.flags == 4) {
				health = 0;
				if(handler!=null) {
					handler.triggered = true;
				}
			} else if ((entity.flags & 0x1000) != 0 || (entity.flags & 0x2000) != 0) {
				health = 0;
				if (handler != null && handler.trigger != null) {
					handler.trigger.fire(handler.name, (Character) entity, handler.position);
					handler.triggered=true;
				}
			}
			break;
		case 64:
			// Type 64 never clears health; a hit only fires the handler.
			if ((entity.flags & 0x1000) != 0 && handler != null && handler.trigger != null) {
				handler.trigger.fire(handler.name, (Character) entity, handler.position);
			}
			break;
		case 128:
			if ((entity.flags & 0x3000) != 0) {
				if (handler != null && handler.trigger != null) {
					handler.trigger.fire(handler.name, (Character) entity, handler.position);					
				}
			}
			if ((entity.flags & 4) != 0)
				health = 0;
			break;
		case 256:
			if ((entity.flags & 0x3000) != 0) {
				if (handler != null && handler.trigger != null) {
					handler.trigger.fire(handler.name, (Character) entity, handler.position);					
				}
			}
			if ((entity.flags & 4) != 0)
				health = 0;
			break;
		case 512:
			if ((entity.flags & 0x1000) != 0) {
				health = 0;
				if (handler != null && handler.trigger != null) {
					handler.trigger.fire(handler.name, (Character) entity, handler.position);
					handler.triggered = true;
				}
			}
			if ((entity.flags & 4) != 0) {
				health = 0;
				if(handler!=null)
					handler.triggered = true;
			}
			break;
		case 1024:
			// Type 1024 clears health on any hit, whatever the flags.
			health = 0;
			break;
		}
	}

	/**
	 * Types 128 and 256 spawn nothing here; they only mark the handler triggered. Types 64 and
	 * 1024 do nothing.
	 */
	public final void emitEffects() {
		switch (type) {
		case 16:
			Cleaner.spawnEffect(8, spriteNames, position, 10, 550, 750, 24, null, 0, 360, depth);
			Cleaner.spawnEffect(4, secondSpriteNames, position, 10, 700, 1000, 8, null, 0, 360, depth);
			break;
		case 32:
			Cleaner.spawnEffect(1, spriteNames, position, 5, 450, 550, 32, null, 0, 360, depth);
			Cleaner.spawnEffect(1, secondSpriteNames, position, 5, 700, 1000, 8, null, 0, 360, depth);
			break;
		case 64:
			break;
		case 128:
			if(handler!=null) {
				handler.triggered = true;
			}
			break;
		case 256:
			if(handler!=null) {
				handler.triggered = true;
			}
			break;
		case 512:
			Cleaner.spawnEffect(1, spriteNames, position, 5, 450, 550, 32, null, 0, 360, depth);
			Cleaner.spawnEffect(1, secondSpriteNames, position, 5, 700, 1000, 8, null, 0, 360, depth);
			break;
		case 1024:			
			break;
		}
	}

}
