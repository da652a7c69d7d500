/*
 * Typed view over a FieldContainer's elements: index 0 holds the offset, written as an unsigned
 * value and read with 0 as the fallback, index 1 a boolean flag, and index 2 the column kind.
 */
package ValnoNia;

class ColumnDescriptor extends FieldContainer {
   public long getOffset() {
      return this.getLong(this.getElement(0), 0L);
   }

   public ColumnKind getKind() {
      return ColumnKind.wrap(this.getElement(2));
   }

   public void setOffset(long offset) {
      this.setElement(this.encodeUint(offset), 0);
   }

   public void setFlag(boolean flag) {
      this.setElement(this.encodeBoolean(flag), 1);
   }

   public ColumnDescriptor() {
      // Sets up descriptor code 22, then type code 192.
      this.setStorage(this.allocate(22L));
      this.setTypeCode(192);
   }
}
