package ValnoNia;

// A column of a DriverEngine: its name and label
class DriverColumn {
   private final String name;
   private final String label;

   /**
    * Both values are kept as given and never change afterwards.
    */
   DriverColumn(String name, String label) {
      this.name = name;
      this.label = label;
   }

   String getName() {
      return this.name;
   }

   String getLabel() {
      return this.label;
   }
}
