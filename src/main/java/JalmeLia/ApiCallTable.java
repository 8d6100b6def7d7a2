package JalmeLia;

/** A FROM entry that is a call to an API function; getCall gives the call. */
public class ApiCallTable extends TableReference
{
	private final SqlNode call;

	public ApiCallTable(String name, SqlNode call, String alias)
	{
		super(null, null, name, alias);
		this.call = call;
	}

	public SqlNode getCall()
	{
		return this.call;
	}
}
