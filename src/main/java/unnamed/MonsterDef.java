package unnamed;

/**
 * A monster definition as the monster tables hold it; the same record as MonsterTemplate.
 */
public final class MonsterDef extends MonsterTemplate
{
}
