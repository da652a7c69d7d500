package ValnoNia;

import java.util.ArrayList;
import java.util.List;

// uha: stand-in for the driver engine of DriverAdapter, which cannot be read: keeps its settings; no columns, no tables, names resolve to themselves
class uha {
   boolean bQ = false;

   private final pya callbacks;
   private final Object owner;
   private final String[] texts = new String[9];
   private final boolean[] flags = new boolean[4];
   private String filter = "";

   uha(pya callbacks, Object owner) throws ima {
      this.callbacks = callbacks;
      this.owner = owner;
   }

   void e(boolean value) throws ima {
      this.flags[0] = value;
   }

   // enabled
   void a(boolean value) throws ima {
      this.flags[1] = value;
   }

   // filter
   void a(String value) throws ima {
      this.filter = value;
   }

   void i(String value) throws ima {
      this.texts[0] = value;
   }

   void h(String value) throws ima {
      this.texts[1] = value;
   }

   void j(String value) throws ima {
      this.texts[2] = value;
   }

   void b(boolean value) throws ima {
      this.flags[2] = value;
   }

   void c(boolean value) throws ima {
      this.flags[3] = value;
   }

   void k(String value) throws ima {
      this.texts[3] = value;
   }

   void n(String value) throws ima {
      this.texts[4] = value;
   }

   void l(String value) throws ima {
      this.texts[5] = value;
   }

   void o(String value) throws ima {
      this.texts[6] = value;
   }

   void m(String value) throws ima {
      this.texts[7] = value;
   }

   // columns (vha)
   List h() {
      return new ArrayList();
   }

   // tables (yha)
   List b() {
      return new ArrayList();
   }

   // catalog
   String g() {
      return "";
   }

   String aU(String name) throws ima {
      return name;
   }

   // refresh
   void j() throws ima {
   }

   boolean q(String feature) throws ima {
      return false;
   }
}
