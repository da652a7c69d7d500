package ValnoNia;

import java.util.Vector;
import java.util.regex.Pattern;

class FilterMatcher {
   // Translates an SQL LIKE pattern (% and _, backslash as escape) into a case-insensitive regex match.
   public static boolean matchesPattern(String pattern, String value) {
      StringBuilder regex = new StringBuilder();
      // Anchors make the regex match the whole value, as LIKE does.
      regex.append("^");
      boolean escaped = false;
      int escapeChar = 92;
      String specialChars = "-$^[]()?";

      for(int index = 0; index < pattern.length(); ++index) {
         char current = pattern.charAt(index);
         boolean wasEscaped = escaped;
         // A backslash escapes only the next character; an escaped backslash is emitted as a
         // literal.
         if (!escaped && current == escapeChar) {
            escaped = true;
         } else {
            escaped = false;
         }

         if (!escaped) {
            if (!wasEscaped && current == '%') {
               regex.append(".*");
            } else if (!wasEscaped && current == '_') {
               regex.append(".");
            } else {
               // Only these characters are escaped; others such as '.', '*' and '+' keep their
               // regex meaning.
               if (specialChars.indexOf(current) > -1) {
                  regex.append('\\');
               }

               regex.append(current);
            }
         }
      }

      regex.append("$");

      try {
         // Flag 2 is Pattern.CASE_INSENSITIVE; for example "ab%" matches "ABC".
         Pattern compiled = Pattern.compile(regex.toString(), 2);
         return compiled.matcher(value).matches();
      } catch (Exception e) {
         // A pattern that fails to compile matches nothing instead of throwing.
         return false;
      }
   }

   public static void filterNames(String[] names, hrb filter, Vector matches) throws wpe {
      if (names != null) {
         for(int index = 0; index < names.length; ++index) {
            String name = names[index];
            if (matchesName(filter, name)) {
               matches.add(name);
            }
         }

      }
   }

   /**
    * A null filter keeps every column; a comparison whose left side has no value is matched
    * against the column name only.
    */
   public static void filterColumns(PropertyStore[] columns, String nameProperty, hrb filter, Vector matches) throws wpe {
      if (columns != null) {
         String leftValue = null;
         if (filter instanceof orb) {
            orb comparison = (orb)filter;
            leftValue = comparison.e().b().a((String)null);
         }

         for(int index = 0; index < columns.length; ++index) {
            if (filter == null) {
               matches.add(columns[index]);
            } else {
               PropertyStore column = columns[index];
               if (filter instanceof orb && leftValue == null) {
                  if (matchesName(filter, column.a(nameProperty))) {
                     matches.add(column);
                  }
               } else if (matchesColumn(filter, column, nameProperty)) {
                  matches.add(column);
               }
            }
         }

      }
   }

   public static boolean matchesName(hrb filter, String name) {
      return matchesNameFilter(filter, name, (ptb)null);
   }

   public static boolean matchesColumn(hrb filter, PropertyStore column, String nameProperty) {
      return matchesColumnFilter(filter, column, nameProperty, (ptb)null);
   }

   public static boolean matchesNameFilter(vrb filter, String name, ptb context) {
      if (filter instanceof orb) {
         orb comparison = (orb)filter;
         String expected = getFilterValue(comparison, context);
         // Equality ignores case; operators other than EQUAL and LIKE never match.
         if (comparison.k() == ymb.EQUAL) {
            return name.equalsIgnoreCase(expected);
         } else {
            if (comparison.k() == ymb.LIKE) {
               return matchesPattern(expected, name);
            }

            return false;
         }
      } else if (filter instanceof erb) {
         erb logical = (erb)filter;
         if (logical.e() == ksb.And) {
            return matchesNameFilter(logical.c(), name, context) && matchesNameFilter(logical.d(), name, context);
         } else {
            return logical.e() == ksb.Or ? matchesNameFilter(logical.c(), name, context) || matchesNameFilter(logical.d(), name, context) : false;
         }
      } else {
         // Any other filter kind, including null, matches everything.
         return true;
      }
   }

   public static boolean matchesColumnFilter(vrb filter, PropertyStore column, String nameProperty, ptb context) {
      if (filter instanceof orb) {
         orb comparison = (orb)filter;
         String actual = "";

         try {
            if (comparison.e() instanceof zrb) {
               actual = column.a(comparison.i());
            } else if (comparison.f() instanceof zrb) {
               actual = column.a(comparison.j());
            }

            // Falls back to the column's name when the named property is empty.
            if (ref.I(actual)) {
               actual = column.a(nameProperty);
            }
         } catch (Exception e) {
            return false;
         }

         String expected = getFilterValue(comparison, context);
         if (comparison.k() == ymb.EQUAL) {
            return actual.equalsIgnoreCase(expected);
         }

         if (comparison.k() == ymb.NOT_EQUAL) {
            return !actual.equalsIgnoreCase(expected);
         }

         if (comparison.k() == ymb.LIKE) {
            return matchesPattern(expected, actual);
         }

         // Operators other than EQUAL, NOT_EQUAL and LIKE reject the column.
         return false;
      }

      if (filter instanceof erb) {
         erb logical = (erb)filter;
         if (logical.e() == ksb.And) {
            return matchesColumnFilter(logical.c(), column, nameProperty, context) && matchesColumnFilter(logical.d(), column, nameProperty, context);
         }

         if (logical.e() == ksb.Or) {
            return matchesColumnFilter(logical.c(), column, nameProperty, context) || matchesColumnFilter(logical.d(), column, nameProperty, context);
         }

         return false;
      }

      return true;
   }

   /**
    * Returns the right-hand literal, or an empty string when it is missing or cannot be read;
    * context is not used.
    */
   public static String getFilterValue(orb comparison, Object context) {
      String value = "";

      try {
         if (comparison != null && comparison.f() != null) {
            value = comparison.f().b().a("");
         }
      } catch (Exception e) {
      }

      return value;
   }
}
