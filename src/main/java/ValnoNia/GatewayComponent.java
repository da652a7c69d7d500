/*
 * A package-visible subclass of ComponentBase that adds no members.
 */
package ValnoNia;

class GatewayComponent extends ComponentBase
{
}
