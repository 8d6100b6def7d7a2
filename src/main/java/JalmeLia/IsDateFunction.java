/*
 * Implements ISDATE, taking a date and an optional format. It returns 1 when the date parses,
 * using the format when one is given, and 0 when parsing fails or the first argument is null.
 */
package JalmeLia;

import java.sql.Types;

public class IsDateFunction extends ScalarFunction
{
    public IsDateFunction()
    {
        super("ISDATE", Types.INTEGER, 1, 2);
    }

    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        validateArgs(args);
        
        if (isNull(args[0])) return Integer.valueOf(0);
		
        String date = converter.asString(args[0], (String) null);
        String format = "";
        if (args.length>1) format = converter.asString(args[1], (String) null);
        
        if (date == null || date.length() == 0) return "0";
        
        // Any exception thrown while parsing is swallowed and leads to the return of 0 below.
        try
        {
        	if (format != null && format.length() > 0)
        		CalendarDate.parse(date, format);
        	else
        		CalendarDate.parse(date);
        	return 1;
        }
        catch (Exception e)
        {
        	
        }
        
        return 0;
    }
}
