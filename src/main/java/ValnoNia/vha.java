package ValnoNia;

// vha: a column of a uha driver: name a(), label e()
class vha {
   private final String name;
   private final String label;

   vha(String name, String label) {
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
