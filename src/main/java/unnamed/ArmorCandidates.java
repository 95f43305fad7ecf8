package unnamed;

/**
 * Temporary list of the templates a random pick chooses from.
 */
public final class ArmorCandidates extends ItemList
{
}
