/*
 * Lists the tables of an OData connection as result rows, one row per entity set. execute prepares
 * the job, applies the gateway configuration, turns on annotation retrieval and loops over the
 * catalog's data sources. For each one it points the shared properties at that service, reads its
 * metadata and folds the insert, update and delete restriction annotations into each entity set's
 * attributes. It then emits one row per entity set. The schemaName field carries the current data
 * source name from execute into the row loop.
 */
package ValnoNia;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ODataTablesReader extends SchemaProviderBase implements JobExecutor {
   private String schemaName;

   @Override
   public void execute(JobInfo result) throws ProviderException {
      super.prepare(result);
      SapGatewayConnectionConfigurer.configure(result, this.connection, this.properties);
      this.properties.set("getannotations", "true");
      DataSource[] services;
      try {
         // If listing fails, the empty array means no service is read and no rows are added.
         services = this.connection.listDataSources(this.connection.getCatalogName());
      } catch (Exception e) {
         services = new DataSource[0];
      }

      for(DataSource service : services) {
         this.schemaName = service.getName();
         // With a single data source, the service name comes from ODataUtil.getServiceName on the
         // connection; with several, each data source's own name is used.
         this.collectTablesForService(result, (services.length <= 1 ? ODataUtil.getServiceName(this.connection) : this.schemaName));
      }

   }

   private void collectTablesForService(JobInfo result, String service) throws ProviderException {
      // url is reset from the connection before each resolveUrl, and baseUrl takes the resolved
      // value for building the row links.
      this.properties.set("url", this.connection.getProperty("url"));
      this.properties.set("service", service);
      SapGatewayConnectionConfigurer.resolveUrl(this.connection, this.properties);
      this.baseUrl = this.properties.get("url");
      MetadataReader reader = new MetadataReader();
      reader.setFollowReferences(false);

      try {
         result.execute(reader, this.properties);
      } catch (ServiceException e) {
         // A read failure is handed to Errors for this service instead of propagating here.
         Errors.reportError(this.connection, e, service, "tables");
      }

      ServiceMetadata model = reader.getMetadata();
      // When the reader yields no metadata, this service adds no rows.
      if (model != null) {
         String version = model.version + "";
         // Annotations are applied before the row loop because they overwrite the creatable,
         // updatable and deletable attributes that the loop reads.
         this.applyAnnotations(model.schemas);

         Iterator<Schema> schemas = model.schemas.iterator();
         while (schemas.hasNext()) {
            for(EntityInfo entitySet : schemas.next().entries) {
               String tableName = entitySet.name;
               boolean creatable = StringUtil.toBoolean(entitySet.attributes.get("creatable"), true);
               boolean updatable = StringUtil.toBoolean(entitySet.attributes.get("updatable"), true);
               boolean deletable = StringUtil.toBoolean(entitySet.attributes.get("deletable"), true);
               // An entity set that allows none of insert, update and delete is reported as a
               // VIEW; allowing any one of them makes it a TABLE. A missing attribute counts as
               // true through the fallback passed to toBoolean.
               String tableType = !creatable && !updatable && !deletable ? "VIEW" : "TABLE";
               result.setValue("TableName", tableName);
               result.setValue("TableType", tableType);
               result.setValue("IsInsertable", StringUtil.toString(creatable));
               result.setValue("IsUpdateable", StringUtil.toString(updatable));
               result.setValue("IsDeletable", StringUtil.toString(deletable));
               result.setValue("BaseSchemaName", this.schemaName);
               result.setValue("BaseCatalogName", this.connection.getCatalogName());
               result.setValue("other:TableRealName", tableName);
               // The link is plain concatenation: a base of B/ and the table Orders give B/Orders.
               result.setValue("other:TableHref", this.baseUrl + tableName);
               result.setValue("other:TableKind", entitySet.singleton ? "Singleton" : "EntitySet");
               this.parent.setAttribute("other:odataversion", version);
               result.setValue("other:isCreatable", StringUtil.toString(creatable));
               result.addRow();
            }
         }
      }

   }

   private void applyAnnotations(Vector<Schema> schemas) throws ProviderException {
      for(Schema schema : schemas) {
         if (schema.annotations != null) {
            Hashtable entitySets = ODataUtil.getNamespaceAliases(schema);

            for(TargetAnnotations annotations : schema.annotations) {
               // Annotation targets that resolve to no entity set are skipped.
               EntityInfo entitySet = ODataUtil.findEntityInfo(schema, annotations.target, entitySets);
               if (entitySet != null) {
                  this.applyRestrictionSet(entitySet, annotations);
               }
            }
         }
      }

   }

   private void applyRestrictionSet(EntityInfo entitySet, TargetAnnotations annotations) throws ProviderException {
      if (annotations != null) {
         for(AnnotationTerm restriction : annotations.terms) {
            // Terms are matched by name suffix, and terms with any other suffix are ignored. A
            // later term with the same suffix overwrites the value set by an earlier one.
            if (StringUtil.endsWith(restriction.name, "InsertRestrictions", false)) {
               boolean insertable = this.readRestrictionFlag(restriction, "insertable");
               entitySet.attributes.put("creatable", StringUtil.toString(insertable));
            } else if (StringUtil.endsWith(restriction.name, "UpdateRestrictions", false)) {
               boolean updatable = this.readRestrictionFlag(restriction, "updatable");
               entitySet.attributes.put("updatable", StringUtil.toString(updatable));
            } else if (StringUtil.endsWith(restriction.name, "DeleteRestrictions", false)) {
               boolean deletable = this.readRestrictionFlag(restriction, "deletable");
               entitySet.attributes.put("deletable", StringUtil.toString(deletable));
            }
         }
      }

   }

   private boolean readRestrictionFlag(AnnotationTerm restriction, String property) throws ProviderException {
      Iterator<AnnotationRecord> records = restriction.records.iterator();
      while (records.hasNext()) {
         // Records and their values are searched in order, and the first property whose name
         // matches in any case decides. If there is no such property, the operation stays allowed.
         for(PropertyValue value : records.next().values) {
            if (StringUtil.equalsIgnoreCase(value.name, property)) {
               return StringUtil.toBoolean(value.value, true);
            }
         }
      }

      return true;
   }

   @Override
   public String getDescription() {
      return "";
   }
}
