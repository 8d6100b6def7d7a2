/*
 * Implements NCHAR, turning one integer argument into the one-character string with that code, or
 * null.
 */
package JalmeLia;

import java.sql.Types;

public class NcharFunction extends SqlFunction {
    public NcharFunction() {
        super("NCHAR", Types.VARCHAR, 1, 1);
    }
    
    @Override
    public Object evaluate(final EvalContext evalContext, final Object[] args) throws Exception {
        this.checkArguments(args);
        if (isNull(args[0])) {
            return null;
        }

        // A value that cannot be converted becomes -1 and gives null; codes above 65535 also give
        // null because a char holds one UTF-16 unit. For example, 65 gives "A".
        final int codePoint = NcharFunction.converter.toInt(args[0], -1);
        if (codePoint < 0 || codePoint > 65535) {
            return null;
        }
        return "" + (char)codePoint;
    }
}
