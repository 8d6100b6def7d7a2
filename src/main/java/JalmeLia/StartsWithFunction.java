/*
 * Implements STARTSWITH, which returns 1 when the first argument's text begins with the second,
 * ignoring case, and 0 otherwise.
 */
package JalmeLia;

import java.sql.Types;

public class StartsWithFunction extends SqlFunction {
	public StartsWithFunction() {
		super("STARTSWITH", Types.INTEGER, 2, 2);
	}

	@Override
	public Object evaluate(final EvalContext evalContext, final Object[] args) throws Exception {
		this.checkArguments(args);
		// A null in either argument gives 0; STARTSWITH('Hello', 'he') gives 1 because both sides
		// are uppercased first.
		return !isNull(args[0]) && !isNull(args[1])
				&& converter.toText(args[0], "").toUpperCase().startsWith(converter.toText(args[1], "").toUpperCase()) ? 1 : 0;
	}
}
