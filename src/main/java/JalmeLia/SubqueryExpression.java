package JalmeLia;

/** A nested query as the parser builds it. */
public class SubqueryExpression extends NestedQueryExpression
{
	public SubqueryExpression(QueryStatement query)
	{
		super(query);
	}

	public QueryStatement getSelect()
	{
		return this.query;
	}
}
