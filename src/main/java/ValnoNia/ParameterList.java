package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of one channel call, in order.
 */
final class ParameterList
{
    private final List<Parameter> parameters = new ArrayList<Parameter> ();

    public void add (Parameter parameter)
    {
        parameters.add (parameter);
    }

    public int size ()
    {
        return parameters.size ();
    }

    public Parameter get (int i)
    {
        return parameters.get (i);
    }

    /**
     * The parameter of that name, ignoring case, or null.
     */
    public Parameter find (String name)
    {
        // The first match wins, so a later parameter whose name differs only in case is never
        // found.
        for (Parameter p : parameters)
        {
            if (StringUtil.equalsIgnoreCase (p.getName (), name))
            {
                return p;
            }
        }
        return null;
    }
}
