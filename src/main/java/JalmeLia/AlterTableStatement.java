/*
 * Pairs the altered table with its list of actions as passed in, and reports itself as an
 * ALTER_TABLE statement.
 */
package JalmeLia;

import java.util.List;

/** ALTER TABLE table action [, action ...]. */
public class AlterTableStatement extends SqlStatement
{
	private final TableReference table;
	private final List<AlterTableAction> actions;

	public AlterTableStatement(TableReference table, List<AlterTableAction> actions)
	{
		this.table = table;
		this.actions = actions;
	}

	@Override
	public StatementType getType()
	{
		return StatementType.ALTER_TABLE;
	}

	@Override
	public TableReference getTable()
	{
		return this.table;
	}

	public List<AlterTableAction> getActions()
	{
		return this.actions;
	}
}
