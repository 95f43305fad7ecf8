package unnamed;

/**
 * A randomly rolled weapon (ItemFactory).
 */
public final class Weapon extends Projectile {

	public Weapon(WeaponTemplate template) {
		super(template);
	}
}
