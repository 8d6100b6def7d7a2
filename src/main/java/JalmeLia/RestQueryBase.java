package JalmeLia;

import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * Plans what a REST table's request can do for a statement: prepare builds the request from the
 * WHERE expression and tells whether every filter was pushed; collectFilters marks the IN lists
 * on key columns that must be sent in limited chunks; canSort tells whether an ORDER BY column is
 * sorted by the service.
 */
public abstract class RestQueryBase
{
	protected Hashtable<String, String[]> keyColumns = new Hashtable<String, String[]>();
	protected TableRequestBase request;
	protected TableInfo table;
	protected ConnectionSettings settings;
	protected QueryStatement statement;
	/** The filters collectFilters limited, in the order found. */
	protected final LinkedHashMap<FilterExpression, FilterLimit> limits = new LinkedHashMap<FilterExpression, FilterLimit>();

	public abstract void createRequest();

	protected abstract boolean prepare(FilterExpression expression);

	/** Sets up the request for statement on table and prepares it; true when the service applies every filter. */
	public boolean plan(ConnectionSettings settings, TableInfo table, QueryStatement statement)
	{
		this.settings = settings;
		this.table = table;
		this.statement = statement;
		this.limits.clear();
		createRequest();
		if (this.request != null)
		{
			this.request.setTable(table);
			this.request.setCriteria(statement);
		}
		return prepare(statement.getCriteria());
	}

	public LinkedHashMap<FilterExpression, FilterLimit> getLimits()
	{
		return this.limits;
	}

	/** Only the columns the table's other:sortableby names are sorted by the service. */
	protected boolean canSort(SortOrder order)
	{
		return false;
	}

	/**
	 * Walks the AND-ed conditions; an IN list on one of the table's key columns is sent one value
	 * per request (a RestrictedIn limit of 1), since the table's request takes a single key.
	 */
	protected void collectFilters(FilterExpression expression)
	{
		if (expression instanceof LogicalCondition)
		{
			LogicalCondition l = (LogicalCondition) expression;
			if (l.getOperator() == LogicalOperator.And)
			{
				collectFilters(l.getLeft());
				collectFilters(l.getRight());
			}
			return;
		}
		if (expression instanceof ComparisonCondition && ((ComparisonCondition) expression).getOperator() == ComparisonOperator.IN
				&& ((ComparisonCondition) expression).getLeft() instanceof ColumnReference && ((ComparisonCondition) expression).getRight() instanceof ValueList
				&& this.table != null)
		{
			String[] keys = this.keyColumns.get(this.table.getName().toLowerCase());
			String column = ((ColumnReference) ((ComparisonCondition) expression).getLeft()).getColumnName();
			if (keys != null && StringUtils.contains(keys, column))
				addFilter(expression, new FilterLimit(FilterLimit.Mode.RestrictedIn, 1));
		}
	}

	protected void addFilter(FilterExpression expression, FilterLimit limit)
	{
		this.limits.put(expression, limit);
	}
}
