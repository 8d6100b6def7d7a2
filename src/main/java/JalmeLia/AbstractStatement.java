/*
 * Base for statements: subclasses supply context binding, column matching and value fetching,
 * while the lifecycle and record hooks default to doing nothing and findRecord to null. Static
 * helpers compare and list column specs and run a query that must return at most one row.
 */
package JalmeLia;

abstract class AbstractStatement {

	abstract public AbstractStatement withContext(ConnectionSettings provider,QueryContext context,QueryNode current,AuthInfo auth);
	abstract public boolean matchesColumns(ColumnSpec[] target);
	abstract public boolean isActive();

	abstract public Object fetchValue(String name, DataRecord record) throws Exception;

	public void open() throws Exception {

	}

	public void close() throws Exception {

	}

	public DataRecord findRecord(TableRef ref, String arg, String min) throws Exception {
		return null;
	}

	public void onRecord(DataRecord record) throws Exception {

	}

	public void onRecordDone(DataRecord record) throws Exception {

	}

	/**
	 * Order is ignored and only membership is checked, so with equal lengths right {a, a} matches
	 * left {a, b}, while right {a, c} does not.
	 */
	protected static boolean sameColumns(ColumnSpec[] left, ColumnSpec[] right) {
		if(left.length != right.length) return false;

		ColumnSet columnSet = new ColumnSet(left);
		for(int i=0;i<left.length;i++) {
			if(!columnSet.contains(right[i].getName())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Joins names with ", ", e.g. columns a and b give "a, b"; no columns give "".
	 */
	protected static String columnNames(ColumnSpec[] columns) {
		StringBuilder sb = new StringBuilder();
		for(ColumnSpec column : columns) {
			if(sb.length() > 0) {
				sb.append(", ");
			}

			sb.append(column.getName());
		}
		return sb.toString();
	}

	/**
	 * Returns the first row's values, null when there is no row, or throws when a second row
	 * exists; the result and the plan are closed in the finally block, with close errors swallowed
	 * so they cannot replace the outcome.
	 */
	protected static Object[] queryOne(QueryContext context, String sql, QueryParameters parameters) throws Exception {
		PreparedQuery plan = null;
		QueryPlan result = null;

		try {
			plan = context.prepare(new QueryRequest(SqlQuery.parse(sql), 1));
			result = context.execute(plan, parameters, 0);

			if(result.next()) {
				Object[] r = new Object[result.getColumns().length];
				for(int i=0;i<r.length;i++) {
					r[i] = result.getValue(i);
				}

				if(result.next()) {
					throw new Exception("More than one record retrieved from Server.");
				}

				return r;
			}

			return null;
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
				}
			}

			if (plan != null) {
				try {
					plan.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
