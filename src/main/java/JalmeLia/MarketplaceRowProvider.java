package JalmeLia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of the marketplace's REST tables for the engine. MarketplaceQuery plans the
 * statement (which filters the table's request takes, and which IN lists on key columns must be
 * sent in chunks); ReportRequestHandler sends each request and pages through its answers. A table
 * whose key has no filter and whose other:keytable names another table gets its keys from that
 * table (so OrderItems can be read for the Orders it is joined with).
 */
public class MarketplaceRowProvider implements TableRowProvider
{
	public QueryPlan select(ConnectionSettings settings, TableInfo table, SelectQuery query) throws Exception
	{
		if (StringUtils.isEmpty(table.getProperty("other:action")) && StringUtils.isEmpty(table.getProperty("other:operation")))
			throw new DataAccessException("Query", "The rows of the table " + table.getName() + " cannot be read: no source serves them.");
		MarketplaceQuery planner = new MarketplaceQuery();
		planner.table = table;
		// The request sees only the ORDER BY entries of this table that the service sorts by.
		query = copy(query, query.getWhere(), table, planner);
		boolean complete = planner.plan(settings, table, query);
		settings.getLogger().log(3, LogCategory.QUERY, "{0}: filters sent {1}", table.getName(), complete ? "completely" : "in part");
		List<AuthProperties> rows = new ArrayList<AuthProperties>();
		Map.Entry<FilterExpression, FilterLimit> limited = null;
		for (Map.Entry<FilterExpression, FilterLimit> e : planner.getLimits().entrySet())
		{
			if (limited == null)
				limited = e;
		}
		String[] keys = planner.keyColumns.get(table.getName().toLowerCase());
		String keyTable = table.getProperty("other:keytable");
		if (limited != null)
		{
			ComparisonCondition in = (ComparisonCondition) limited.getKey();
			List<SqlNode> items = ((ValueList) in.getRight()).getItems();
			int step = limited.getValue().getMode() == FilterLimit.Mode.Ultimate ? 1 : limited.getValue().getCount();
			for (int i = 0; i < items.size(); i += step)
			{
				List<SqlNode> chunk = items.subList(i, Math.min(items.size(), i + step));
				Condition part = chunk.size() == 1 ? new ComparisonExpression(in.getLeft(), ComparisonOperator.EQUAL, chunk.get(0))
						: new InExpression(in.getLeft(), false, new ValueListExpression(new ArrayList<SqlNode>(chunk)));
				rows.addAll(run(settings, table, copy(query, replace(query.getWhere(), in, part), table, null)));
			}
		}
		else if (keys != null && !StringUtils.isEmpty(keyTable) && !hasFilterOn(planner.request, keys[0]))
		{
			ColumnSpec key = table.getColumn(keys[0]);
			for (AuthProperties parent : QueryExecutor.execute("SELECT " + key.getName() + " FROM " + keyTable, settings))
			{
				Condition part = new ComparisonExpression(new ColumnReference(null, key.getName(), null), ComparisonOperator.EQUAL,
						new TypedValue(DataType.STRING, parent.get(key.getName())));
				Condition where = query.getWhere() == null ? part : new LogicalExpression(query.getWhere(), LogicalOperator.And, part);
				rows.addAll(run(settings, table, copy(query, where, table, null)));
			}
		}
		else
		{
			rows.addAll(run(settings, table, query));
		}
		return new ListResult(this, rows, table.getColumns());
	}

	private static boolean hasFilterOn(TableRequestBase request, String column)
	{
		if (request == null)
			return false;
		for (ReportColumn c : request.getCriteria().values())
		{
			if (c.getColumn() != null && c.getColumn().getName().equalsIgnoreCase(column))
				return true;
		}
		return false;
	}

	/** Runs one request, with all its pages, for statement on table. */
	private static List<AuthProperties> run(ConnectionSettings settings, TableInfo table, SelectQuery statement) throws DataAccessException
	{
		RequestContext ctx = new RequestContext(settings, null);
		ctx.setAttribute("table", table);
		ctx.setAttribute("query", statement);
		statement.setContext(ctx);
		HttpRequestFactory.setCurrentStatement(statement);
		try
		{
			ReportRequestHandler handler = new ReportRequestHandler();
			handler.initialize(ctx);
			handler.setup();
			handler.execute();
			handler.finish();
			return ctx.getRows();
		}
		finally
		{
			HttpRequestFactory.setCurrentStatement(null);
		}
	}

	/** The query with another WHERE; with a planner, ORDER BY keeps only the entries it can sort by. */
	private static SelectQuery copy(SelectQuery query, Condition where, TableInfo table, MarketplaceQuery planner)
	{
		SelectQuery q = new SelectQuery(null);
		q.setFrom(query.getFrom());
		q.setWhere(where);
		if (planner == null)
		{
			q.setOrderBy(query.getOrderBy());
			return q;
		}
		SqlNodeList<OrderByItem> order = new SqlNodeList<OrderByItem>();
		if (query.getOrderBy() != null)
		{
			for (OrderByItem item : query.getOrderBy())
			{
				if (item.getColumnName() != null && table.getColumn(item.getColumnName()) != null && ownTable(query.getFrom(), item, table)
						&& planner.canSort(new SortOrder(item)))
					order.add(item);
			}
		}
		q.setOrderBy(order);
		return q;
	}

	/** The condition with node replaced by part. */
	private static Condition replace(Condition condition, SqlNode node, Condition part)
	{
		if (condition == node)
			return part;
		if (condition instanceof LogicalCondition)
		{
			LogicalCondition l = (LogicalCondition) condition;
			return (Condition) l.withChildren(new SqlNode[] { replace(l.getLeft(), node, part), replace(l.getRight(), node, part) });
		}
		return condition;
	}

	/** An ORDER BY entry unqualified, or qualified by the name or alias table has in the FROM. */
	private static boolean ownTable(TableReference from, OrderByItem item, TableInfo table)
	{
		SqlExpression e = item.getExpression();
		if (!(e instanceof ColumnReference) || ((ColumnReference) e).getTable() == null || StringUtils.isEmpty(((ColumnReference) e).getTable().getTableName()))
			return true;
		TableReference qualifier = ((ColumnReference) e).getTable();
		for (TableReference t = from; t != null; t = t.getJoin() == null ? null : t.getJoin().getRightTable())
		{
			if (table.getName().equalsIgnoreCase(t.getTableName()) && (t == qualifier || qualifier.getTableName().equalsIgnoreCase(t.getExposedName())
					|| (qualifier.getAlias() == null && qualifier.getTableName().equalsIgnoreCase(t.getTableName()))))
				return true;
		}
		return false;
	}
}
