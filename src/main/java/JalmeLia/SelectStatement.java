/*
 * Holds the clauses of one SELECT in mutable fields that SqlParser fills through the setters and
 * that planners and rewriters read back. getTable and getCriteria expose FROM and WHERE through
 * the QueryStatement view. accept hands the statement to a SelectVisitor.
 */
package JalmeLia;

/** SELECT [DISTINCT] items [FROM ...] [WHERE] [GROUP BY] [HAVING] [ORDER BY] [LIMIT] [OFFSET]. */
public class SelectStatement extends QueryStatement
{
	protected SqlNodeList<SelectItem> selectItems = new SqlNodeList<SelectItem>();
	protected TableReference from;
	protected Condition where;
	protected Condition having;
	/**
	 * An untyped list, because GROUP BY entries are any parsed expressions; it starts empty rather
	 * than null.
	 */
	protected SqlNodeList groupBy = new SqlNodeList();
	/**
	 * Stored alongside the list by setGroupBy; SqlParser always passes 0.
	 */
	protected int groupByMode;
	protected SqlNodeList<OrderByItem> orderBy = new SqlNodeList<OrderByItem>();
	/**
	 * LIMIT and OFFSET stay syntax nodes (a number literal or a parameter) so that parameters can
	 * be bound later; SelectQuery.getOffset turns the offset into an int.
	 */
	protected SqlNode limit;
	protected SqlNode offset;
	protected boolean distinct;

	public SelectStatement(Object context)
	{
	}

	public SqlNodeList<SelectItem> getSelectItems()
	{
		return this.selectItems;
	}

	public void setSelectItems(SqlNodeList items)
	{
		this.selectItems = items;
	}

	public TableReference getFrom()
	{
		return this.from;
	}

	public void setFrom(TableReference from)
	{
		this.from = from;
	}

	@Override
	public TableReference getTable()
	{
		return this.from;
	}

	public Condition getWhere()
	{
		return this.where;
	}

	public void setWhere(Condition where)
	{
		this.where = where;
	}

	@Override
	public Expression getCriteria()
	{
		return this.where;
	}

	public Condition getHaving()
	{
		return this.having;
	}

	public void setHaving(Condition having)
	{
		this.having = having;
	}

	public SqlNodeList getGroupBy()
	{
		return this.groupBy;
	}

	public int getGroupByMode()
	{
		return this.groupByMode;
	}

	/**
	 * Sets the list and the mode together. A null list becomes a fresh empty one, so getGroupBy
	 * never returns null and callers test isEmpty.
	 */
	public void setGroupBy(SqlNodeList groupBy, int mode)
	{
		this.groupBy = groupBy == null ? new SqlNodeList() : groupBy;
		this.groupByMode = mode;
	}

	public SqlNodeList<OrderByItem> getOrderBy()
	{
		return this.orderBy;
	}

	/**
	 * A null argument becomes an empty list, as in setGroupBy, so the isEmpty checks in
	 * SqlParser.parseQuery and SelectQuery.getClause can't hit null.
	 */
	public void setOrderBy(SqlNodeList orderBy)
	{
		this.orderBy = orderBy == null ? new SqlNodeList<OrderByItem>() : orderBy;
	}

	public boolean isDistinct()
	{
		return this.distinct;
	}

	public void setDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}

	public SqlNode getOffsetNode()
	{
		return this.offset;
	}

	public void setOffset(SqlNode offset)
	{
		this.offset = offset;
	}

	public void accept(SelectVisitor visitor)
	{
		visitor.visit(this);
	}
}
