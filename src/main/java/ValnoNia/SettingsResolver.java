package ValnoNia;

/**
 * Finds the settings a column transform uses for a node.
 */
interface SettingsResolver
{
    /**
     * Called once for each node a transform needs settings for.
     */
    TransformSettings resolve(SqlNode node) throws Exception;
}
