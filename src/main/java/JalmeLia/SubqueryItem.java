package JalmeLia;

/** A select-list entry that is a scalar subquery. */
public class SubqueryItem extends SelectColumn
{
	public SubqueryItem(SubqueryExpression expression, String alias)
	{
		super(expression, alias);
	}
}
