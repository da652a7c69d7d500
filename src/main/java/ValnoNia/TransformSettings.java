package ValnoNia;

/**
 * The settings a column transform's filters use for one node, found by a SettingsResolver.
 */
class TransformSettings
{
}
