package ValnoNia;

// yha: a table of a uha driver: name e()
class yha {
   private final String name;

   yha(String name) {
      this.name = name;
   }

   String e() {
      return this.name;
   }
}
