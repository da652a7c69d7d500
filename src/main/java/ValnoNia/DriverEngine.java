/*
 * Keeps settings written through its setters in fixed slots of two arrays and one filter string,
 * while every read method answers with nothing: empty column and table lists, an empty catalog,
 * names returned unchanged, a refresh that does nothing and no feature supported. No setter reads
 * another setter's slot, so the setters may be called in any order.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the driver engine of DriverAdapter, which cannot be read: keeps its settings; no columns, no tables, names resolve to themselves
class DriverEngine {
   boolean initializing = false;

   private final DriverCallback callbacks;
   private final Object owner;
   /**
    * Text settings by slot: i, h, j, k, n, l, o and m write slots 0 through 7, in that order.
    */
   private final String[] texts = new String[9];
   /**
    * Boolean settings by slot: e writes slot 0, setEnabled slot 1, b slot 2 and c slot 3. A later
    * call to the same setter overwrites the earlier value.
    */
   private final boolean[] flags = new boolean[4];
   private String filter = "";

   DriverEngine(DriverCallback callbacks, Object owner) throws StreamException {
      this.callbacks = callbacks;
      this.owner = owner;
   }

   void e(boolean value) throws StreamException {
      this.flags[0] = value;
   }

   void setEnabled(boolean value) throws StreamException {
      this.flags[1] = value;
   }

   void setFilter(String value) throws StreamException {
      this.filter = value;
   }

   void i(String value) throws StreamException {
      this.texts[0] = value;
   }

   void h(String value) throws StreamException {
      this.texts[1] = value;
   }

   void j(String value) throws StreamException {
      this.texts[2] = value;
   }

   void b(boolean value) throws StreamException {
      this.flags[2] = value;
   }

   void c(boolean value) throws StreamException {
      this.flags[3] = value;
   }

   void k(String value) throws StreamException {
      this.texts[3] = value;
   }

   void n(String value) throws StreamException {
      this.texts[4] = value;
   }

   void l(String value) throws StreamException {
      this.texts[5] = value;
   }

   void o(String value) throws StreamException {
      this.texts[6] = value;
   }

   void m(String value) throws StreamException {
      this.texts[7] = value;
   }

   // columns (DriverColumn)
   List getColumns() {
      // A new empty list is made on each call, so a caller that changes it affects no later
      // result.
      return new ArrayList();
   }

   // tables (DriverTable)
   List getTables() {
      return new ArrayList();
   }

   String getCatalog() {
      return "";
   }

   String resolve(String name) throws StreamException {
      // The name comes back exactly as given, including null.
      return name;
   }

   void refresh() throws StreamException {
   }

   boolean isSupported(String feature) throws StreamException {
      return false;
   }
}
