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
		AlterTableStatement s = (AlterTableStatement)this.statement;
		TableInfo t = this.session.getEngine().findTable(s.getTable().getSchema(), s.getTable().getTableName());
		String action = s.getActions().get(0).getActionType().name().replace('_', ' ');
		throw new DataAccessException("AlterTable", "ALTER TABLE " + t.getName() + " " + action + " is not supported: the tables of this driver take their columns and constraints from their schema files and cannot be altered.");
	}
}
