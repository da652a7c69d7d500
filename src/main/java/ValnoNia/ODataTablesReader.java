package ValnoNia;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Lists every entity set of each configured service as one result row, marked VIEW when it allows
 * none of create, update or delete.
 */
public class ODataTablesReader extends zaf implements eqe {
   private String schemaName;

   @Override
   public void a(vpe result) throws wpe {
      super.b(result);
      SapGatewayConnectionConfigurer.configure(result, this.config, this.properties);
      // Annotations are requested so restriction annotations can override the creatable, updatable
      // and deletable flags.
      this.properties.a("getannotations", "true");
      iqb[] services;
      try {
         services = this.config.b(this.config.a());
      } catch (Exception e) {
         // If the service list cannot be read, no rows are produced rather than an error.
         services = new iqb[0];
      }

      for(iqb service : services) {
         this.schemaName = service.c();
         // With a single service the configured name is used; with several, each service's own
         // schema name is used.
         this.collectTablesForService(result, (services.length <= 1 ? xkf.a(this.config) : this.schemaName));
      }

   }

   private void collectTablesForService(vpe result, String service) throws wpe {
      // The URL is reset from config on every service, because resolveUrl rewrites the url
      // property for the current one.
      this.properties.a("url", this.config.a("url"));
      this.properties.a("service", service);
      SapGatewayConnectionConfigurer.resolveUrl(this.config, this.properties);
      this.baseUrl = this.properties.a("url");
      rbf reader = new rbf();
      reader.a(false);

      try {
         result.a(reader, this.properties);
      } catch (hnb e) {
         // A read failure is handed to vkf for this service instead of propagating here.
         vkf.a(this.config, e, service, "tables");
      }

      jhf model = reader.b();
      if (model != null) {
         String version = model.c + "";
         // Annotations must be applied before the loop, since they write the flags read below.
         this.applyAnnotations(model.b);

         Iterator schemas = model.b.iterator();
         while (schemas.hasNext()) {
            for(ahf entitySet : ((xhf)schemas.next()).g) {
               String tableName = entitySet.c;
               // A missing flag counts as true, so an unannotated set is a TABLE.
               boolean creatable = ref.c(entitySet.f.get("creatable"), true);
               boolean updatable = ref.c(entitySet.f.get("updatable"), true);
               boolean deletable = ref.c(entitySet.f.get("deletable"), true);
               String tableType = !creatable && !updatable && !deletable ? "VIEW" : "TABLE";
               result.b("TableName", tableName);
               result.b("TableType", tableType);
               result.b("IsInsertable", ref.a(creatable));
               result.b("IsUpdateable", ref.a(updatable));
               result.b("IsDeletable", ref.a(deletable));
               result.b("BaseSchemaName", this.schemaName);
               result.b("BaseCatalogName", this.config.a());
               result.b("other:TableRealName", tableName);
               result.b("other:TableHref", this.baseUrl + tableName);
               result.b("other:TableKind", entitySet.d ? "Singleton" : "EntitySet");
               // The version is written to the parent, not the row, and is rewritten for every
               // entity set.
               this.parent.b("other:odataversion", version);
               result.b("other:isCreatable", ref.a(creatable));
               // Ends the current row; the values set above belong to it.
               result.f();
            }
         }
      }

   }

   private void applyAnnotations(Vector<xhf> schemas) throws wpe {
      for(xhf schema : schemas) {
         if (schema.h != null) {
            Hashtable entitySets = xkf.a(schema);

            for(lif annotations : schema.h) {
               ahf entitySet = xkf.a(schema, annotations.a, entitySets);
               if (entitySet != null) {
                  this.applyRestrictionSet(entitySet, annotations);
               }
            }
         }
      }

   }

   /**
    * Only Insert, Update and Delete restrictions are handled; any other term is ignored.
    */
   private void applyRestrictionSet(ahf entitySet, lif annotations) throws wpe {
      if (annotations != null) {
         for(tgf restriction : annotations.c) {
            if (ref.f(restriction.a, "InsertRestrictions", false)) {
               boolean insertable = this.readRestrictionFlag(restriction, "insertable");
               entitySet.f.put("creatable", ref.a(insertable));
            } else if (ref.f(restriction.a, "UpdateRestrictions", false)) {
               boolean updatable = this.readRestrictionFlag(restriction, "updatable");
               entitySet.f.put("updatable", ref.a(updatable));
            } else if (ref.f(restriction.a, "DeleteRestrictions", false)) {
               boolean deletable = this.readRestrictionFlag(restriction, "deletable");
               entitySet.f.put("deletable", ref.a(deletable));
            }
         }
      }

   }

   /**
    * Returns the first matching property's value, and true when the property is absent or has no
    * usable value.
    */
   private boolean readRestrictionFlag(tgf restriction, String property) throws wpe {
      Iterator records = restriction.e.iterator();
      while (records.hasNext()) {
         for(iif value : ((lhf)records.next()).a) {
            if (ref.l(value.a, property)) {
               return ref.c(value.b, true);
            }
         }
      }

      return true;
   }

   @Override
   public String a() {
      return "";
   }
}
