/*
 * Three scope kinds: DATABASE, USER and NONE.
 */
package ValnoNia;

enum ScopeKind {
   DATABASE,
   USER,
   NONE;
}
