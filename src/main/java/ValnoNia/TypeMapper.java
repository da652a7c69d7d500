package ValnoNia;

/**
 * Maps column types to the types of a dialect's database.
 */
interface TypeMapper
{
}
