package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** The SELECT the parser builds, with the views of it the planner and rewriters read. */
public class SelectQuery extends SelectStatement
{
	private int maxRows = -1;
	/** LIMIT was written in the SQL text (not set from max-rows). */
	boolean limitClause;
	/** A set operation this SELECT stands for, when a derived table is one. */
	QueryStatement body;

	public SelectQuery(Object context)
	{
		super(context);
	}

	@Override
	public Object getClause(ClauseType clause)
	{
		switch (clause)
		{
			case Limit: return this.limitClause ? this.limit : null;
			case GROUPBY: return this.groupBy.isEmpty() ? null : this.groupBy;
			case HAVING: return this.having;
			case ORDERBY: return this.orderBy.isEmpty() ? null : this.orderBy;
			default: return null;
		}
	}

	public List<SelectColumn> getColumns()
	{
		List<SelectColumn> l = new ArrayList<SelectColumn>();
		for (SelectItem i : this.selectItems)
		{
			if (i instanceof SelectColumn)
				l.add((SelectColumn)i);
		}
		return l;
	}

	/** The joins of the FROM chain, in order. */
	public List<Join> getJoins()
	{
		List<Join> l = new ArrayList<Join>();
		for (Join j = this.from == null ? null : this.from.getJoin(); j != null; j = j.getRightTable().getJoin())
			l.add(j);
		return l;
	}

	public TableReference getFromTable()
	{
		return this.from;
	}

	public SqlNode getLimit()
	{
		return this.limit;
	}

	public void setLimit(SqlNode limit)
	{
		this.limit = limit;
	}

	/** The statement's max-rows setting; -1 when unset. */
	public int getMaxRows()
	{
		return this.maxRows;
	}

	public void setMaxRows(int maxRows)
	{
		this.maxRows = maxRows;
	}

	/** The OFFSET as a number; -1 when there is none. */
	public int getOffset()
	{
		LiteralValue v = this.offset == null ? null : this.offset.getLiteral();
		return v == null || v.getValue() == null ? -1 : SqlValues.toNumber(v.getValue()).intValue();
	}

	/** The derived table of FROM, when FROM is a subquery. */
	public SubqueryTable getSubquery()
	{
		return this.from instanceof SubqueryTable ? (SubqueryTable)this.from : null;
	}
}
