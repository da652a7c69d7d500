package ValnoNia;

// A table of a DriverEngine: name e()
class DriverTable {
   private final String name;

   DriverTable(String name) {
      this.name = name;
   }

   String e() {
      return this.name;
   }
}
