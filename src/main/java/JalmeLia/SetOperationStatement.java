/*
 * Joins two statements with UNION, INTERSECT or EXCEPT. The operands and the operator are fixed at
 * construction. ORDER BY, LIMIT and OFFSET are set afterwards by SqlParser.parseQuery and apply to
 * the combined result, not to the right operand. getTable reports the left operand's table.
 * Because chains nest to the left, a UNION b UNION c resolves to a's table.
 */
package JalmeLia;

/** left UNION [ALL] | INTERSECT | EXCEPT right, with an optional ORDER BY/LIMIT over the whole. */
public class SetOperationStatement extends QueryStatement
{
	private final SqlStatement left;
	private final String operator;
	private final boolean all;
	private final SqlStatement right;
	/**
	 * Starts empty rather than null. setOrderBy stores its argument exactly as given.
	 */
	private SqlNodeList<OrderByItem> orderBy = new SqlNodeList<OrderByItem>();
	private SqlNode limit;
	private SqlNode offset;

	public SetOperationStatement(SqlStatement left, String operator, boolean all, SqlStatement right)
	{
		this.left = left;
		this.operator = operator;
		this.all = all;
		this.right = right;
	}

	public SqlStatement getLeft()
	{
		return this.left;
	}

	public SqlStatement getRight()
	{
		return this.right;
	}

	/** UNION, INTERSECT or EXCEPT. */
	public String getOperator()
	{
		return this.operator;
	}

	public boolean isAll()
	{
		return this.all;
	}

	public SqlNodeList<OrderByItem> getOrderBy()
	{
		return this.orderBy;
	}

	public void setOrderBy(SqlNodeList<OrderByItem> orderBy)
	{
		this.orderBy = orderBy;
	}

	public SqlNode getLimit()
	{
		return this.limit;
	}

	public void setLimit(SqlNode limit)
	{
		this.limit = limit;
	}

	public SqlNode getOffsetNode()
	{
		return this.offset;
	}

	public void setOffset(SqlNode offset)
	{
		this.offset = offset;
	}

	@Override
	public TableReference getTable()
	{
		return this.left.getTable();
	}
}
