/*
 * Builds the provider setup in static state. The static block registers SchemaModeResolver as the
 * options extension class and maps each operation name to the class that implements it, and create
 * assembles the provider chain for a context. SchemaModeResolver.configure registers two option
 * sets, MULTI_SCHEMA and DEFAULT_SCHEMA, both starting from configureOptions, and resolveMode
 * picks one of them from the connection's schemas property. classes and options are filled when
 * the class is initialised, before any caller can read them.
 */
package ValnoNia;

import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Registers the operation classes and the provider options.
 */
public class ProviderRegistry {

	/**
	 * Keys are the upper-case operation names registered in the static block; values are the
	 * classes that implement them.
	 */
	public static final Hashtable<String, Class> classes = new Hashtable<String, Class>();
	public static final Hashtable<String, Class> fallbackClasses = null;
	public static final OptionSet options = new OptionSet();
	

	static class SchemaModeResolver extends ProviderOptionsExtension {

		@Override
		public void configure() {
			// The url property is checked first, before either option set is built.
			ConnectionHelper.checkUrl(getProperties().get("url"), getProperties());
			OptionSet preferences = new OptionSet();
			configureOptions(preferences);
			preferences.set(
					ProviderOption.SupportsMultipleSchemas,
					Boolean.valueOf(true));
			preferences.set(
					ProviderOption.NormalizationOptions,
					NameNormalization.of("ResolveObjectNames"));
			// validationRules returns a new map on every call, so the namespace and service rules
			// added here stay out of the DEFAULT_SCHEMA set below.
			HashMap rules = validationRules();
			String namespace = ConnectionHelper.getProperty(getProperties(),  "_namespace");
			// namespace becomes a required property only when the _namespace property is empty.
			if (StringUtil.isEmpty(namespace)) {
				rules.put("namespace", new ValidationRule[] { RequiredRule.create() });
			}
			rules.put("service", new ValidationRule[] { TypeRule.of(Types.VARCHAR) });
			preferences.set(
					ProviderOption.ConnectionPropertyToValidationRulesMap,
					rules);

			register("MULTI_SCHEMA", preferences);

			// DEFAULT_SCHEMA gets the shared options, only the url rules and default name
			// normalization, and no multiple-schemas flag.
			OptionSet provider = new OptionSet();
			configureOptions(provider);
			provider.set(
					ProviderOption.ConnectionPropertyToValidationRulesMap,
					validationRules());
			provider.set(
					ProviderOption.NormalizationOptions,
					NameNormalization.DEFAULT);
			register("DEFAULT_SCHEMA", provider);
		}

		@Override
		protected String resolveMode() {
			String schemas = ConnectionHelper.getSchemas(getProperties());
			// For example, schemas 'A,B' contains a comma and gives MULTI_SCHEMA, 'A' gives
			// DEFAULT_SCHEMA, and an empty value also gives MULTI_SCHEMA.
			boolean isMultipleSchema = StringUtil.contains(schemas,  ",", false);
			if (StringUtil.isEmpty(schemas) || isMultipleSchema) {
				return "MULTI_SCHEMA";
			}
			return "DEFAULT_SCHEMA";
		}

		private HashMap<String, ValidationRule[]> validationRules() {
			HashMap<String, ValidationRule[]> rules =
					new HashMap<String, ValidationRule[]>();
			rules.put("url", new ValidationRule[] {
					RequiredRule.create(), new RegexRule("^(http|https):\\/\\/.*") });
			return rules;
		}
	}
	/**
	 * Fills the options common to both modes, so a change here applies to MULTI_SCHEMA and
	 * DEFAULT_SCHEMA alike.
	 */
	private static void configureOptions(OptionSet preferences) {
		preferences.set(
				ProviderOption.PreferredDateFormats,
				new String[] { "yyyy-MM-dd'T'HH:mm:ss.fffffff", "ODATA" });
		preferences.set(
				ProviderOption.QueryFullMetadata,
				new String[] { "Tables", "Views", "Columns", "Procedures", 
				"SPParameters" });
		preferences.set(
				ProviderOption.QueryEvaluation,
			QueryEvaluator.class);
		preferences.set(
				ProviderOption.ClientPagingMode,
				Boolean.valueOf(true));
		preferences.set(
				ProviderOption.UseOAuth,
				"*");
		preferences.set(
				ProviderOption.XAuthProperties,
				"User,Password");
		preferences.set(
				ProviderOption.UpdateQueryKeyColumnProvider,
			KeyColumnProvider.class);
		preferences.set(
			ProviderOption.DeleteQueryKeyColumnProvider,
			KeyColumnProvider.class);
		
		preferences.set(
				ProviderOption.UseRSBTime,
				Boolean.valueOf(true));
		preferences.set(
				ProviderOption.EnforceStoredProcedureOutputSchema,
				Boolean.valueOf(true));
		
		//customized system table columns
		ColumnValueResolver builder = new ColumnValueResolver(null);
		
		preferences.set(
				ProviderOption.CustomizedSysTableColumns,			
			new CustomColumn[] { 
				new CustomColumn("IsCreatable","other:isCreatable", Types.BOOLEAN, builder),
				new CustomColumn("IsUpdatable","other:isUpdatable", Types.BOOLEAN, builder),
				new CustomColumn("ColumnType","other:odatacolumntype", Types.VARCHAR, builder),
				new CustomColumn("ComplexTypeName","complexTypeName", Types.VARCHAR, builder),
				new CustomColumn("FieldControl","other:fieldControl", Types.VARCHAR, builder),
				new CustomColumn("IsSAPMessage","other:isSAPMessage", Types.BOOLEAN, builder)});
				
		// Customized system tables: columns
		preferences.set(
				ProviderOption.CustomizedSysTables,
			new CustomColumn[] {
				new CustomColumn("IsCreatable","other:isCreatable", Types.BOOLEAN, builder),
				new CustomColumn("ODataVersion","other:odataVersion", Types.DOUBLE, builder),
				});
	}
	static {
		
		// Provider Preferences
		options.set(
				ProviderOption.ProviderOptionsExtensionClass,
			SchemaModeResolver.class);
		
		// Procedures

		classes.put("RSSBUS.SAPGATEWAYADOOPS.LISTPROCEDURES",
		ListProceduresOperation.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.LISTPROCEDUREPARAMS",
		ListProcedureParamsOperation.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.EXECPROCEDURE",
		ExecProcedureOperation.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.TESTCONNECTION",
		TestConnectionOperation.class);
		// Query
		classes.put("RSSBUS.SAPGATEWAYADOOPS.EXECUTESEARCH",
		ExecuteSearchOperation.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.EXECUTEINSERT",
		ExecuteInsertOperation.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.EXECUTEUPDATE",
		ExecuteUpdateOperation.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.EXECUTEDELETE",
		ExecuteDeleteOperation.class);

		// Schema and OAuth
		classes.put("RSSBUS.SAPGATEWAYADOOPS.LISTSCHEMAS",
		CatalogSchemaProvider.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.LISTTABLES",
		ODataTablesReader.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.LISTCOLUMNS",
		EntityFieldLoader.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.LISTVIEWS",
		ListViewsOperation.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.GETOAUTHACCESSTOKEN",
		GetOAuthAccessTokenOperation.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.GETOAUTHAUTHORIZATIONURL",
		GetOAuthAuthorizationUrlOperation.class);
		classes.put("RSSBUS.SAPGATEWAYADOOPS.REFRESHOAUTHACCESSTOKEN",
		RefreshOAuthAccessTokenOperation.class);
	}

	/**
	 * Builds the provider manager; the cached mode adds a schema cache layer.
	 */
	public static ProviderManager create(ProviderContext context, ProviderMode
			mode) {
		// Every mode builds CancelProvider and then AlternativeSchemaProvider, each wrapping the
		// one before it; CACHED mode adds a SchemaCacheProvider on top, and DefaultProviderManager
		// is always outermost.
		if (mode == ProviderMode.CACHED) {
			CancelProvider cancelProvider =
				new CancelProvider(context, null);
			AlternativeSchemaProvider alternativeSchemaProvider =
				new AlternativeSchemaProvider(context, cancelProvider);
			SchemaCacheProvider schemaCacheProvider =
				new SchemaCacheProvider(context, alternativeSchemaProvider);
			return new DefaultProviderManager(context, schemaCacheProvider);
		}
		CancelProvider cancelProvider = new CancelProvider(
				context, null);
		AlternativeSchemaProvider alternativeSchemaProvider =
			new AlternativeSchemaProvider(context, cancelProvider);
		return new DefaultProviderManager(context, alternativeSchemaProvider);
	}
}
