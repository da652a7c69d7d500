/*
 * Declares callbacks that carry messages, codes, name/value pairs and string arrays. Most share
 * one-letter names and differ only by their parameter lists.
 */
package ValnoNia;

// Callbacks of a DriverEngine
public interface DriverCallback {
   void a(String message);

   void b(String message);

   void a(String first, String second, String third, boolean flag);

   void c(String message);

   void a(int code, String message);

   void a(String name, String[] values);

   void d(String message);

   void e(String message);

   void f(String message);

   void a(String key, String value);

   void b(String first, String second, String third, boolean flag);

   void b(String key, String value);
}
