package ValnoNia;

// A column of a DriverEngine: name a(), label e()
class DriverColumn {
   private final String name;
   private final String label;

   DriverColumn(String name, String label) {
      this.name = name;
      this.label = label;
   }

   String a() {
      return this.name;
   }

   String e() {
      return this.label;
   }
}
