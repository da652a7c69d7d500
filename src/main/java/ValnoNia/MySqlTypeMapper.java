package ValnoNia;

/**
 * Type mapping of the MySQL dialect.
 */
class MySqlTypeMapper implements TypeMapper
{
}
