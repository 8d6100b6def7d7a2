package JalmeLia;

/**
 * Reads the rows of a table that is not held locally. The query is the SELECT being run over the
 * table (for filters the source can apply); the engine applies WHERE, ORDER BY and LIMIT again to
 * what the returned plan yields, whose columns are matched to the table's columns by name.
 */
public interface TableRowProvider
{
	QueryPlan select(ConnectionSettings connection, TableInfo table, SelectQuery query) throws Exception;
}
