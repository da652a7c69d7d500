package ValnoNia;

import java.util.Hashtable;

/**
 * A request context with the attributes of its session.
 */
public interface GatewayRequestContext extends RequestContext
{
    Hashtable getSessionContext();
}
