package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges a SELECT over one plain derived table into the derived table's own SELECT: references to
 * the derived columns become the subquery's expressions (ColumnResolver), the WHERE conditions
 * are joined with AND, and the outer clauses stay.
 */
final class DerivedTableFlattener
{
	private DerivedTableFlattener()
	{
	}

	static void flatten(QueryStatement statement)
	{
		if (!(statement instanceof SelectQuery))
			return;
		SelectQuery q = (SelectQuery)statement;
		SubqueryTable d = q.body == null ? q.getSubquery() : null;
		if (d == null || d.getJoin() != null)
			return;
		SelectQuery inner = d.getSubquery();
		flatten(inner);
		if (inner.body != null || inner.getFrom() == null || !inner.getGroupBy().isEmpty() || inner.getHaving() != null || inner.isDistinct() || inner.getLimit() != null
			|| inner.getOffsetNode() != null || !inner.getOrderBy().isEmpty() || QueryExecutor.hasAggregate(inner.getSelectItems()) || hasStar(inner) || hasStar(q))
			return;
		List<SqlNode> outer = new ArrayList<SqlNode>(q.getSelectItems());
		outer.add(q.getWhere());
		outer.add(q.getHaving());
		outer.addAll(q.getGroupBy());
		for (OrderByItem o : q.getOrderBy())
			outer.add(o.getExpression());
		for (SqlNode n : outer)
		{
			if (!resolvable(n, d))
				return;
		}
		ColumnResolver resolver = new ColumnResolver(d);
		SqlNodeList<SelectItem> items = new SqlNodeList<SelectItem>();
		for (SelectItem i : q.getSelectItems())
		{
			SelectColumn c = new SelectColumn((SqlExpression)ExpressionCopier.copy(i.getExpression(), null, resolver), i.getAlias());
			c.parseNode = i.parseNode;
			items.add(c);
		}
		q.setSelectItems(items);
		Condition where = (Condition)ExpressionCopier.copy(q.getWhere(), q.getWhere(), resolver);
		q.setWhere(where == null ? inner.getWhere() : inner.getWhere() == null ? where : new LogicalExpression(inner.getWhere(), LogicalOperator.And, where));
		q.setHaving((Condition)ExpressionCopier.copy(q.getHaving(), q.getHaving(), resolver));
		SqlNodeList group = new SqlNodeList();
		for (Object g : q.getGroupBy())
			group.add(ExpressionCopier.copy((SqlNode)g, (SqlNode)g, resolver));
		q.setGroupBy(group, q.getGroupByMode());
		SqlNodeList<OrderByItem> order = new SqlNodeList<OrderByItem>();
		for (OrderByItem o : q.getOrderBy())
			order.add(new OrderByItem((SqlExpression)ExpressionCopier.copy(o.getExpression(), o, resolver), o.getDirection(), o.getNullOrdering(), o.getCollation()));
		q.setOrderBy(order);
		q.setFrom(inner.getFrom());
	}

	private static boolean hasStar(SelectQuery q)
	{
		for (SelectItem i : q.getSelectItems())
		{
			if (i.getExpression() instanceof AllColumnsExpression)
				return true;
		}
		return false;
	}

	/** Every column reference under n names a column of the derived table (or an outer alias). */
	private static boolean resolvable(SqlNode n, SubqueryTable d)
	{
		if (n == null || n instanceof NestedQueryExpression)
			return n == null;
		if (n instanceof ColumnReference)
		{
			ColumnReference c = (ColumnReference)n;
			if (c.getTable() != null && !StringUtils.equalsIgnoreCase(c.getTable().getExposedName(), d.getAlias()))
				return false;
			for (SelectColumn s : d.getSubquery().getColumns())
			{
				if (StringUtils.equalsIgnoreCase(s.getName(), c.getColumnName()))
					return true;
			}
			return false;
		}
		for (SqlNode c : n.getChildren())
		{
			if (!resolvable(c, d))
				return false;
		}
		return true;
	}
}
