/*
 * Implements ISNULL over two arguments. The first is chosen when it is non-null and non-empty as a
 * string, otherwise the second. The chosen value is converted to the target column's type and size
 * when the context supplies one.
 */
package JalmeLia;

class IsNullFunction extends ScalarFunction
{
	private boolean negated;
    public IsNullFunction()
    {
        this(false);
    }
    
	public IsNullFunction(boolean negated) {
		super("ISNULL", -99, 2, 2);
		this.negated = negated;
	}
    
    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        validateArgs(args);
        
        Object value = null;
        if (args[0] != null && converter.asString(args[0], (String) null).length() > 0) 
            value = args[0]; 
        else value = args[1];
        
        ColumnInfo ci = context.getTargetColumn();
        if (ci != null) 
        	return converter.convert(value, ci.dataType, ci.columnSize, null);
        
        return value;
    }

	public boolean isNegated() 
	{
		return negated;
	}
}
