package JalmeLia;

/**
 * A SQL scalar function: its name, result type code (java.sql.Types; -99 when the arguments decide
 * it), and its argument counts (a maximum of 255 means no limit).
 */
public abstract class ScalarFunction implements SqlCallable
{
	protected static final ValueConverter converter = ValueConverter.INSTANCE;
	protected static final ValueConverter valueConverter = converter;

	private final String name;
	private final int resultType;
	private final int minArgs;
	private final int maxArgs;

	protected ScalarFunction(String name, int resultType, int minArgs, int maxArgs)
	{
		this.name = name;
		this.resultType = resultType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public abstract Object evaluate(EvalContext ctx, Object[] args) throws Exception;

	/**
	 * Called by the engine for each row. A JSON function gets a JSON object or array text with a
	 * path after it as a JsonDocument.
	 */
	public Object call(RowContext context, Object[] args) throws Exception
	{
		if (this.name.startsWith("JSON_") && args.length > 1 && args[0] instanceof String && (((String) args[0]).trim().startsWith("{") || ((String) args[0]).trim().startsWith("[")))
			args[0] = new JsonDocument((String) args[0]);
		return evaluate(context, args);
	}

	public String getName()
	{
		return this.name;
	}

	public int getResultType()
	{
		return this.resultType;
	}

	/** Throws when the number of arguments is outside the function's range. */
	protected void checkArguments(Object[] args) throws Exception
	{
		int n = args == null ? 0 : args.length;
		if (n >= this.minArgs && (this.maxArgs == 255 || n <= this.maxArgs))
			return;
		String expected = this.maxArgs == 255 ? this.minArgs + " or more" : this.minArgs == this.maxArgs ? "" + this.minArgs : this.minArgs + " to " + this.maxArgs;
		throw FunctionErrors.create(this.name, "The function {0} takes {1} argument(s), not {2}.", this.name, expected, Integer.valueOf(n));
	}

	protected void validateArgs(Object[] args) throws Exception
	{
		checkArguments(args);
	}

	protected void checkParameters(Object[] args) throws Exception
	{
		checkArguments(args);
	}

	protected void checkNullInput(Object[] args) throws Exception
	{
		checkArguments(args);
	}

	protected static boolean isNull(Object value)
	{
		return value == null;
	}

	protected Object toResult(double d)
	{
		return Double.valueOf(d);
	}

	/** The connection property named after the option, as a boolean. */
	protected boolean readBooleanOption(ConnectionSettings settings, EngineOption option, boolean dflt)
	{
		return settings == null ? dflt : StringUtils.toBoolean(settings.getProperty(option.name()), dflt);
	}

	public boolean isCompatMode()
	{
		return false;
	}
}
