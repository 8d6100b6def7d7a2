package JalmeLia;

/**
 * Rebinds a derived table's column expressions for use outside it: an unqualified column of a
 * subquery over a single table is qualified by that table.
 */
class TableRebinder implements ExpressionRewriter
{
	private final TableReference derived;

	TableRebinder(TableReference derived)
	{
		this.derived = derived;
	}

	public boolean matches(SqlNode node, SqlNode parent)
	{
		return node instanceof ColumnReference && ((ColumnReference)node).getTable() == null && ((ColumnReference)node).getExpression() == null
			&& this.derived.getSubquery().getJoins().isEmpty() && this.derived.getSubquery().getFromTable() != null;
	}

	public SqlNode rewrite(SqlNode node, SqlNode parent)
	{
		return new ColumnReferenceBuilder().from((ColumnReference)node).withTable(this.derived.getSubquery().getFromTable()).build();
	}
}
