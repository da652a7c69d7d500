package ValnoNia;

// A table of a DriverEngine: its name
class DriverTable {
   private final String name;

   /**
    * The name is kept as given and is fixed for the object's life.
    */
   DriverTable(String name) {
      this.name = name;
   }

   String getName() {
      return this.name;
   }
}
