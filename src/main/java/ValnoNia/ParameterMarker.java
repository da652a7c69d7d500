package ValnoNia;

/**
 * A '?' parameter of a prepared statement; index counts from 1 in the order of the text.
 */
public class ParameterMarker extends ValueExpression
{
  private final int index;

  public ParameterMarker(int index)
  {
    this.index = index;
  }

  public int getIndex()
  {
    return index;
  }

  @Override
  public String toString()
  {
    // Prints only "?", so the index does not appear in the text.
    return "?";
  }
}
