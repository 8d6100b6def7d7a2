package JalmeLia;

/**
 * Turns a parsed statement into the query the engine runs. A SELECT over a single derived table
 * that only projects its columns, run with max-rows and no LIMIT of its own or in the derived table,
 * gets max-rows as a TypedValue limit (the subclass may push it into the derived table).
 */
class StatementTransformer
{
	protected final StatementNode statement;

	StatementTransformer(StatementNode statement)
	{
		this.statement = statement;
	}

	QueryExpression transform(TransformContext context) throws Exception
	{
		return transformStatement(this.statement, context);
	}

	protected QueryExpression transformStatement(StatementNode node, TransformContext context) throws Exception
	{
		if (!(node instanceof SelectQuery))
			return null;
		SelectQuery q = (SelectQuery)node;
		q.setMaxRows(context.maxRows);
		if (context.maxRows > 0 && q.getClause(ClauseType.Limit) == null && q.getSubquery() != null && q.getSubquery().getSubquery().getLimit() == null && q.getJoins().isEmpty() && q.getWhere() == null
			&& q.getGroupBy().isEmpty() && q.getHaving() == null && q.getOrderBy().isEmpty() && !q.isDistinct() && !QueryExecutor.hasAggregate(q.getSelectItems()))
			q.setLimit(new TypedValue(new LiteralValue(java.sql.Types.INTEGER, context.maxRows, null)));
		return q;
	}
}
