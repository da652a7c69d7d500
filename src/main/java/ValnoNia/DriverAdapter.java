/*
 * Wraps a DriverEngine behind an unchecked API. The constructors build the engine with this
 * adapter as its callback and apply a fixed set of default settings. After that, every public
 * method delegates to the engine and converts StreamException into StreamRuntimeException. The
 * engine reports back through the DriverCallback methods, which pass each call on to the listener
 * given at construction.
 */
package ValnoNia;

/**
 * Adapter that owns a DriverEngine and forwards every callback it receives to an optional
 * DriverListener; with no listener, callbacks are dropped.
 */
public class DriverAdapter implements DriverCallback {
   /**
    * Created once in the constructor and never replaced; every delegating method relies on it
    * being set.
    */
   private DriverEngine driver = null;
   private DriverListener listener = null;

   public DriverAdapter() {
      this(null);
   }

   public DriverAdapter(DriverListener listener) {
      this(listener, null);
   }

   /**
    * Both arguments may be null; a null owner makes the adapter itself the engine's owner.
    */
   public DriverAdapter(DriverListener listener, Object owner) {
      this.listener = listener;

      try {
         this.driver = new DriverEngine(this, owner == null ? this : owner);
         // initializing stays true only while the defaults below are applied and is cleared
         // afterwards.
         this.driver.initializing = true;
         // The defaults are applied in this fixed order while initializing is set. A
         // StreamException from any of them aborts construction as a StreamRuntimeException.
         this.driver.e(false);
         this.driver.setEnabled(true);
         this.driver.setFilter("");
         this.driver.i("");
         this.driver.h("");
         this.driver.j("");
         this.driver.b(false);
         this.driver.c(true);
         this.driver.k("");
         this.driver.n("");
         this.driver.l("");
         this.driver.o("");
         this.driver.m("");
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }

      // Reached only when every default was applied, because a failure above has already thrown.
      this.driver.initializing = false;
   }

   /**
    * Driver failures in the public methods here are rethrown wrapped in StreamRuntimeException,
    * so callers see no checked StreamException.
    */
   public void setEnabled(boolean enabled) {
      try {
         this.driver.setEnabled(enabled);
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   public void setFilter(String filter) {
      try {
         this.driver.setFilter(filter);
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   public int getColumnCount() {
      // Read from the engine's list on every call; the adapter caches nothing.
      return this.driver.getColumns().size();
   }

   public String getColumnName(int index) {
      // The index is passed straight to the engine's list, and the element is cast to
      // DriverColumn.
      return ((DriverColumn)this.driver.getColumns().get(index)).getName();
   }

   public String getColumnLabel(int index) {
      return ((DriverColumn)this.driver.getColumns().get(index)).getLabel();
   }

   public int getTableCount() {
      return this.driver.getTables().size();
   }

   public String getTableName(int index) {
      // Follows the same pattern as the column accessors, with elements cast to DriverTable.
      return ((DriverTable)this.driver.getTables().get(index)).getName();
   }

   public String getCatalog() {
      return this.driver.getCatalog();
   }

   public String resolve(String name) {
      try {
         return this.driver.resolve(name);
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   public void refresh() {
      try {
         this.driver.refresh();
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   public boolean isSupported(String feature) {
      try {
         return this.driver.isSupported(feature);
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   /**
    * Each callback below forwards to the listener method with the same name and parameters. The
    * overloads of a and b are kept apart only by their parameter lists.
    */
   @Override
   public void a(String message) {
      if (this.listener != null) {
         this.listener.a(message);
      }
   }

   @Override
   public void b(String message) {
      if (this.listener != null) {
         this.listener.b(message);
      }
   }

   @Override
   public void a(String first, String second, String third, boolean flag) {
      if (this.listener != null) {
         this.listener.a(first, second, third, flag);
      }
   }

   @Override
   public void c(String message) {
      if (this.listener != null) {
         this.listener.c(message);
      }
   }

   @Override
   public void a(int code, String message) {
      if (this.listener != null) {
         this.listener.a(code, message);
      }
   }

   @Override
   public void a(String name, String[] values) {
      if (this.listener != null) {
         this.listener.a(name, values);
      }
   }

   @Override
   public void d(String message) {
      if (this.listener != null) {
         this.listener.d(message);
      }
   }

   @Override
   public void e(String message) {
      if (this.listener != null) {
         this.listener.e(message);
      }
   }

   @Override
   public void f(String message) {
      if (this.listener != null) {
         this.listener.f(message);
      }
   }

   @Override
   public void a(String key, String value) {
      if (this.listener != null) {
         this.listener.a(key, value);
      }
   }

   @Override
   public void b(String first, String second, String third, boolean flag) {
      if (this.listener != null) {
         this.listener.b(first, second, third, flag);
      }
   }

   @Override
   public void b(String key, String value) {
      if (this.listener != null) {
         this.listener.b(key, value);
      }
   }
}
