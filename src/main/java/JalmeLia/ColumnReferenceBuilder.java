/*
 * Collects a column reference's table, column name, alias and wrapped expression, either one by
 * one or copied from an existing reference; build then creates a new ColumnExpression from them,
 * and the with and set methods for table and alias do the same thing.
 */
package JalmeLia;

/** Builds column references from parts or from another reference. */
class ColumnReferenceBuilder
{
	private TableReference table;
	private String columnName;
	private String alias;
	private SqlNode expression;

	ColumnReferenceBuilder from(ColumnReference ref)
	{
		this.table = ref.getTable();
		this.columnName = ref.getColumnName();
		this.alias = ref.getAlias();
		this.expression = ref.getExpression();
		return this;
	}

	ColumnReferenceBuilder withTable(TableReference table)
	{
		this.table = table;
		return this;
	}

	ColumnReferenceBuilder setTable(TableReference table)
	{
		return withTable(table);
	}

	ColumnReferenceBuilder withAlias(String alias)
	{
		this.alias = alias;
		return this;
	}

	ColumnReferenceBuilder setAlias(String alias)
	{
		return withAlias(alias);
	}

	/** The reference then stands for this expression (a resolved derived-table column). */
	ColumnReferenceBuilder setExpression(SqlNode expression)
	{
		this.expression = expression;
		// The name comes from the expression only when none is set yet, so a name copied by from
		// is kept.
		if (this.columnName == null && expression instanceof SelectColumn)
			this.columnName = ((SelectColumn)expression).getName();
		return this;
	}

	ColumnReference build()
	{
		ColumnExpression c = new ColumnExpression(this.table, this.columnName, this.alias);
		c.expression = this.expression;
		return c;
	}
}
