/*
 * Static helpers that test names and property-backed columns against a SQL search condition tree.
 * filterNames and filterColumns walk their input and append the hits to the caller's Vector. Each
 * test recurses through And/Or nodes down to comparisons, where the expected text is the right
 * operand's text and EQUAL, NOT_EQUAL or LIKE decides the match. LIKE patterns are turned into an
 * anchored regular expression.
 */
package ValnoNia;

import java.util.Vector;
import java.util.regex.Pattern;

class FilterMatcher {
   // Translates an SQL LIKE pattern (% and _, backslash as escape) into a case-insensitive regex match.
   public static boolean matchesPattern(String pattern, String value) {
      StringBuilder regex = new StringBuilder();
      regex.append("^");
      // escaped is true only right after an unescaped backslash; wasEscaped keeps that state for
      // the current character.
      boolean escaped = false;
      char escapeChar = '\\';
      String specialChars = "\\-$^[]()?.*+{}|";

      for(int index = 0; index < pattern.length(); ++index) {
         char current = pattern.charAt(index);
         boolean wasEscaped = escaped;
         if (!escaped && current == escapeChar) {
            escaped = true;
         } else {
            escaped = false;
         }

         // The escape character itself is dropped, and a trailing lone backslash adds nothing.
         // Trace for a\_b%: a, then the escaped underscore is kept literal, then b, and % becomes
         // .*, giving ^a_b.*$.
         if (!escaped) {
            if (!wasEscaped && current == '%') {
               regex.append(".*");
            } else if (!wasEscaped && current == '_') {
               regex.append(".");
            } else {
               // Every regex metacharacter is escaped, so '.', '*', '+' and a backslash match
               // themselves.
               if (specialChars.indexOf(current) > -1) {
                  regex.append('\\');
               }

               regex.append(current);
            }
         }
      }

      regex.append("$");

      try {
         // Case is ignored; for example "ab%" matches "ABC".
         Pattern compiled = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
         return compiled.matcher(value).matches();
      } catch (Exception e) {
         return false;
      }
   }

   public static void filterNames(String[] names, SearchCondition filter, Vector matches) throws ProviderException {
      // A null array adds nothing. Matching names are appended in array order to matches, which is
      // never cleared.
      if (names != null) {
         for(int index = 0; index < names.length; ++index) {
            String name = names[index];
            if (matchesName(filter, name)) {
               matches.add(name);
            }
         }

      }
   }

   public static void filterColumns(PropertyStore[] columns, String nameProperty, SearchCondition filter, Vector matches) throws ProviderException {
      if (columns != null) {
         // The left operand text of a top-level comparison is read once. When it is null, each
         // column is matched by its name property alone; otherwise the column is matched through
         // matchesColumn.
         String leftValue = null;
         if (filter instanceof ComparisonCondition) {
            ComparisonCondition comparison = (ComparisonCondition)filter;
            leftValue = comparison.getLeft().getText(null);
         }

         for(int index = 0; index < columns.length; ++index) {
            // A null filter accepts every column.
            if (filter == null) {
               matches.add(columns[index]);
            } else {
               PropertyStore column = columns[index];
               if (filter instanceof ComparisonCondition && leftValue == null) {
                  if (matchesName(filter, column.get(nameProperty))) {
                     matches.add(column);
                  }
               } else if (matchesColumn(filter, column, nameProperty)) {
                  matches.add(column);
               }
            }
         }

      }
   }

   public static boolean matchesName(SearchCondition filter, String name) {
      return matchesNameFilter(filter, name, null);
   }

   public static boolean matchesColumn(SearchCondition filter, PropertyStore column, String nameProperty) {
      return matchesColumnFilter(filter, column, nameProperty, null);
   }

   public static boolean matchesNameFilter(SqlExpression filter, String name, SqlStatement context) {
      if (filter instanceof ComparisonCondition) {
         ComparisonCondition comparison = (ComparisonCondition)filter;
         String expected = getFilterValue(comparison, context);
         // Equality ignores case; operators other than EQUAL, NOT_EQUAL and LIKE never match.
         if (comparison.getOperator() == ComparisonOperator.EQUAL) {
            // name must be non-null here, because equalsIgnoreCase is called on it.
            return name.equalsIgnoreCase(expected);
         } else if (comparison.getOperator() == ComparisonOperator.NOT_EQUAL) {
            return !name.equalsIgnoreCase(expected);
         } else {
            if (comparison.getOperator() == ComparisonOperator.LIKE) {
               return matchesPattern(expected, name);
            }

            return false;
         }
      } else if (filter instanceof BinaryCondition) {
         BinaryCondition logical = (BinaryCondition)filter;
         if (logical.getOperator() == LogicalOperator.And) {
            return matchesNameFilter(logical.getLeft(), name, context) && matchesNameFilter(logical.getRight(), name, context);
         } else {
            // A logical operator other than And or Or matches nothing.
            return logical.getOperator() == LogicalOperator.Or ? matchesNameFilter(logical.getLeft(), name, context) || matchesNameFilter(logical.getRight(), name, context) : false;
         }
      } else {
         // Any other expression, including null, imposes no restriction and matches.
         return true;
      }
   }

   public static boolean matchesColumnFilter(SqlExpression filter, PropertyStore column, String nameProperty, SqlStatement context) {
      if (filter instanceof ComparisonCondition) {
         ComparisonCondition comparison = (ComparisonCondition)filter;
         String actual = "";

         try {
            // The compared value is the column named by whichever side is a ColumnReference, left
            // first. If that value is null or empty, the value under nameProperty is used instead.
            // For example, with NAME = 'x' on a column whose NAME entry is empty, its name
            // property is compared with x.
            if (comparison.getLeft() instanceof ColumnReference) {
               actual = column.get(comparison.getLeftColumnName());
            } else if (comparison.getRight() instanceof ColumnReference) {
               actual = column.get(comparison.getRightColumnName());
            }

            if (StringUtil.isNullOrEmpty(actual)) {
               actual = column.get(nameProperty);
            }
         } catch (Exception e) {
            // A failed lookup excludes this column instead of failing the whole filter.
            return false;
         }

         String expected = getFilterValue(comparison, context);
         if (comparison.getOperator() == ComparisonOperator.EQUAL) {
            return actual.equalsIgnoreCase(expected);
         }

         if (comparison.getOperator() == ComparisonOperator.NOT_EQUAL) {
            return !actual.equalsIgnoreCase(expected);
         }

         if (comparison.getOperator() == ComparisonOperator.LIKE) {
            return matchesPattern(expected, actual);
         }

         return false;
      }

      if (filter instanceof BinaryCondition) {
         BinaryCondition logical = (BinaryCondition)filter;
         if (logical.getOperator() == LogicalOperator.And) {
            return matchesColumnFilter(logical.getLeft(), column, nameProperty, context) && matchesColumnFilter(logical.getRight(), column, nameProperty, context);
         }

         if (logical.getOperator() == LogicalOperator.Or) {
            return matchesColumnFilter(logical.getLeft(), column, nameProperty, context) || matchesColumnFilter(logical.getRight(), column, nameProperty, context);
         }

         // As in matchesNameFilter, other logical operators match nothing and non-condition
         // expressions match everything.
         return false;
      }

      return true;
   }

   public static String getFilterValue(ComparisonCondition comparison, Object context) {
      // Starts with an empty default, so a null comparison, a missing right operand or an
      // exception all yield the empty string.
      String value = "";

      try {
         if (comparison != null && comparison.getRight() != null) {
            value = comparison.getRight().getText("");
         }
      } catch (Exception e) {
      }

      return value;
   }
}
