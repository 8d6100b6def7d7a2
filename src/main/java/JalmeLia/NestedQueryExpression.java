package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** A query used as a value: a scalar subquery, or the list on the right of IN. */
public class NestedQueryExpression extends ValueList
{
	protected final QueryStatement query;
	/** The query does not see the outer row, so its rows are read once per evaluation context. */
	private RowContext cachedFor;
	private List<Object> cached;

	public NestedQueryExpression(QueryStatement query)
	{
		super(new ArrayList<SqlNode>());
		this.query = query;
	}

	public QueryStatement getQuery()
	{
		return this.query;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return new SqlNode[0];
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		return this;
	}

	/** The first column of every row of the query. */
	@Override
	public List<Object> getValues(RowContext context, QueryPlan plan) throws Exception
	{
		if (this.cachedFor == context)
			return this.cached;
		List<Object> out = new ArrayList<Object>();
		QueryPlan p = context.getEngine().runQuery(this.query, context);
		try
		{
			while (p.next())
				out.add(p.getValue(0));
		}
		finally
		{
			p.close();
		}
		this.cachedFor = context;
		this.cached = out;
		return out;
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		List<Object> v = getValues(context, plan);
		if (v.size() > 1)
			throw new DataAccessException("Query", "A subquery used as a value returned more than one row.");
		return v.isEmpty() ? null : v.get(0);
	}

	@Override
	public String toString()
	{
		return "(" + this.query.getSql() + ")";
	}
}
