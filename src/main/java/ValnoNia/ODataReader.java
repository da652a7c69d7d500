/*
 * Turns OData service metadata into column rows. load runs a MetadataReader through the job. When
 * the reader yields metadata, processMetadata walks each schema and entity set, builds
 * FieldDefinitions through addFields and createField, and writes each one as a gatewayClient row
 * with applyFieldAnnotations. The static tables translate Edm type names into JDBC types and
 * default sizes. currentSchema and currentSet are shared across these calls, so addFields and
 * applyFieldAnnotations see the right schema and set only when called inside that loop.
 */
package ValnoNia;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads the $metadata of the store's service and writes one column row per property of each
 * entity set.
 */
public abstract class ODataReader extends SchemaProviderBase implements JobExecutor
{
    /**
     * Keyed by Edm type name. SIZES holds the default column size, used when a property has
     * neither a maxLength nor a precision.
     */
    private static final HashMap<String, Integer> SQL_TYPES = new HashMap<String, Integer>();
    private static final HashMap<String, Integer> SIZES = new HashMap<String, Integer>();

    static
    {
        // Triples of Edm name, java.sql.Types value and default size. The loop below reads three
        // entries at a time, so the array length must stay a multiple of three.
        Object[] map = {
            "Edm.String", Types.VARCHAR, 2000, "Edm.Boolean", Types.BOOLEAN, 1, "Edm.Byte", Types.TINYINT, 3,
            "Edm.SByte", Types.TINYINT, 3, "Edm.Int16", Types.SMALLINT, 5, "Edm.Int32", Types.INTEGER, 10,
            "Edm.Int64", Types.BIGINT, 19, "Edm.Decimal", Types.DECIMAL, 38, "Edm.Double", Types.DOUBLE, 15,
            "Edm.Single", Types.REAL, 7, "Edm.DateTime", Types.TIMESTAMP, 23, "Edm.DateTimeOffset", Types.TIMESTAMP, 23,
            "Edm.Date", Types.DATE, 10, "Edm.Time", Types.TIME, 8, "Edm.TimeOfDay", Types.TIME, 8,
            "Edm.Guid", Types.VARCHAR, 36, "Edm.Binary", Types.VARBINARY, 2000 };
        for (int i = 0; i < map.length; i += 3)
        {
            SQL_TYPES.put((String) map[i], (Integer) map[i + 1]);
            SIZES.put((String) map[i], (Integer) map[i + 2]);
        }
    }

    /**
     * processMetadata sets these for each schema and entity set, and addFields and
     * applyFieldAnnotations read them during the same iteration.
     */
    private Schema currentSchema;
    private String currentSet;

    // The SQL type (java.sql.Types) of an Edm type; other types are VARCHAR.
    public static int sqlType(String edmType)
    {
        Integer t = SQL_TYPES.get(edmType);
        return t == null ? Types.VARCHAR : t;
    }

    public void load(JobInfo job) throws ProviderException
    {
        MetadataReader reader = new MetadataReader();
        job.execute(reader, properties);
        // When the reader returns no metadata, no rows are written.
        if (reader.getMetadata() != null)
            processMetadata(reader.getMetadata(), job);
    }

    protected void processMetadata(ServiceMetadata metadata, JobInfo job) throws ProviderException
    {
        baseUrl = properties.get("url");
        for (Schema schema : metadata.schemas)
        {
            currentSchema = schema;
            for (EntityInfo entry : schema.entries)
            {
                // An entry without an entity type produces no columns.
                if (entry.entityType == null)
                    continue;
                currentSet = entry.name;
                List<FieldDefinition> fields = new ArrayList<FieldDefinition>();
                // the set name is the name checked against the existing names (see EntityFieldLoader)
                addFields(fields, metadata, new NavigationSet(), entry.name, entry.entityType, entry);
                for (FieldDefinition field : fields)
                    applyFieldAnnotations(field);
            }
        }
    }

    protected FieldDefinition createField(ServiceMetadata metadata, String namespace, EntityType entityType, PropertyInfo property,
        String serviceBaseUrl, String entitySetName, String checkName, String aliasName) throws ProviderException
    {
        FieldDefinition field = new FieldDefinition();
        field.name = property.name;
        field.property = property;
        // A property is a key when the entity type's key list names it. Keys are later written as
        // not nullable.
        field.key = entityType.keys.contains(property.name);
        field.annotations = new Hashtable<String, String>(property.attributes);
        field.sortable = true;
        field.filterable = true;
        return field;
    }

    public void addFields(List<FieldDefinition> fields, ServiceMetadata metadata, NavigationSet navSets, String checkName, EntityType entityType, EntityInfo entityInfo)
    {
        for (PropertyInfo property : entityType.properties.values())
            fields.add(createField(metadata, currentSchema.namespace, entityType, property, baseUrl, entityInfo.name, checkName, currentSchema.schemaAlias));
    }

    /**
     * Writes the column row of the field, with the parent's attributes, and clears the parent. The
     * field's tableName holds the schema (the subclass sets it to its data source).
     */
    protected void applyFieldAnnotations(FieldDefinition field) throws ProviderException
    {
        PropertyInfo p = field.property;
        // A complex property uses its type name. Any other property uses the resolved type's name,
        // or its type name when no type was resolved. A complex property maps to VARCHAR through
        // the empty name.
        String edmType = p.complex ? p.typeName : p.type == null ? p.typeName : p.type.name;
        int type = sqlType(p.complex ? "" : edmType);
        // The size is maxLength if positive, else precision if positive, else the Edm default,
        // else 2000. For example, Edm.Int32 with no facets gives 10, and Edm.Decimal with
        // precision 18 gives 18.
        int size = p.maxLength > 0 ? p.maxLength : p.precision > 0 ? p.precision : SIZES.getOrDefault(edmType, 2000);
        gatewayClient.setValue("TableName", currentSet);
        gatewayClient.setValue("ColumnName", StringUtil.defaultIfEmpty(field.displayName, field.name));
        gatewayClient.setValue("BaseColumnName", field.name);
        gatewayClient.setValue("DataType", String.valueOf(type));
        gatewayClient.setValue("DataTypeName", JDBCType.valueOf(type).getName());
        gatewayClient.setValue("ColumnSize", String.valueOf(size));
        gatewayClient.setValue("NumericPrecision", p.precision > 0 ? String.valueOf(p.precision) : null);
        // A scale of 0 is written as "0". Only a negative scale leaves the value empty.
        gatewayClient.setValue("NumericScale", p.scale >= 0 ? String.valueOf(p.scale) : null);
        gatewayClient.setValue("IsKey", StringUtil.toString(field.key));
        gatewayClient.setValue("IsNullable", StringUtil.toString(p.nullable && !field.key));
        gatewayClient.setValue("IsReadOnly", StringUtil.toString(field.readOnly));
        gatewayClient.setValue("IsRequired", StringUtil.toString(field.required));
        gatewayClient.setValue("Description", field.description);
        gatewayClient.setValue("other:odatacolumntype", p.typeName);
        gatewayClient.setValue("BaseSchemaName", field.tableName);
        gatewayClient.setValue("BaseCatalogName", connection.getCatalogName());
        gatewayClient.addRow();
        parent.clear();
    }
}
