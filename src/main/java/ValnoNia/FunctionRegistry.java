/*
 * Maps function names to SqlFunction constructors, filled once in the static block. find builds a
 * new instance from the matching constructor, or gives null when no name matches.
 */
package ValnoNia;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * The SQL functions by name (ignoring case).
 */
public final class FunctionRegistry
{
  /**
   * With CASE_INSENSITIVE_ORDER, "soundex", "SOUNDEX" and "Soundex" all find the same entry, and a
   * later put with a name that differs only in case would replace an earlier one.
   */
  private static final Map<String, Supplier<SqlFunction>> FUNCTIONS = new TreeMap<String, Supplier<SqlFunction>>(String.CASE_INSENSITIVE_ORDER);

  static
  {
    FUNCTIONS.put("SOUNDEX", SoundexFunction::new);
    FUNCTIONS.put("SYSDATETIME", SysDateTimeFunction::new);
    FUNCTIONS.put("SYSUTCDATETIME", SysUtcDateTimeFunction::new);
    FUNCTIONS.put("STRTODATE", StrToDateFunction::new);
    FUNCTIONS.put("UNICODE", UnicodeFunction::new);
    FUNCTIONS.put("QUOTENAME", QuoteNameFunction::new);
    FUNCTIONS.put("LAST_YEAR", LastYearFunction::new);
    FUNCTIONS.put("CURRENT_TIMESTAMP", CurrentTimestampFunction::new);
    FUNCTIONS.put("SCOPE_IDENTITY", ScopeIdentityFunction::new);
  }

  private FunctionRegistry()
  {
  }

  /** The function of that name, or null when there is none. */
  public static SqlFunction find(String name)
  {
    Supplier<SqlFunction> function = FUNCTIONS.get(name);
    // Each call runs the supplier, so two lookups of the same name never share one SqlFunction
    // object.
    return function == null ? null : function.get();
  }
}
