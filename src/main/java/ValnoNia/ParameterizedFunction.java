/*
 * An SQL function base that also keeps a FunctionDefinition for subclasses; name, type and
 * argument bounds go to the superclass.
 */
package ValnoNia;

abstract class ParameterizedFunction extends SqlFunction
{
    protected FunctionDefinition definition;
    
    protected ParameterizedFunction(FunctionDefinition definition, String name, int type, int minArgs, int maxArgs)
    {
        super(name, type, minArgs, maxArgs);
        
        this.definition = definition;
    }
}
