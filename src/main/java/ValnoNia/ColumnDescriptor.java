package ValnoNia;

class ColumnDescriptor extends yl {
   public long getOffset() {
      // The offset is read from slot 0, and the kind from slot 2.
      return this.a(this.c(0), 0L);
   }

   public rl getKind() {
      return rl.a(this.c(2));
   }

   public void setOffset(long offset) {
      this.a(this.h(offset), 0);
   }

   public void setFlag(boolean flag) {
      this.a(this.e(flag), 1);
   }

   public ColumnDescriptor() {
      // Sets up a descriptor of 22, then calls e with 192.
      this.b(this.i(22L));
      this.e(192);
   }
}
