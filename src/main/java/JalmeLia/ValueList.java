/*
 * Holds the items of a parenthesised list. getValues evaluates each item in order, while evaluate
 * on the list itself always throws, so only code that handles IN reads its values. withChildren
 * builds a new ValueListExpression and leaves this list unchanged. toString joins each item's
 * toSql with ", " inside parentheses.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** A parenthesised list of values, as on the right of IN. */
public class ValueList extends Expression
{
	protected final List<SqlNode> items;

	public ValueList(List<SqlNode> items)
	{
		this.items = items;
	}

	public List<SqlNode> getItems()
	{
		return this.items;
	}

	/** The evaluated items. */
	public List<Object> getValues(RowContext context, QueryPlan plan) throws Exception
	{
		List<Object> out = new ArrayList<Object>();
		for (SqlNode n : this.items)
			out.add(((Expression)n).evaluate(context, plan));
		return out;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return this.items.toArray(new SqlNode[0]);
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		List<SqlNode> values = new ArrayList<SqlNode>();
		for (SqlNode child : children)
			values.add(child);
		// The rebuilt node is a ValueListExpression whatever the subclass of this list.
		return new ValueListExpression(values);
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		throw new DataAccessException("Query", "A value list is only allowed after IN.");
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < this.items.size(); i++)
			sb.append(i > 0 ? ", " : "").append(((Expression)this.items.get(i)).toSql());
		return sb.append(')').toString();
	}
}
