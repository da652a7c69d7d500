/*
 * Names the provider options a provider can set in its OptionSet; the constants carry no data of
 * their own.
 */
package ValnoNia;

/**
 * The options a provider sets in its OptionSet.
 */
public enum ProviderOption
{
    SupportsMultipleSchemas,
    NormalizationOptions,
    ConnectionPropertyToValidationRulesMap,
    PreferredDateFormats,
    QueryFullMetadata,
    QueryEvaluation,
    ClientPagingMode,
    UseOAuth,
    XAuthProperties,
    UpdateQueryKeyColumnProvider,
    DeleteQueryKeyColumnProvider,
    UseRSBTime,
    EnforceStoredProcedureOutputSchema,
    CustomizedSysTableColumns,
    CustomizedSysTables,
    ProviderOptionsExtensionClass
}
