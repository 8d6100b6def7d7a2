/*
 * SQL PI: takes no arguments and returns Math.PI as a Double after checking the argument count.
 */
package JalmeLia;

import java.sql.Types;

public class PiFunction extends ScalarFunction {

	public PiFunction() {
		super("PI", Types.DOUBLE, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
		checkArguments(args);
		return Double.valueOf(Math.PI);
	}
}
