package JalmeLia;

/** A table-valued call in FROM: rows come from a call instead of a table. */
public class ApiCallTable extends TableReference
{
	private final FunctionCall call;

	public ApiCallTable(FunctionCall call, String alias)
	{
		super(null, null, call == null ? alias : call.getName(), alias);
		this.call = call;
	}

	public FunctionCall getCall()
	{
		return this.call;
	}
}
