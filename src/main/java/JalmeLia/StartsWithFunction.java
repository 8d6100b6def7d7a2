package JalmeLia;

/**
 * Case-insensitive prefix test returning 1 or 0. A null argument always yields 0.
 */
public class StartsWithFunction extends SqlFunction {
	public StartsWithFunction() {
		super("STARTSWITH", 4, 2, 2);
	}

	@Override
	public Object evaluate(final EvalContext evalContext, final Object[] array) throws Exception {
		this.checkArguments(array);
		return !isNull(array[0]) && !isNull(array[1])
				&& converter.toText(array[0], "").toUpperCase().startsWith(converter.toText(array[1], "").toUpperCase()) ? 1 : 0;
	}
}
