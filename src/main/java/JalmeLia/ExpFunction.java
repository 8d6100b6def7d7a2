/*
 * SQL EXP: returns e raised to its one argument as a double, or null when that argument is null.
 */
package JalmeLia;

import java.sql.Types;

public class ExpFunction extends ScalarFunction {
    public ExpFunction() {
        super("EXP", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
        checkArguments(args);
        if (isNull(args[0])) {
            return null;
        }
        return Math.pow(Math.E, converter.asFloat(args[0], 1.0f));
    }
}
