package ValnoNia;

// zoe: unchecked wrapper of a driver failure (ima)
public class zoe extends RuntimeException {

   public zoe(ima cause) {
      super(cause.getMessage(), cause);
   }
}
