/*
 * Holds one ALTER TABLE action: its kind, the column definitions when columns are added, and
 * whether the COLUMN keyword and IF NOT EXISTS appeared.
 */
package JalmeLia;

/** One action of an ALTER TABLE statement. */
public class AlterTableAction
{
	private final AlterActionType type;
	private final ExpressionList<ColumnSpec> columns;
	private final boolean columnKeyword;
	private final boolean ifNotExists;

	public AlterTableAction(AlterActionType type)
	{
		// An action built without columns gets null columns and every flag false.
		this(type, null, false, false, false);
	}

	public AlterTableAction(AlterActionType type, ExpressionList<ColumnSpec> columns, boolean columnKeyword, boolean ifNotExists, boolean ifExists)
	{
		this.type = type;
		this.columns = columns;
		this.columnKeyword = columnKeyword;
		this.ifNotExists = ifNotExists;
	}

	public AlterActionType getActionType()
	{
		return this.type;
	}

	/** The column definitions of ADD COLUMN; null for other actions. */
	public ExpressionList<ColumnSpec> getColumns()
	{
		return this.columns;
	}

	public boolean hasColumnKeyword()
	{
		return this.columnKeyword;
	}

	public boolean isIfNotExists()
	{
		return this.ifNotExists;
	}
}
