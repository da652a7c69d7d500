package ValnoNia;

/**
 * Adapter that owns a DriverEngine and forwards every callback it receives to an optional
 * DriverListener; with no listener, callbacks are dropped.
 */
public class DriverAdapter implements DriverCallback {
   private DriverEngine driver = null;
   private DriverListener listener = null;

   public DriverAdapter() {
      this(null);
   }

   public DriverAdapter(DriverListener listener) {
      this(listener, (Object)null);
   }

   /**
    * When owner is null the adapter itself is passed as the driver's owner.
    */
   public DriverAdapter(DriverListener listener, Object owner) {
      this.listener = listener;

      try {
         this.driver = new DriverEngine(this, owner == null ? this : owner);
         // bQ stays true only while the defaults below are applied and is cleared afterwards.
         this.driver.bQ = true;
         this.driver.e(false);
         this.driver.a(true);
         this.driver.a("");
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

      this.driver.bQ = false;
   }

   /**
    * Driver failures in the public methods here are rethrown wrapped in StreamRuntimeException,
    * so callers see no checked StreamException.
    */
   public void setEnabled(boolean enabled) {
      try {
         this.driver.a(enabled);
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   public void setFilter(String filter) {
      try {
         this.driver.a(filter);
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   public int getColumnCount() {
      return this.driver.h().size();
   }

   /**
    * index is passed straight to the list, so an out-of-range value throws from the list.
    */
   public String getColumnName(int index) {
      return ((DriverColumn)this.driver.h().get(index)).a();
   }

   public String getColumnLabel(int index) {
      return ((DriverColumn)this.driver.h().get(index)).e();
   }

   public int getTableCount() {
      return this.driver.b().size();
   }

   public String getTableName(int index) {
      return ((DriverTable)this.driver.b().get(index)).e();
   }

   public String getCatalog() {
      return this.driver.g();
   }

   public String resolve(String name) {
      try {
         return this.driver.aU(name);
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   public void refresh() {
      try {
         this.driver.j();
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   public boolean isSupported(String feature) {
      try {
         return this.driver.q(feature);
      } catch (StreamException e) {
         throw new StreamRuntimeException(e);
      }
   }

   /**
    * Each listener callback is a no-op when no listener was given.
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
