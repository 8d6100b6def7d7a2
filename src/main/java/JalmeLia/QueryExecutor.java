/*
 * Runs parsed statements in memory over the tables of the connection's catalog. execute dispatches
 * by statement type: queries pass through rewrite, then runQuery, query and either select or
 * setOperation, which read each FROM entry with tableRows, join with nested loops, filter, group,
 * project, sort and apply LIMIT/OFFSET before max-rows trims the final list. Column references are
 * bound to positions in a Rows buffer by bind and resolve before evaluation, and one RowView is
 * repointed at each row in turn. Views are saved through ViewStore, and their SQL is parsed and
 * rewritten again each time they are read.
 */
package JalmeLia;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SQL engine of a connection: runs parsed statements over the catalog's tables and returns
 * plans. Rows are read from their tables, joined, filtered, grouped, projected, sorted and cut to
 * LIMIT/OFFSET and max-rows in memory.
 */
public class QueryExecutor implements QueryEngine, QueryContext
{

	static final String SYSTEM_SCHEMA = "information_schema";
	private static final NodeVisitor LABELER = new SelectLabeler();

	private final ConnectionSettings settings;

	public QueryExecutor(ConnectionSettings settings, Object owner)
	{
		this.settings = settings;
	}

	public ConnectionSettings getSettings()
	{
		return this.settings;
	}

	/**
	 * Each call asks SchemaList.of for the catalog; this class keeps no copy of it.
	 */
	SchemaList getCatalog() throws DataAccessException
	{
		return SchemaList.of(this.settings);
	}

	public PreparedQuery prepare(SqlCommand command)
	{
		return new CommandHandler(this.settings, command);
	}

	/** Runs a prepared command; row reads pass through the telemetry steps. */
	public QueryPlan execute(PreparedQuery query, QueryParameters parameters, int options) throws Exception
	{
		SqlCommand cmd = query.getCommand();
		// A ParameterList passed in wins; otherwise the command's own parameters are used, or an
		// empty list when those are null, so evaluation always has a parameter list.
		ParameterList params = parameters instanceof ParameterList ? (ParameterList)parameters : cmd.getParameters();
		RowContext ctx = new RowContext(this, params == null ? new ParameterList() : params);
		SqlStatement s = cmd.getStatement();
		QueryPlan plan;
		if (s instanceof QueryStatement)
		{
			// rewrite changes the statement in place, so it must run before runQuery reads it.
			rewrite((QueryStatement)s, cmd.getMaxRows());
			plan = runQuery((QueryStatement)s, ctx);
			List rows = ((ListResult)plan).getRows();
			// Max-rows is applied again to the finished list by clearing its tail in place; with
			// maxRows 10 and 25 rows, rows 10 to 24 are dropped, and 0 or less means no cap.
			if (cmd.getMaxRows() > 0 && rows.size() > cmd.getMaxRows())
				rows.subList(cmd.getMaxRows(), rows.size()).clear();
		}
		else if (s instanceof ExecStatement)
			plan = runProcedure((ExecStatement)s, ctx);
		else if (s instanceof ViewStatement)
			plan = runView((ViewStatement)s);
		else
			throw new DataAccessException("Query", "The statement cannot be run as a query: " + s.getSql());
		return new DelegatingRowSource(this.settings, plan, getCatalog().telemetry);
	}

	/** Runs SQL text and returns its rows as name/value rows (values as text). */
	public static AuthProperties[] execute(String sql, ConnectionSettings connection) throws DataAccessException
	{
		// Builds a separate engine for this one statement; each result row becomes a property map
		// keyed by column label with every value turned into text.
		try
		{
			QueryExecutor engine = new QueryExecutor(connection, null);
			QueryPlan plan = engine.execute(engine.prepare(new SqlCommand(SqlStatement.parse(sql), 1)), new ParameterList(), 0);
			List<AuthProperties> rows = new ArrayList<AuthProperties>();
			ColumnSpec[] cols = plan.getColumns();
			while (plan.next())
			{
				AuthProperties row = PropertiesFactory.create();
				for (int i = 0; i < cols.length; i++)
					row.put(cols[i].getLabel(), SqlValues.toText(plan.getValue(i)));
				rows.add(row);
			}
			plan.close();
			return rows.toArray(new AuthProperties[0]);
		}
		catch (DataAccessException e)
		{
			// DataAccessException passes through unchanged; any other exception is wrapped with
			// its message and kept as the cause.
			throw e;
		}
		catch (Exception e)
		{
			throw new DataAccessException("Query", e.getMessage(), e);
		}
	}

	/**
	 * The rewrite pipeline every query passes: max-rows pushdown into a derived table, alias
	 * qualifiers bound to their FROM entries, then plain derived tables merged into their query.
	 */
	void rewrite(QueryStatement s, int maxRows) throws Exception
	{
		// Max-rows pushdown applies only to a plain SELECT, not to a set operation.
		if (s instanceof SelectQuery)
			new LimitInjectingTransformer(s).transformStatement(s, new TransformContext(maxRows));
		List<Exception> errors = new ArrayList<Exception>();
		new AliasReferenceRewriter(null, errors).rewriteStatement(s, this);
		// The rewriter collects errors instead of throwing; only the first one is raised.
		if (!errors.isEmpty())
			throw errors.get(0);
		// Flattening runs after the alias qualifiers are bound to their FROM entries.
		DerivedTableFlattener.flatten(s);
	}

	SchemaSource viewSchema() throws DataAccessException
	{
		return getCatalog().find(ViewStore.schemaName(this.settings)).source;
	}

	/** CREATE, ALTER and DROP LOCAL VIEW; the view's query must name tables that exist. */
	private QueryPlan runView(ViewStatement s) throws Exception
	{
		SchemaSource views = viewSchema();
		TableInfo existing = views.getTable(s.getViewName());
		// ALTER and DROP need an existing entry that is a view; a plain table of that name fails
		// the same way.
		if (s.getType() != StatementType.CREATE_VIEW && (existing == null || !existing.isView()))
			throw new DataAccessException("Views", "The view " + s.getViewName() + " does not exist.");
		if (s.getType() == StatementType.DROP_VIEW)
			views.removeView(s.getViewName());
		else
		{
			// CREATE also rejects a name already used by a table of the first catalog schema, not
			// only by a view.
			if (s.getType() == StatementType.CREATE_VIEW && (existing != null || getCatalog().schemas.get(0).metadata.getTable(s.getViewName()) != null))
				throw new DataAccessException("Views", "A table or view named " + s.getViewName() + " already exists.");
			// The view's SQL is parsed and its tables checked before anything is stored, so a
			// failure leaves the view schema unchanged.
			checkTables(SqlStatement.parse(s.getQuery()));
			TableInfo v = new TableInfo(s.getViewName());
			v.setViewSql(s.getQuery());
			views.addView(v);
		}
		// The whole view schema is saved after every create, alter or drop; the plan returned
		// reports zero rows.
		ViewStore.save(this.settings, views);
		return new EmptyResultPlan(null, null).setRowCount(0).build();
	}

	/** Fails naming the first table of the query (FROM trees and subqueries) that does not exist. */
	private void checkTables(Object node) throws DataAccessException
	{
		if (node instanceof SetOperationStatement)
		{
			checkTables(((SetOperationStatement)node).getLeft());
			checkTables(((SetOperationStatement)node).getRight());
		}
		else if (node instanceof SelectQuery)
		{
			SelectQuery q = (SelectQuery)node;
			// A SelectQuery that wraps another query through body is checked through that inner
			// query as well as its own clauses.
			checkTables(q.body);
			checkTables(q.getFrom());
			for (SelectItem i : q.getSelectItems())
				checkTables(i);
			checkTables(q.getWhere());
		}
		else if (node instanceof TableReference)
		{
			// Walks the join chain: each join's right table carries the next join, so one loop
			// visits every table of the FROM list.
			for (TableReference t = (TableReference)node; t != null; t = t.getJoin() == null ? null : t.getJoin().getRightTable())
			{
				if (t.isNested())
					checkTables(t.getNested());
				else if (t.getSubquery() != null)
					checkTables(t.getSubquery());
				else if (SYSTEM_SCHEMA.equalsIgnoreCase(t.getSchema()))
					continue;
				else
					findTable(t.getSchema(), t.getTableName());
			}
		}
		else if (node instanceof NestedQueryExpression)
			checkTables(((NestedQueryExpression)node).getQuery());
		else if (node instanceof SqlNode)
		{
			for (SqlNode c : ((SqlNode)node).getChildren())
				checkTables(c);
			// A subquery on the right of a comparison is also visited explicitly, in addition to
			// the node's children.
			if (node instanceof ComparisonCondition && ((ComparisonCondition)node).getRight() instanceof NestedQueryExpression)
				checkTables(((ComparisonCondition)node).getRight());
		}
	}

	private QueryPlan runProcedure(ExecStatement s, RowContext ctx) throws Exception
	{
		LinkedHashMap<String, Object> args = new LinkedHashMap<String, Object>();
		// Each argument is evaluated once with no current row; the LinkedHashMap keeps the
		// arguments in the order they were written.
		for (Map.Entry<String, Expression> e : s.getArguments().entrySet())
			args.put(e.getKey(), e.getValue().evaluate(ctx, null));
		QueryPlan p = new MarketplaceProcedures().execute(this.settings, s.getProcedureName(), args);
		// A null plan from the procedure set means no procedure of that name.
		if (p == null)
			throw new DataAccessException("Query", "The procedure " + s.getProcedureName() + " does not exist.");
		return p;
	}

	// ---- rows in memory

	/** Columns, the exposed table name of each, and the rows. */
	static final class Rows
	{
		/**
		 * columns and qualifiers are parallel arrays; the qualifier is the exposed table name that
		 * resolve and star expansion match against, and it is null for results of SELECT and set
		 * operations.
		 */
		ColumnSpec[] columns;
		String[] qualifiers;
		List<Object[]> data = new ArrayList<Object[]>();

		Rows(ColumnSpec[] columns, String qualifier)
		{
			this.columns = columns;
			this.qualifiers = new String[columns.length];
			Arrays.fill(this.qualifiers, qualifier);
		}
	}

	/** A one-row plan over the row being evaluated. */
	static final class RowView extends QueryPlan
	{
		/**
		 * One RowView is reused for many rows: at() swaps current, so an evaluation sees only the
		 * row set last; next() always returns false because the view is never iterated.
		 */
		final ColumnSpec[] columns;
		Object[] current;

		RowView(ColumnSpec[] columns)
		{
			this.columns = columns;
		}

		RowView at(Object[] row)
		{
			this.current = row;
			return this;
		}

		@Override
		public boolean next()
		{
			return false;
		}

		@Override
		public Object getValue(int index)
		{
			return this.current[index];
		}

		@Override
		public ColumnSpec[] getColumns()
		{
			return this.columns;
		}
	}

	/** Runs a SELECT or set operation and returns its rows. */
	QueryPlan runQuery(QueryStatement q, RowContext outer) throws Exception
	{
		Rows r = query(q, outer);
		ColumnSpec[] cols = new ColumnSpec[r.columns.length];
		for (int i = 0; i < cols.length; i++)
			cols[i] = r.columns[i];
		return new ListResult(q, r.data, cols);
	}

	Rows query(QueryStatement q, RowContext outer) throws Exception
	{
		// The nested query gets a fresh context that shares only outer's parameters.
		RowContext ctx = new RowContext(this, outer.getParameters());
		if (q instanceof SetOperationStatement)
			return setOperation((SetOperationStatement)q, ctx);
		// A SELECT whose body is set stands for that inner query, which is run in its place.
		if (((SelectQuery)q).body != null)
			return query(((SelectQuery)q).body, ctx);
		return select((SelectQuery)q, ctx);
	}

	private Rows setOperation(SetOperationStatement s, RowContext ctx) throws Exception
	{
		Rows left = query((QueryStatement)s.getLeft(), ctx);
		Rows right = query((QueryStatement)s.getRight(), ctx);
		// Only the column counts are compared; the result takes the left side's column specs.
		if (left.columns.length != right.columns.length)
			throw new DataAccessException("Query", "The queries of " + s.getOperator() + " return different numbers of columns.");
		Rows out = new Rows(left.columns, null);
		List<Object[]> rows = new ArrayList<Object[]>();
		if (s.getOperator().equals("UNION"))
		{
			rows.addAll(left.data);
			rows.addAll(right.data);
			if (!s.isAll())
				rows = distinct(rows);
		}
		else
		{
			// ALL counts the right side's rows: each left row uses up one equal right row.
			Map<List<Object>, Integer> other = new LinkedHashMap<List<Object>, Integer>();
			for (Object[] r : right.data)
				other.merge(key(r), 1, Integer::sum);
			// Example for INTERSECT ALL with left [a, a, b] and right [a]: the counts start at {a:
			// 1}; the first a finds 1 and is kept, leaving 0; the second a finds 0 and is dropped;
			// b finds no entry and is dropped, giving [a]. EXCEPT ALL on the same input keeps the
			// second a and b. Without ALL the left side is deduplicated and counts are never used
			// up.
			boolean keep = s.getOperator().equals("INTERSECT");
			for (Object[] r : s.isAll() ? left.data : distinct(left.data))
			{
				Integer n = other.get(key(r));
				if ((n != null && n > 0) == keep)
					rows.add(r);
				if (s.isAll() && n != null)
					other.put(key(r), n - 1);
			}
		}
		out.data = rows;
		if (!s.getOrderBy().isEmpty())
		{
			Object[][] keys = new Object[rows.size()][];
			RowView view = new RowView(out.columns);
			for (int i = 0; i < keys.length; i++)
			{
				keys[i] = new Object[s.getOrderBy().size()];
				for (int k = 0; k < keys[i].length; k++)
				{
					SqlExpression e = s.getOrderBy().get(k).getExpression();
					// ORDER BY of a set operation may only name a result column, by label or
					// position; there are no source rows to evaluate other expressions on.
					int idx = outputIndex(e, out.columns, null);
					if (idx < 0)
						throw new DataAccessException("Query", "ORDER BY of " + s.getOperator() + " must name a result column: " + e + ".");
					keys[i][k] = rows.get(i)[idx];
				}
			}
			out.data = sort(rows, keys, s.getOrderBy());
		}
		// LIMIT and OFFSET apply after sorting, to the combined rows.
		out.data = limit(out.data, s.getLimit(), s.getOffsetNode(), ctx);
		return out;
	}

	private static List<Object> key(Object[] row)
	{
		List<Object> k = new ArrayList<Object>();
		for (Object v : row)
			k.add(v instanceof Number ? (Object)SqlValues.toNumber(v).stripTrailingZeros() : v);
		return k;
	}

	private static List<Object[]> distinct(List<Object[]> rows)
	{
		// Keeps the first row of each key, so the input order is preserved.
		Set<List<Object>> seen = new HashSet<List<Object>>();
		List<Object[]> out = new ArrayList<Object[]>();
		for (Object[] r : rows)
		{
			if (seen.add(key(r)))
				out.add(r);
		}
		return out;
	}

	private Rows select(SelectQuery q, RowContext ctx) throws Exception
	{
		// Without FROM there is one empty row, so SELECT 1 yields exactly one row.
		Rows src = q.getFrom() == null ? new Rows(new ColumnSpec[0], null) : from(q.getFrom(), q, ctx);
		if (q.getFrom() == null)
			src.data.add(new Object[0]);
		ctx.setSourceColumns(src.columns);
		RowView view = new RowView(src.columns);
		// WHERE
		if (q.getWhere() != null)
		{
			// References are bound to source positions before evaluation; only a TRUE result keeps
			// a row, so a null condition drops it.
			bind(q.getWhere(), src);
			List<Object[]> kept = new ArrayList<Object[]>();
			for (Object[] r : src.data)
			{
				if (Boolean.TRUE.equals(SqlValues.toBoolean(q.getWhere().evaluate(ctx, view.at(r)))))
					kept.add(r);
			}
			src.data = kept;
		}
		// The select list, with * expanded.
		List<Expression> exprs = new ArrayList<Expression>();
		List<ColumnSpec> outCols = new ArrayList<ColumnSpec>();
		for (SelectItem item : q.getSelectItems())
		{
			SqlExpression e = item.getExpression();
			if (e instanceof AllColumnsExpression)
			{
				TableReference t = ((AllColumnsExpression)e).getTable();
				boolean any = false;
				for (int i = 0; i < src.columns.length; i++)
				{
					// An unqualified star takes every source column; a qualified one takes the
					// columns whose qualifier equals the table's exposed name, ignoring case, each
					// as a reference already bound to its position.
					if (t == null || StringUtils.equalsIgnoreCase(src.qualifiers[i], t.getExposedName()))
					{
						ColumnReference c = new ColumnReference(null, src.columns[i].getName(), null);
						c.boundIndex = i;
						exprs.add(c);
						outCols.add(new Column2(src.columns[i], src.columns[i].getLabel()));
						any = true;
					}
				}
				if (t != null && !any)
					throw new DataAccessException("Query", "The table or alias " + t.getExposedName() + " is not in the FROM clause.");
				continue;
			}
			Expression x = (Expression)e;
			bind(x, src);
			if (item.parseNode != null && !item.hasAlias())
				LABELER.visit(item.parseNode, item);
			// The label is the alias, else a plain column's name, else the label from the labeler,
			// else the expression's SQL text.
			String label = item.hasAlias() ? item.getAlias() : (x instanceof ColumnReference ? ((ColumnReference)x).getColumnName() : item.getLabel() != null ? item.getLabel() : x.toSql());
			// A bound column reference reuses its source column's spec under the new label; any
			// other expression gets the type it resolves to.
			if (x instanceof ColumnReference && ((ColumnReference)x).boundIndex >= 0)
				outCols.add(new Column2(src.columns[((ColumnReference)x).boundIndex], label));
			else
				outCols.add(new Column2(x.resolveType(ctx), label));
			exprs.add(x);
		}
		ColumnSpec[] cols = outCols.toArray(new ColumnSpec[0]);
		// Groups: one per GROUP BY key, or one over all rows when aggregates stand alone.
		boolean grouped = !q.getGroupBy().isEmpty() || q.getHaving() != null || hasAggregate(exprs);
		List<List<Object[]>> groups = new ArrayList<List<Object[]>>();
		if (grouped)
		{
			LinkedHashMap<List<Object>, List<Object[]>> byKey = new LinkedHashMap<List<Object>, List<Object[]>>();
			for (Object g : q.getGroupBy())
				bind((Expression)g, src);
			for (Object[] r : src.data)
			{
				Object[] k = new Object[q.getGroupBy().size()];
				for (int i = 0; i < k.length; i++)
					k[i] = ((Expression)q.getGroupBy().get(i)).evaluate(ctx, view.at(r));
				// Keys are normalized by key(), and the LinkedHashMap keeps groups in the order
				// their first row appeared.
				byKey.computeIfAbsent(key(k), x -> new ArrayList<Object[]>()).add(r);
			}
			groups.addAll(byKey.values());
			// With no input rows and no GROUP BY there is still one empty group, so SELECT
			// COUNT(*) over an empty table returns one row; with GROUP BY an empty input returns
			// none.
			if (groups.isEmpty() && q.getGroupBy().isEmpty())
				groups.add(new ArrayList<Object[]>());
			if (q.getHaving() != null)
				bindOutput(q.getHaving(), src, q, exprs);
		}
		else
		{
			for (Object[] r : src.data)
				groups.add(java.util.Collections.singletonList(r));
		}
		// Project, keep HAVING matches and compute the sort keys.
		List<Object[]> out = new ArrayList<Object[]>();
		List<Object[]> keys = new ArrayList<Object[]>();
		SqlNodeList<OrderByItem> order = q.getOrderBy();
		Expression[] orderExprs = new Expression[order.size()];
		int[] orderIdx = new int[order.size()];
		for (int k = 0; k < orderExprs.length; k++)
		{
			// An ORDER BY entry that names a result column reuses the projected value, e.g. ORDER
			// BY 2 gives index 1; any other entry is bound to the source and evaluated per group.
			orderIdx[k] = outputIndex(order.get(k).getExpression(), cols, q);
			if (orderIdx[k] < 0)
			{
				orderExprs[k] = (Expression)order.get(k).getExpression();
				bind(orderExprs[k], src);
			}
		}
		// An empty group is evaluated against this all-null row, so plain column references in it
		// read null.
		Object[] empty = new Object[src.columns.length];
		for (List<Object[]> g : groups)
		{
			// The context's group is what aggregates read; it is reset after the loop so later
			// evaluations do not see the last group.
			ctx.setGroup(grouped ? g : null);
			Object[] first = g.isEmpty() ? empty : g.get(0);
			view.at(first);
			if (q.getHaving() != null && !Boolean.TRUE.equals(SqlValues.toBoolean(q.getHaving().evaluate(ctx, view))))
				continue;
			Object[] row = new Object[exprs.size()];
			for (int i = 0; i < row.length; i++)
				row[i] = exprs.get(i).evaluate(ctx, view);
			Object[] k = new Object[orderExprs.length];
			for (int i = 0; i < k.length; i++)
				k[i] = orderIdx[i] >= 0 ? row[orderIdx[i]] : orderExprs[i].evaluate(ctx, view);
			out.add(row);
			keys.add(k);
		}
		ctx.setGroup(null);
		if (!order.isEmpty())
		{
			// Rows travel through sort wrapped as [row, index], with keys in the same order, and
			// are unwrapped afterwards.
			List<Object[]> sorted = sort(zip(out, keys), keys.toArray(new Object[0][]), order);
			out = new ArrayList<Object[]>();
			for (Object[] r : sorted)
				out.add((Object[])r[0]);
		}
		// DISTINCT runs after sorting and keeps first occurrences, so the sorted order survives.
		if (q.isDistinct())
			out = distinct(out);
		Rows result = new Rows(cols, null);
		result.data = limit(out, q.getLimit(), q.getOffsetNode(), ctx);
		return result;
	}

	private static List<Object[]> zip(List<Object[]> rows, List<Object[]> keys)
	{
		List<Object[]> z = new ArrayList<Object[]>();
		// The index only carries each row's position along; sort orders by position in the keys
		// array, not by this value.
		for (int i = 0; i < rows.size(); i++)
			z.add(new Object[] { rows.get(i), i });
		return z;
	}

	/** The result column an ORDER BY entry names: by alias or name, or by position; else -1. */
	private static int outputIndex(SqlExpression e, ColumnSpec[] cols, SelectQuery q) throws DataAccessException
	{
		// A numeric literal is a 1-based position truncated by intValue, so 2 selects index 1 and
		// 1.9 selects index 0; a position past the column count fails.
		if (e instanceof TypedValue && ((TypedValue)e).getType() == DataType.NUMBER)
		{
			int n = SqlValues.toNumber(((TypedValue)e).getLiteral().getValue()).intValue();
			if (n < 1 || n > cols.length)
				throw new DataAccessException("Query", "ORDER BY position " + n + " is out of range.");
			return n - 1;
		}
		// An unqualified name matches result labels ignoring case, and the first match wins; a
		// qualified name always gives -1.
		if (e instanceof ColumnReference && ((ColumnReference)e).getTable() == null)
		{
			for (int i = 0; i < cols.length; i++)
			{
				if (cols[i].getLabel().equalsIgnoreCase(((ColumnReference)e).getColumnName()))
					return i;
			}
		}
		return -1;
	}

	/** Sorts rows by precomputed keys (row i has keys[i]); stable. */
	private static List<Object[]> sort(List<Object[]> rows, Object[][] keys, SqlNodeList<OrderByItem> order)
	{
		// Sorting an index array lets keys[i] stay tied to rows[i]; Arrays.sort on objects is
		// stable, so ties keep their input order.
		Integer[] idx = new Integer[rows.size()];
		for (int i = 0; i < idx.length; i++)
			idx[i] = i;
		Comparator<Integer> cmp = (a, b) ->
		{
			for (int k = 0; k < order.size(); k++)
			{
				OrderByItem o = order.get(k);
				Object x = keys[a][k], y = keys[b][k];
				boolean desc = o.getDirection() == SortDirection.DESC;
				int c;
				if (x == null || y == null)
				{
					if (x == y)
						continue;
					// Nulls go first when NULLS FIRST is given or by default for ascending order,
					// last otherwise; the result is not flipped for DESC because nullsFirst
					// already accounts for it. Ascending, null against 5 gives -1.
					boolean nullsFirst = o.getNullOrdering() == NullOrdering.FIRST || (o.getNullOrdering() == NullOrdering.DEFAULT && !desc);
					c = (x == null) == nullsFirst ? -1 : 1;
					return c;
				}
				String coll = o.getCollation() == null ? "" : o.getCollation().toLowerCase();
				// Case-insensitive collations (NOCASE, *_ci) compare text ignoring case.
				c = (coll.equals("nocase") || coll.endsWith("_ci")) && x instanceof String && y instanceof String ? ((String)x).compareToIgnoreCase((String)y) : SqlValues.compare(x, y);
				if (c != 0)
					return desc ? -c : c;
			}
			return 0;
		};
		Arrays.sort(idx, cmp);
		List<Object[]> out = new ArrayList<Object[]>();
		for (Integer i : idx)
			out.add(rows.get(i));
		return out;
	}

	private List<Object[]> limit(List<Object[]> rows, SqlNode limit, SqlNode offset, RowContext ctx) throws Exception
	{
		int off = offset == null ? 0 : count(offset, ctx, "OFFSET");
		int lim = limit == null ? -1 : count(limit, ctx, "LIMIT");
		// With 10 rows, OFFSET 8 LIMIT 5 gives end min(10, 13) = 10, so rows 8 and 9; LIMIT 0
		// gives an empty list, and -1 means no limit. The sum is taken as long so a large limit
		// cannot overflow.
		if (off >= rows.size())
			return new ArrayList<Object[]>();
		int end = lim < 0 ? rows.size() : (int)Math.min(rows.size(), (long)off + lim);
		return new ArrayList<Object[]>(rows.subList(off, end));
	}

	private int count(SqlNode n, RowContext ctx, String what) throws Exception
	{
		// The count is evaluated with no current row; null or negative fails, and fractions are
		// truncated by intValue, so 2.7 gives 2.
		BigDecimal v = SqlValues.toNumber(((Expression)n).evaluate(ctx, null));
		if (v == null || v.signum() < 0)
			throw new DataAccessException("Query", what + " must be a number of rows that is not negative.");
		return v.intValue();
	}

	// ---- FROM

	private Rows from(TableReference t, SelectQuery q, RowContext ctx) throws Exception
	{
		Rows left = tableRows(t, q, ctx);
		// Joins are applied left to right, each one to the rows accumulated so far.
		for (Join j = t.getJoin(); j != null; j = j.getRightTable().getJoin())
			left = join(left, j, tableRows(j.getRightTable(), q, ctx), ctx);
		return left;
	}

	private Rows join(Rows left, Join j, Rows right, RowContext ctx) throws Exception
	{
		// Each output row is the left row's values followed by the right row's, and the qualifiers
		// follow the same layout; USING columns therefore appear once from each side.
		int ln = left.columns.length, rn = right.columns.length;
		ColumnSpec[] cols = new ColumnSpec[ln + rn];
		System.arraycopy(left.columns, 0, cols, 0, ln);
		System.arraycopy(right.columns, 0, cols, ln, rn);
		Rows out = new Rows(cols, null);
		System.arraycopy(left.qualifiers, 0, out.qualifiers, 0, ln);
		System.arraycopy(right.qualifiers, 0, out.qualifiers, ln, rn);
		Condition on = j.getCondition();
		int[][] using = null;
		// Each USING name is resolved separately in the left and the right columns, and fails if
		// it is missing or ambiguous on either side.
		if (j.getUsingColumns() != null)
		{
			using = new int[j.getUsingColumns().size()][];
			for (int u = 0; u < using.length; u++)
				using[u] = new int[] { resolve(null, j.getUsingColumns().get(u), left), resolve(null, j.getUsingColumns().get(u), right) };
		}
		if (on != null)
			bind(on, out);
		RowView view = new RowView(cols);
		boolean[] rightMatched = new boolean[right.data.size()];
		for (Object[] l : left.data)
		{
			boolean matched = false;
			for (int ri = 0; ri < right.data.size(); ri++)
			{
				Object[] r = right.data.get(ri);
				Object[] row = new Object[ln + rn];
				System.arraycopy(l, 0, row, 0, ln);
				System.arraycopy(r, 0, row, ln, rn);
				boolean ok = true;
				// USING takes precedence over ON; a null never matches under USING, and with
				// neither condition every pair matches.
				if (using != null)
				{
					for (int[] u : using)
						ok &= l[u[0]] != null && r[u[1]] != null && SqlValues.compare(l[u[0]], r[u[1]]) == 0;
				}
				else if (on != null)
					ok = Boolean.TRUE.equals(SqlValues.toBoolean(on.evaluate(ctx, view.at(row))));
				if (ok)
				{
					out.data.add(row);
					matched = true;
					rightMatched[ri] = true;
				}
			}
			// An unmatched left row of a LEFT or FULL join is kept with nulls for all right
			// columns.
			if (!matched && (j.getJoinType() == JoinType.LEFT || j.getJoinType() == JoinType.FULL))
			{
				Object[] row = new Object[ln + rn];
				System.arraycopy(l, 0, row, 0, ln);
				out.data.add(row);
			}
		}
		// Right rows that matched no left row are appended after all the left-driven rows, with
		// nulls for all left columns.
		if (j.getJoinType() == JoinType.RIGHT || j.getJoinType() == JoinType.FULL)
		{
			for (int ri = 0; ri < right.data.size(); ri++)
			{
				if (!rightMatched[ri])
				{
					Object[] row = new Object[ln + rn];
					System.arraycopy(right.data.get(ri), 0, row, ln, rn);
					out.data.add(row);
				}
			}
		}
		return out;
	}

	/** The rows of one FROM entry: a nested join, a derived table, a system table or a catalog table. */
	private Rows tableRows(TableReference t, SelectQuery q, RowContext ctx) throws Exception
	{
		if (t.isNested())
		{
			Rows r = from(t.getNested(), q, ctx);
			// An alias on a nested join replaces the qualifiers of all its columns.
			if (!StringUtils.isEmpty(t.getAlias()))
				Arrays.fill(r.qualifiers, t.getAlias());
			return r;
		}
		if (t.getSubquery() != null)
			return requalify(query(t.getSubquery(), ctx), t.getAlias());
		if (SYSTEM_SCHEMA.equalsIgnoreCase(t.getSchema()))
			return requalify(toRows(SystemTables.select(this, t.getTableName(), q)), t.getExposedName());
		TableInfo table = findTable(t.getSchema(), t.getTableName());
		// A view's SQL is parsed and rewritten, with no max-rows, every time the view is read,
		// then run as a nested query.
		if (table.isView())
		{
			QueryStatement v = (QueryStatement)SqlStatement.parse(table.getViewSql());
			rewrite(v, -1);
			return requalify(query(v, ctx), t.getExposedName());
		}
		Rows r = new Rows(table.getQueryColumns(), t.getExposedName());
		if (table.getRows() != null)
		{
			// Stored rows follow getColumns while the result follows getQueryColumns; each query
			// column is found by equals in getColumns, and a column not found reads null.
			int[] keep = new int[r.columns.length];
			for (int i = 0; i < keep.length; i++)
				keep[i] = Arrays.asList(table.getColumns()).indexOf(r.columns[i]);
			for (Object[] row : table.getRows())
			{
				Object[] out = new Object[keep.length];
				for (int i = 0; i < keep.length; i++)
					out[i] = keep[i] < 0 ? null : row[keep[i]];
				r.data.add(out);
			}
			return r;
		}
		QueryPlan plan = new MarketplaceRowProvider().select(this.settings, table, q);
		// A report table's columns are known once its report is read.
		r = new Rows(table.getQueryColumns(), t.getExposedName());
		ColumnSpec[] pc = plan.getColumns();
		int[] map = new int[r.columns.length];
		for (int i = 0; i < map.length; i++)
		{
			map[i] = -1;
			for (int k = 0; k < pc.length; k++)
			{
				// Provider columns are matched by name ignoring case; the loop does not stop, so
				// the last matching provider column wins and an unmatched one reads null.
				if (pc[k].getName().equalsIgnoreCase(r.columns[i].getName()))
					map[i] = k;
			}
		}
		try
		{
			while (plan.next())
			{
				Object[] row = new Object[map.length];
				for (int i = 0; i < map.length; i++)
					row[i] = map[i] < 0 ? null : toColumnValue(plan.getValue(map[i]), r.columns[i]);
				r.data.add(row);
			}
		}
		finally
		{
			// The provider plan is closed even when a value fails to convert.
			plan.close();
		}
		return r;
	}

	private static Rows requalify(Rows r, String qualifier)
	{
		// Changes the qualifiers in place and returns the same Rows.
		Arrays.fill(r.qualifiers, qualifier);
		return r;
	}

	private static Rows toRows(QueryPlan plan) throws Exception
	{
		Rows r = new Rows(plan.getColumns(), null);
		while (plan.next())
		{
			Object[] row = new Object[r.columns.length];
			for (int i = 0; i < row.length; i++)
				row[i] = plan.getValue(i);
			r.data.add(row);
		}
		plan.close();
		return r;
	}

	/** The table or view of this name in the named schema, or in the connection's schema. */
	TableInfo findTable(String schema, String name) throws DataAccessException
	{
		SchemaList catalog = getCatalog();
		// Without a schema the first schema of the catalog is used, and only then the view schema;
		// a named schema never falls back to views.
		SchemaEntry e = StringUtils.isEmpty(schema) ? catalog.schemas.get(0) : catalog.find(schema);
		if (e == null)
			throw new DataAccessException("Query", "The schema " + schema + " does not exist.");
		TableInfo t = e.metadata.getTable(name);
		if (t == null && StringUtils.isEmpty(schema))
			t = viewSchema().getTable(name);
		if (t == null)
			throw new DataAccessException("Query", "The table " + name + " does not exist.");
		return t;
	}

	/** A value of a column converted from text (or another type) to the column's type. */
	static Object toColumnValue(Object v, ColumnSpec c) throws DataAccessException
	{
		// Only strings are converted; any other value, and null, is returned as it is.
		if (v == null || !(v instanceof String))
			return v;
		String s = (String)v;
		try
		{
			switch (c.getDataType())
			{
				// An empty string becomes null for number and boolean columns, but whitespace
				// alone is not empty and fails to parse after trimming.
				case Types.INTEGER: case Types.SMALLINT: return s.isEmpty() ? null : Integer.valueOf(s.trim());
				case Types.BIGINT: return s.isEmpty() ? null : Long.valueOf(s.trim());
				case Types.DOUBLE: case Types.REAL: return s.isEmpty() ? null : Double.valueOf(s.trim());
				case Types.DECIMAL: return s.isEmpty() ? null : new BigDecimal(s.trim());
				// Only "true" in any case or "1" give true; any other text, such as "yes", gives
				// false.
				case Types.BOOLEAN: return s.isEmpty() ? null : Boolean.valueOf(s.trim().equalsIgnoreCase("true") || s.trim().equals("1"));
				default: return s;
			}
		}
		catch (NumberFormatException e)
		{
			throw new DataAccessException("Query", "The value '" + s + "' of the column " + c.getName() + " is not a " + c.getTypeName() + ".");
		}
	}

	// ---- binding column references

	/** Binds every column reference under e to a position of the source row. */
	void bind(SqlNode e, Rows src) throws DataAccessException
	{
		// Subqueries are skipped here; their references are bound when the subquery itself runs.
		if (e == null || e instanceof NestedQueryExpression)
			return;
		if (e instanceof ColumnReference)
		{
			ColumnReference c = (ColumnReference)e;
			// A reference that bindOutput redirected to a select item binds that item's expression
			// instead.
			if (c.getExpression() != null)
				bind(c.getExpression(), src);
			else
				c.boundIndex = resolve(c.getTable(), c.getColumnName(), src);
			return;
		}
		for (SqlNode child : e.getChildren())
			bind(child, src);
	}

	/** HAVING may name result aliases as well as source columns. */
	private void bindOutput(SqlNode e, Rows src, SelectQuery q, List<Expression> exprs) throws DataAccessException
	{
		if (e instanceof ColumnReference && ((ColumnReference)e).getTable() == null)
		{
			for (SelectItem item : q.getSelectItems())
			{
				// An unqualified name equal to the alias of a non-column item is redirected to
				// that item's expression; in SELECT COUNT(*) AS n ... HAVING n > 1, n evaluates
				// COUNT(*). An alias of a plain column falls through to source resolution.
				if (item.hasAlias() && item.getAlias().equalsIgnoreCase(((ColumnReference)e).getColumnName()) && !(item.getExpression() instanceof ColumnReference))
				{
					((ColumnReference)e).expression = item.getExpression();
					bind(item.getExpression(), src);
					return;
				}
			}
		}
		if (e instanceof ColumnReference || e instanceof NestedQueryExpression)
		{
			bind(e, src);
			return;
		}
		for (SqlNode child : e.getChildren())
			bindOutput(child, src, q, exprs);
	}

	private static int resolve(TableReference qualifier, String column, Rows src) throws DataAccessException
	{
		int found = -1;
		boolean qualifierSeen = qualifier == null;
		for (int i = 0; i < src.columns.length; i++)
		{
			if (qualifier != null)
			{
				// With a qualifier only columns whose exposed name matches are considered; finding
				// none of them means the table is not in FROM.
				if (!StringUtils.equalsIgnoreCase(src.qualifiers[i], qualifier.getExposedName()))
					continue;
				qualifierSeen = true;
			}
			// Labels match ignoring case; after joining a(id) and b(id), an unqualified id is
			// ambiguous while a.id resolves to index 0.
			if (src.columns[i].getLabel().equalsIgnoreCase(column))
			{
				if (found >= 0)
					throw new DataAccessException("Query", "The column name " + column + " is ambiguous.");
				found = i;
			}
		}
		if (!qualifierSeen)
			throw new DataAccessException("Query", "The table or alias " + qualifier.getExposedName() + " is not in the FROM clause.");
		if (found < 0)
			throw new DataAccessException("Query", "The column " + (qualifier == null ? "" : qualifier.getExposedName() + ".") + column + " does not exist.");
		return found;
	}

	static boolean hasAggregate(List<? extends SqlNode> nodes)
	{
		for (SqlNode n : nodes)
		{
			if (isAggregate(n))
				return true;
		}
		return false;
	}

	static boolean isAggregate(SqlNode n)
	{
		// Aggregates are found by function name; the search does not enter subqueries, so an
		// aggregate inside one does not make the outer query grouped.
		if (n instanceof FunctionCall && Aggregates.isAggregate(((FunctionCall)n).getName()))
			return true;
		if (n instanceof NestedQueryExpression)
			return false;
		return hasAggregate(Arrays.asList(n.getChildren()));
	}
}
