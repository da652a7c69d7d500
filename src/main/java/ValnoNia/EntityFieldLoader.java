package ValnoNia;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Extends the OData reader to mark fields read-only when their names are not found among the existing fields.
 */
public class EntityFieldLoader extends ODataReader implements JobExecutor {
    private String entitySetName;
    private HashSet<String> existingFieldNames = new HashSet<String>();

    /**
     * Loads every entity set exposed by the service metadata. If the entity sets cannot be read,
     * the loop runs over an empty array, so nothing is loaded and no error is raised.
     */
    @Override
    public void execute(JobInfo jobinfo)
        throws ProviderException {
        active = true;

        super.prepare(jobinfo);

        SapGatewayConnectionConfigurer.configure(jobinfo, connection, properties);

        // Annotations are requested before any load, so that applyFieldAnnotations receives the
        // creatable, updatable, label and field-control values.
        properties.set("getannotations", "true");
        DataSource[] entitySets;
        try {
            entitySets = connection.listDataSources(connection.getCatalogName());
        } catch (Exception ex) {
            entitySets = new DataSource[0];
        }
        for (DataSource entitySetDesc : entitySets) {
            // The entitySetName field is set per iteration and read later by
            // loadExistingFieldNames and applyFieldAnnotations, so it must be assigned before
            // loadEntitySet is called.
            entitySetName = entitySetDesc.getName();
            String serviceName;
            // with several entity sets each one is loaded as its own service
            if (entitySets.length > 1) {
                    serviceName = entitySetName;
            } else {
                    serviceName = ODataUtil.getServiceName(connection);
            }
            this.loadEntitySet(jobinfo, serviceName);
        }
    }

    private void loadEntitySet(JobInfo jobinfo, String serviceName) throws ProviderException {
        properties.set("url", connection.getProperty("url"));
        properties.set("service", serviceName);
        // CustomUrlParams is replaced by its encoded form before the URL is resolved, so the
        // resolved URL carries the encoded parameters.
        String customUrlParams = ODataUtil.encodeUrlParams(connection.getProperty("CustomUrlParams"));
        properties.set("CustomUrlParams", customUrlParams);
        SapGatewayConnectionConfigurer.resolveUrl(connection, properties);

        try {
                // A ServiceException for one entity set is reported rather than rethrown, so the
                // remaining entity sets are still loaded.
                super.load(jobinfo);
        } catch (ServiceException ex) {
                Errors.reportError(connection, ex, serviceName, "columns");
        }
        // The name set is cleared after each entity set, so that names from one set never make a
        // field of the next set read-only.
        this.existingFieldNames = new HashSet<String>();
    }

    /**
     * Loads the original set of column/field names so we can compare to what this run is attempting to write. If a field doesn't exist in the
     * original, then it is marked read-only.
     *
     * @throws ProviderException
     */
    private void loadExistingFieldNames() throws ProviderException {
        try {
            // Field names are collected into existingFieldNames. Any failure is rethrown as a
            // ProviderException, which stops processing of the metadata.
            FieldInfo[] dtfields = connection.getFields(SchemaResolver.resolveSchema(connection, properties), entitySetName, null);
            for (FieldInfo field : dtfields) {
                existingFieldNames.add(field.getName());
            }
        } catch (Exception ex) {
            throw Errors.wrap(ex, "Unable to retrieve {0} information!", "Table");
        }
    }

    /**
     * Sets the creatable, updatable, sortable and filterable attributes on the field using the annotations.
     *
     * @param field
     * @throws ProviderException
     */
    @Override
    protected void applyFieldAnnotations(FieldDefinition field) throws ProviderException {
        // by default a field that is not read-only is creatable and updatable.
        boolean creatable = !field.readOnly;
        boolean updatable = !field.readOnly;

        // Creatable and updatable start out as the negation of readOnly. Annotation values given
        // below take precedence over these defaults.
        currentContext = null;
        // assign the current entity set name to the field's table name
        field.tableName = entitySetName;

        if (field.annotations != null) {
            // the annotations override the defaults.
            creatable = StringUtil.toBoolean(field.annotations.get("creatable"), creatable);
            updatable = StringUtil.toBoolean(field.annotations.get("updatable"), updatable);
            field.sortable = StringUtil.toBoolean(field.annotations.get("sortable"), field.sortable);
            field.filterable = StringUtil.toBoolean(field.annotations.get("filterable"), field.filterable);

            String fieldControl = field.annotations.get("other:fieldControl");
            // rename the column using the value of the 'label' field property only if Use Display Names
            // (i.e. usedisplaynames) is true.
            boolean useDisplayName = StringUtil.toBoolean(properties.get("usedisplaynames"), false);
            if (useDisplayName && !StringUtil.isEmpty(field.annotations.get("label"))) {
                    field.displayName = field.annotations.get("label");
            }

            // a field that can be neither created nor updated, or whose field control says readonly,
            // is treated as read-only
            if ((!creatable && !updatable) || StringUtil.equalsIgnoreCase(fieldControl, "readonly")) {
                field.readOnly = true;

                // reset creatable/updatable.
                creatable = updatable = false;
            }

            // if there is a quickinfo available. use it.. or then use the label if not empty
            if (!StringUtil.isEmpty(field.annotations.get("quickinfo"))) {
                field.description = field.annotations.get("quickinfo");
            } else if (!StringUtil.isEmpty(field.annotations.get("label"))) {
                field.description = field.annotations.get("label");
            }

            // if the parameter is "mandatory" it is required always.
            if (StringUtil.equalsIgnoreCase(field.annotations.get("parameter"), "mandatory")) {
                field.required = true;
            }

            // add a extended attribute if there is text
            if (field.annotations.containsKey("text")) {
                this.parent.setAttribute("other:odataSAPtext", field.annotations.get("text"));
            }
            if (field.annotations.containsKey("complexTypeName")) {
                this.parent.setAttribute("complexTypeName", field.annotations.get("complexTypeName"));
            }

            this.parent.setAttribute("other:fieldControl", field.annotations.get("other:fieldControl"));
            this.parent.setAttribute("other:isSAPMessage", StringUtil.defaultIfEmpty(field.annotations.get("other:isSAPMessage"), "false"));
        } else {
            // When a field has no annotations, it is still marked as not an SAP message, so every
            // field carries this attribute.
            this.parent.setAttribute("other:isSAPMessage", "false");
        }
        this.parent.setAttribute("other:isCreatable", StringUtil.toString(creatable));
        this.parent.setAttribute("other:isUpdatable", StringUtil.toString(updatable));

        // The base class runs last, so it sees the tableName and readOnly values set above.
        super.applyFieldAnnotations(field);
    }

    /**
     * Applies the field controls and loads the existing field names before processing the metadata.
     *
     * @param metadata
     * @param jobinfo
     */
    @Override
    protected void processMetadata(final ServiceMetadata metadata, final JobInfo jobinfo)
        throws ProviderException {
        // Field controls must be copied into the property attributes before the base class
        // processes the metadata, because createField reads them from there. The existing names
        // must also be loaded before any field is created.
        applyFieldControls(metadata.schemas);
        loadExistingFieldNames();
        super.processMetadata(metadata, jobinfo);
    }

    private void applyFieldControls(final Vector<Schema> schemas) {

        for (Schema schema: schemas) {
            if (schema.annotations == null) {
                continue;
            }
            final Hashtable<String, String> namespaceAliasTable = ODataUtil.getNamespaceAliases(schema);
            for (TargetAnnotations annotation : schema.annotations) {
                // A target with no "/" has no parent path and is treated as an entity-level
                // annotation. A target with a "/" names a property under its parent entity.
                String parentPath = ODataUtil.substring(annotation.target, 0, annotation.target.lastIndexOf("/"));
                if (parentPath == null) {
                    final EntityInfo enInfo = ODataUtil.findEntityInfo(schema, annotation.target, namespaceAliasTable);
                    if (enInfo != null) {
                        // properties holding SAP messages are neither creatable nor updatable
                        for (AnnotationTerm term : annotation.terms) {
                            if (!StringUtil.endsWith(term.name, ".Messages", false)) {
                                continue;
                            }
                            // The Path attribute of an SAP__common.Messages term names the message
                            // property. Paths that are empty or unknown are skipped.
                            String path = term.attributes.get("Path");
                            if (StringUtil.isEmpty(path) || !enInfo.entityType.properties.containsKey(path)) {
                                continue;
                            }

                            enInfo.entityType.properties.get(path).attributes.put("creatable", "false");
                            enInfo.entityType.properties.get(path).attributes.put("updatable", "false");
                            enInfo.entityType.properties.get(path).attributes.put("other:isSAPMessage", "true");

                        }
                    }
                    continue;
                }

                final EntityInfo enInfo = ODataUtil.findEntityInfo(schema, parentPath, namespaceAliasTable);
                if (enInfo != null) {
                    // The property name is the text after the last "/". For example, a target
                    // "ns.Order/Status" gives the parent "ns.Order" and the field "Status".
                    String fieldName = ODataUtil.substring(annotation.target, annotation.target.lastIndexOf("/") + 1, annotation.target.length());
                    if (!StringUtil.isEmpty(fieldName) && enInfo.entityType.properties.containsKey(fieldName)) {
                        applyFieldControl(enInfo.entityType.properties.get(fieldName), annotation);
                    }
                }
            }
        }

    }

    private void applyFieldControl(final PropertyInfo field, final TargetAnnotations annotation) {
        for (AnnotationTerm term : annotation.terms) {
            if (StringUtil.endsWith(term.name, "FieldControl", false)) {
                // When the FieldControl term carries no FieldControlType value, the field control
                // defaults to "Optional". When it does, the text after the last "/" is used; for
                // example, "...FieldControlType/ReadOnly" gives "ReadOnly".
                String fieldControlValue = "Optional";
                if (term.values != null) {
                    for (String tValue : term.values) {
                        if (!StringUtil.contains(tValue, ".FieldControlType/", true)) {
                            continue;
                        }
                        fieldControlValue = ODataUtil.substring(tValue, tValue.lastIndexOf('/') + 1, tValue.length());
                        break;
                    }
                }
                field.attributes.put("other:fieldControl", fieldControlValue);
            } else if (StringUtil.endsWith(term.name, ".Computed", true)) {
                // A Core.Computed term forces the field control to ReadOnly, regardless of term
                // order only when no later FieldControl term overrides it.
                field.attributes.put("other:fieldControl", "ReadOnly");
            }
        }
    }

    /**
     * Creates a field and marks it read-only when its name is not among the existing fields. Also records the complex type name and the
     * field control of the property.
     */
    @Override
    protected FieldDefinition createField(ServiceMetadata metadata, String namespace, EntityType entityType, PropertyInfo property,
        String serviceBaseUrl, String entitySetName, String checkName, String aliasName) throws ProviderException {

        FieldDefinition field = super.createField(metadata, namespace, entityType, property, serviceBaseUrl, entitySetName, checkName, aliasName);
        // Read-only status is decided by looking up the checkName argument in
        // existingFieldNames.
        if (!this.existingFieldNames.contains(checkName)) {
                field.readOnly = true;
        }

        if (property.type != null && property.complex && !(property.type instanceof PrimitiveTypeInfo)) {
                if (field.annotations == null) {
                    // The annotations table is created on demand, because the base class may
                    // return a field with null annotations.
                    field.annotations = new Hashtable<String, String>();
                }
                field.annotations.put("complexTypeName", property.type.name);
        }
        if (property.attributes != null && property.attributes.containsKey("other:fieldControl")) {
            if (field.annotations == null) {
                field.annotations = new Hashtable<String, String>();
            }
            field.annotations.put("other:fieldControl", property.attributes.get("other:fieldControl"));
        }
        return field;
    }

    /**
     * Adds the fields to the field list and marks the last added field read-only when its name is not among the existing fields.
     *
     */
    @Override
    public void addFields(List<FieldDefinition> fields, ServiceMetadata metadata, NavigationSet navSets, String checkName, EntityType entityType, EntityInfo entityInfo) {
        super.addFields(fields, metadata, navSets, checkName, entityType, entityInfo);
        if (!this.existingFieldNames.contains(checkName)) {
            // If checkName is not among the existing names, the last field in the list is marked
            // read-only. The list must be non-empty after super.addFields runs, or get(size - 1)
            // throws.
            fields.get(fields.size() - 1).readOnly = true;
        }
    }

    @Override
    public String getDescription() {
        return "";
    }
}
