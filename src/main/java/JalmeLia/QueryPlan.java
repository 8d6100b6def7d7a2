package JalmeLia;

/** A cursor over the rows of a result; values are read 0-based from the current row. */
public abstract class QueryPlan
{
	public abstract boolean next() throws Exception;

	public abstract Object getValue(int index) throws Exception;

	public abstract ColumnSpec[] getColumns();

	public void close() throws Exception
	{
	}

	/** The update count of a statement that returns no rows; -1 for a row result. */
	public int getRowCount()
	{
		return -1;
	}
}
