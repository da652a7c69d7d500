/*
 * Parses SQL-style WHERE conditions with SqlParser and applies them through FilterMatcher, both to
 * lists of names and to column rows held as PropertyStores, collecting matches into a Vector.
 * matchesPattern is tested on its own as the LIKE matcher, with the pattern first and the value
 * second.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * FilterMatcher on parsed name filters, as DatabaseMetaData uses it.
 */
class FilterMatcherTest
{
  private static SearchCondition where(String text) throws Exception
  {
    return SqlParser.getInstance().parseCondition(new SqlTokenizer(text));
  }

  private static Vector names(String filter, String... names) throws Exception
  {
    Vector matches = new Vector();
    FilterMatcher.filterNames(names, where(filter), matches);
    return matches;
  }

  @Test
  void namesMatchEqualLikeAndNotEqual() throws Exception
  {
    assertEquals(List.of("Products"), names("TableName LIKE 'Prod%'", "Products", "Orders"));
    // Equality ignores case, so 'orders' matches Orders.
    assertEquals(List.of("Orders"), names("TableName = 'orders'", "Products", "Orders"));
    assertEquals(List.of("Products"), names("TableName <> 'Orders'", "Products", "Orders"));
    assertEquals(List.of("Orders"), names("TableName LIKE 'O%' OR TableName = 'x'", "Products", "Orders"));

    PropertyStore id = new MapPropertyStore();
    id.set("TableName", "Orders");
    id.set("ColumnName", "id");
    PropertyStore name = new MapPropertyStore();
    name.set("TableName", "Products");
    name.set("ColumnName", "name");
    Vector matches = new Vector();
    // A condition can name any property of the row, and in the AND case both the table and the
    // column have to pass.
    FilterMatcher.filterColumns(new PropertyStore[] { id, name }, "ColumnName", where("ColumnName <> 'id'"), matches);
    assertEquals(List.of(name), matches);
    matches.clear();
    FilterMatcher.filterColumns(new PropertyStore[] { id, name }, "ColumnName", where("TableName <> 'Orders' AND ColumnName = 'name'"), matches);
    assertEquals(List.of(name), matches);
  }

  @Test
  void likeTreatsRegexCharactersLiterally()
  {
    // Case is ignored and the dot is literal, so it matches only another dot.
    assertTrue(FilterMatcher.matchesPattern("Orders.v1", "orders.V1"));
    assertFalse(FilterMatcher.matchesPattern("Orders.v1", "OrdersXv1"));
    assertFalse(FilterMatcher.matchesPattern("a{2}", "aa"));
    assertTrue(FilterMatcher.matchesPattern("a{2}", "a{2}"));
    assertFalse(FilterMatcher.matchesPattern("a|b", "b"));
    assertTrue(FilterMatcher.matchesPattern("x{", "x{"));
    // In Java source this pattern is a\\b: a backslash escapes the next character, so it matches
    // one literal backslash, and \% matches a percent sign rather than any run.
    assertTrue(FilterMatcher.matchesPattern("a\\\\b", "a\\b"));
    assertTrue(FilterMatcher.matchesPattern("100\\%", "100%"));
    assertFalse(FilterMatcher.matchesPattern("100\\%", "1000"));
    // _ matches exactly one character and % any run, so P_od% matches Products.
    assertTrue(FilterMatcher.matchesPattern("P_od%", "Products"));
  }
}
