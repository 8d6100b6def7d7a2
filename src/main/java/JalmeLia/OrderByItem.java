/*
 * Describes one ORDER BY entry: the sorted expression, its direction, where nulls go and an
 * optional collation. Missing direction and null placement are filled with defaults at
 * construction, so their getters give a value even when none was parsed.
 */
package JalmeLia;

/** An ORDER BY entry. */
public class OrderByItem extends SqlNode
{
	private final SqlExpression expression;
	private final SortDirection direction;
	private final NullOrdering nullOrdering;
	private final String collation;

	public OrderByItem(SqlExpression expression, SortDirection direction, NullOrdering nullOrdering, String collation)
	{
		this.expression = expression;
		// A null direction becomes ascending, so getDirection does not return null.
		this.direction = direction == null ? SortDirection.ASC : direction;
		// A null placement becomes DEFAULT, which puts nulls first ascending and last descending.
		this.nullOrdering = nullOrdering == null ? NullOrdering.DEFAULT : nullOrdering;
		this.collation = collation;
	}

	public SqlExpression getExpression()
	{
		return this.expression;
	}

	public SortDirection getDirection()
	{
		return this.direction;
	}

	public NullOrdering getNullOrdering()
	{
		return this.nullOrdering;
	}

	public String getCollation()
	{
		return this.collation;
	}

	/** The column sorted on, for a plain column; else the expression's text. */
	public String getColumnName()
	{
		// For a null expression String.valueOf gives "null" instead of throwing.
		return this.expression instanceof ColumnReference ? ((ColumnReference)this.expression).getColumnName() : String.valueOf(this.expression);
	}
}
