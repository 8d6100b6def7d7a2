package JalmeLia;

public class SysUtcDateTimeFunction extends ScalarFunction{
	public SysUtcDateTimeFunction(){
		// Takes no arguments.
		super("SYSUTCDATETIME",93,0,0);
	}
	 /***
	 * SYSUTCDATETIME()
	 */
	@Override
	public Object evaluate(EvalContext eval,Object[] parameters) throws Exception{
		checkArguments(parameters);
		// Reads the clock on every call; nothing is cached.
		return CalendarDate.now().toDateTime();
	 }	
}
