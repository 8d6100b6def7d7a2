package JalmeLia;

/**
 * ALTER TABLE: the table must exist; the tables of this driver are defined by their schema files
 * and the service behind them, so none can be altered.
 */
class AlterTableTask extends QueryParams
{
	@Override
	protected QueryPlan run() throws Exception
	{
		AlterTableStatement alter = (AlterTableStatement)this.statement;
		TableInfo table = this.session.getEngine().findTable(alter.getTable().getSchema(), alter.getTable().getTableName());
		String action = alter.getActions().get(0).getActionType().name().replace('_', ' ');
		throw new DataAccessException("AlterTable", "ALTER TABLE " + table.getName() + " " + action + " is not supported: the tables of this driver take their columns and constraints from their schema files and cannot be altered.");
	}
}
