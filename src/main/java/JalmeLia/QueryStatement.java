package JalmeLia;

/** A statement that yields rows. */
public abstract class QueryStatement extends SqlStatement implements QueryExpression
{
	private RequestContext context;

	/** The context of the request the statement is run for (temp-table reads go through it). */
	public RequestContext getContext()
	{
		return this.context;
	}

	public void setContext(RequestContext context)
	{
		this.context = context;
	}

	/** The WHERE condition; null when there is none. */
	public Expression getCriteria()
	{
		return null;
	}

	@Override
	public StatementType getType()
	{
		return StatementType.SELECT;
	}
}
