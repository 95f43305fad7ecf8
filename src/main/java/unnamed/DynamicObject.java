/*
 * Moves a level entity by a velocity and finds other entities in front of it. move scales velocity
 * by capped elapsed time, translates the fine-grained mover, takes position as the mover divided
 * by eight and refiles the entity in the per-cell lists of GameState2.level. Both searches scan
 * the level's entity list, measuring each entity by its offset and by the angle from this entity's
 * facing times 45 degrees.
 */
package unnamed;

public class DynamicObject extends CollidableObject {

   public Point velocity = new Point(0, 0);
   public byte collisionRadius = 16;
   public byte facing = 1;
   public boolean active;
   public boolean visible;
   /**
    * Position at eight times the resolution of position; move needs it set whenever velocity is
    * non-zero.
    */
   public Layer mover;

   public DynamicObject(String name, Layer layer) {
      super(name, layer);
      this.active = true;
      this.visible = true;
      this.flags = 16;
   }

   public DynamicObject(String name) {
      super(name);
      this.active = true;
      this.visible = true;
      this.flags = 16;
   }

   public DynamicObject() {
      this.active = true;
      this.visible = true;
      this.flags = 16;
   }

   /**
    * Adds an eighth of the velocity, rounding down: an x velocity of 20 adds 2, and -20 adds -3.
    */
   public Point getAheadPoint() {
      return new Point(this.position.x + (this.velocity.x >> 3), this.position.y + (this.velocity.y >> 3));
   }

   public Point getVelocity() {
      return this.velocity;
   }

   /**
    * The bests start one above the limits, so the first entity inside both limits becomes the
    * target; a later one replaces it only if it is both nearer and closer in angle.
    */
   public final DynamicObject findNearestObject(int maxDistance, int maxAngle) {
      DynamicObject nearest = null;
      Point delta = new Point();
      int bestAngleDiff = maxAngle + 1;
      int bestDistance = maxDistance + 1;
      int facingAngle = this.facing * 45;

      for(int index = 0; index < GameState2.level.entities.size(); ++index) {
         DynamicObject other;
         // Entities with a bit of 17536 are skipped while the held target has a bit of 4160, and
         // the reverse pairing below replaces the target once in range, whatever the ranking.
         if((other = (DynamicObject)GameState2.level.entities.elementAt(index)) != this && other.active && (nearest == null || (nearest.flags & 4160) == 0 || (other.flags & 17536) == 0)) {
            delta.x = (short)(this.position.x - other.position.x);
            delta.y = (short)(this.position.y - other.position.y);
            int angle = TrigTable.atan2(-delta.x, delta.y);
            // Unwraps the angle to the facing's side of 180 so the difference goes the short way:
            // facing 7 is 315, an angle of 10 becomes 370, and the difference is 55, not 305.
            if(angle < 180 && facingAngle > 180) {
               angle += 360;
            } else if(angle > 180 && facingAngle < 180) {
               angle -= 360;
            }

            int angleDiff = Math.abs(facingAngle - angle);
            int distance;
            // An entity whose Distance.dot value is at most 16 passes this test even outside the
            // cone.
            if((distance = Distance.dot(delta, delta)) <= maxDistance && (angleDiff < maxAngle || distance <= 16)) {
               if(nearest != null && (nearest.flags & 17536) != 0 && (other.flags & 4160) != 0) {
                  bestAngleDiff = angleDiff;
                  bestDistance = distance;
                  nearest = other;
               } else if(angleDiff < bestAngleDiff && distance < bestDistance) {
                  bestAngleDiff = angleDiff;
                  bestDistance = distance;
                  nearest = other;
               }
            }
         }
      }

      return nearest;
   }

   /**
    * Returns every active Character in the cone and range, in level order, with no close-range
    * exception.
    */
   public final ItemList findNearbyCharacters(int maxDistance, int maxAngle) {
      ItemList found = new ItemList();
      Point delta = new Point();
      int facingAngle = this.facing * 45;

      for(int index = 0; index < GameState2.level.entities.size(); ++index) {
         DynamicObject other;
         if((other = (DynamicObject)GameState2.level.entities.elementAt(index)) != this && other.active && other instanceof Character) {
            delta.x = (short)(this.position.x - other.position.x);
            delta.y = (short)(this.position.y - other.position.y);
            int angle = TrigTable.atan2(-delta.x, delta.y);
            if(angle < 180 && facingAngle > 180) {
               angle += 360;
            } else if(angle > 180 && facingAngle < 180) {
               angle -= 360;
            }

            int angleDiff = Math.abs(facingAngle - angle);
            if(angleDiff < maxAngle && Distance.dot(delta, delta) <= maxDistance) {
               found.add(other);
            }
         }
      }

      return found;
   }

   /**
    * With an x velocity of 64 and a step of 60, the mover gains 3840 >> 7 = 30 units, which is
    * 3.75 units of position.
    */
   public void move(long elapsed) {
      try {
         if(this.velocity != null && (this.velocity.x != 0 || this.velocity.y != 0)) {
            ObjectUpdater.stopIfBlocked(this);
            long step = elapsed;
            if(elapsed > 60L) {
               step = 60L;
            }

            this.mover.translate((short)(this.velocity.x * step >> 7), (short)(this.velocity.y * step >> 7));
            this.position.x = (short)(this.mover.x >> 3);
            this.position.y = (short)(this.mover.y >> 3);
            Cell newCell = GameState2.level.getTile(this.position.x, this.position.y);
            // A null new tile, or one with tileIndex -1, leaves the object filed under its old
            // cell.
            if(this.cell != null && newCell != null && newCell.tileIndex != -1 && newCell != this.cell) {
               // Only when an object moves to a new tile we update its current tile
               this.cell.entities.remove(this);
               if(newCell.entities == null) {
                  newCell.entities = new ItemList();
               }

               newCell.entities.add(this);
               // Empty lists become null, so the new cell's list is created on demand.
               if(this.cell.entities.count == 0) {
                  this.cell.entities = null;
               }

               this.cell = newCell;
            }
         }

         return;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void onCollide(Character character) {
   }

   public String toString() {
      return "DynamicObject";
   }
}
