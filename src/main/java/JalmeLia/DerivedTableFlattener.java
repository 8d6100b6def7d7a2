/*
 * Rewrites a SELECT over a single derived table into one SELECT when the subquery is a plain
 * projection with a FROM. flatten first recurses into the inner query, then stops on a body in
 * either query, on grouping, HAVING, DISTINCT, limit, offset, ordering or an aggregate in the
 * inner query, on a star in either, or on an outer reference resolvable cannot map. Only then are
 * the outer clauses copied through ColumnResolver and the inner FROM moved up.
 */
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
		SelectQuery select = (SelectQuery)statement;
		// Only a SELECT without a body whose source is one derived table qualifies; a join on that
		// table stops the merge.
		SubqueryTable derived = select.body == null ? select.getSubquery() : null;
		if (derived == null || derived.getJoin() != null)
			return;
		SelectQuery inner = derived.getSubquery();
		// Recursing first lets a stack of derived tables collapse from the innermost one before
		// this level is checked.
		flatten(inner);
		if (inner.body != null || inner.getFrom() == null || !inner.getGroupBy().isEmpty() || inner.getHaving() != null || inner.isDistinct() || inner.getLimit() != null
			|| inner.getOffsetNode() != null || !inner.getOrderBy().isEmpty() || QueryExecutor.hasAggregate(inner.getSelectItems()) || hasStar(inner) || hasStar(select))
			return;
		// Every outer expression is checked before any is rewritten, so a failed check leaves this
		// level unchanged.
		List<SqlNode> outer = new ArrayList<SqlNode>(select.getSelectItems());
		// WHERE and HAVING may be null here; resolvable accepts null.
		outer.add(select.getWhere());
		outer.add(select.getHaving());
		outer.addAll(select.getGroupBy());
		for (OrderByItem o : select.getOrderBy())
			outer.add(o.getExpression());
		for (SqlNode n : outer)
		{
			if (!resolvable(n, derived))
				return;
		}
		ColumnResolver resolver = new ColumnResolver(derived);
		SqlNodeList<SelectItem> items = new SqlNodeList<SelectItem>();
		for (SelectItem i : select.getSelectItems())
		{
			// The item's expression is copied with derived-column references replaced by the inner
			// expressions, keeping its alias and parse node.
			SelectColumn c = new SelectColumn((SqlExpression)ExpressionCopier.copy(i.getExpression(), null, resolver), i.getAlias());
			c.parseNode = i.parseNode;
			items.add(c);
		}
		select.setSelectItems(items);
		Condition where = (Condition)ExpressionCopier.copy(select.getWhere(), select.getWhere(), resolver);
		// With no outer WHERE the inner one is kept, with no inner WHERE the rewritten outer one
		// stands alone, otherwise inner AND outer.
		select.setWhere(where == null ? inner.getWhere() : inner.getWhere() == null ? where : new LogicalExpression(inner.getWhere(), LogicalOperator.And, where));
		select.setHaving((Condition)ExpressionCopier.copy(select.getHaving(), select.getHaving(), resolver));
		SqlNodeList group = new SqlNodeList();
		for (Object g : select.getGroupBy())
			group.add(ExpressionCopier.copy((SqlNode)g, (SqlNode)g, resolver));
		select.setGroupBy(group, select.getGroupByMode());
		SqlNodeList<OrderByItem> order = new SqlNodeList<OrderByItem>();
		for (OrderByItem o : select.getOrderBy())
			order.add(new OrderByItem((SqlExpression)ExpressionCopier.copy(o.getExpression(), o, resolver), o.getDirection(), o.getNullOrdering(), o.getCollation()));
		select.setOrderBy(order);
		// FROM is swapped last, after every clause has been rewritten against the derived table.
		select.setFrom(inner.getFrom());
	}

	private static boolean hasStar(SelectQuery select)
	{
		for (SelectItem i : select.getSelectItems())
		{
			if (i.getExpression() instanceof AllColumnsExpression)
				return true;
		}
		return false;
	}

	/** Every column reference under n names a column of the derived table (or an outer alias). */
	private static boolean resolvable(SqlNode n, SubqueryTable derived)
	{
		// A null node counts as resolvable; any nested query makes the merge fail.
		if (n == null || n instanceof NestedQueryExpression)
			return n == null;
		if (n instanceof ColumnReference)
		{
			ColumnReference c = (ColumnReference)n;
			// A qualifier must equal the derived alias ignoring case; an unqualified column is
			// matched by name alone.
			if (c.getTable() != null && !StringUtils.equalsIgnoreCase(c.getTable().getExposedName(), derived.getAlias()))
				return false;
			for (SelectColumn s : derived.getSubquery().getColumns())
			{
				if (StringUtils.equalsIgnoreCase(s.getName(), c.getColumnName()))
					return true;
			}
			return false;
		}
		for (SqlNode c : n.getChildren())
		{
			if (!resolvable(c, derived))
				return false;
		}
		return true;
	}
}
