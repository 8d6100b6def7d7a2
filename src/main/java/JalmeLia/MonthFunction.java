/*
 * Implements MONTH: a null argument yields null; otherwise the value is read as a CalendarDate,
 * with a new CalendarDate as fallback, and its month returned.
 */
package JalmeLia;

import java.sql.Types;

public class MonthFunction extends ScalarFunction
{
    public MonthFunction()
    {
        super("MONTH", Types.INTEGER, 1, 1);
    }

    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        validateArgs(args);
        
        if (isNull(args[0])) return null;
        
        return converter.asDate(args[0], new CalendarDate()).getMonth();
    }
}
