package JalmeLia;

/** Another name of TempTables: the rows of an aggregate or temporary-table value. */
public class AggregateParser extends TempTables
{
	public static AuthProperties[] parse(Object connection, String value, String table, String prefix, boolean trim, boolean required) throws Exception
	{
		return readRows(connection, value, table, prefix, trim, required);
	}
}
