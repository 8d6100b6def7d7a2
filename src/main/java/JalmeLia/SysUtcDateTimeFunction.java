/*
 * SQL SYSUTCDATETIME function that takes no arguments. It is declared as returning TIMESTAMP and
 * returns CalendarDate.now() converted with toDateTime().
 */
package JalmeLia;

import java.sql.Types;

public class SysUtcDateTimeFunction extends ScalarFunction{
	public SysUtcDateTimeFunction(){
		super("SYSUTCDATETIME",Types.TIMESTAMP,0,0);
	}
	 /***
	 * SYSUTCDATETIME()
	 */
	@Override
	public Object evaluate(EvalContext eval,Object[] parameters) throws Exception{
		checkArguments(parameters);
		return CalendarDate.now().toDateTime();
	 }	
}
