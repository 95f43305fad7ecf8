package unnamed;

/**
 * Base of every item class ItemFactory builds, saves and reads back; all item members live in
 * Interactable, so an Item can be used wherever an Interactable is expected.
 */
public class Item extends Interactable {
}
