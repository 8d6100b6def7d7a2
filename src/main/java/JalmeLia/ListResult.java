/*
 * Walks an in-memory row list with a cursor: next moves position from -1 through the rows, and
 * getValue reads the current row by position from an Object[] or by the column's name from a
 * RowData.
 */
package JalmeLia;

import java.util.List;

/**
 * A plan over rows held in memory. A row is an Object[] in column order or a RowData read by
 * column name.
 */
public class ListResult extends QueryPlan implements RowSource, Rewindable
{
	protected Object source;
	protected List rows;
	protected Column2[] columns;
	protected int position = -1;
	protected int rowCount = -1;

	public ListResult(Object source, List rows, ColumnSpec[] columns)
	{
		this.source = source;
		this.rows = rows;
		// Plain ColumnSpecs are wrapped in Column2 under their own name; null columns give none.
		this.columns = new Column2[columns == null ? 0 : columns.length];
		for (int i = 0; i < this.columns.length; i++)
			this.columns[i] = columns[i] instanceof Column2 ? (Column2)columns[i] : new Column2(columns[i], columns[i].getName());
	}

	@Override
	public boolean next()
	{
		// With two rows, next gives true (0), true (1), false (2), then false without moving
		// further.
		if (this.rows == null || this.position >= this.rows.size())
			return false;
		this.position++;
		return this.position < this.rows.size();
	}

	public boolean advance()
	{
		return next();
	}

	public boolean isFinished()
	{
		return this.rows == null || this.position >= this.rows.size();
	}

	@Override
	public Object getValue(int index) throws Exception
	{
		// Before the first next or after the last row there is no row to read.
		if (this.position < 0 || this.isFinished())
			throw new DataAccessException("Cursor", "There is no current row.");
		Object row = this.rows.get(this.position);
		if (row instanceof Object[])
			return ((Object[])row)[index];
		return ((RowData)row).get(this.columns[index].getName());
	}

	public Object getValue(String columnName, int columnIndex) throws Exception
	{
		return getValue(columnIndex);
	}

	@Override
	public Column2[] getColumns()
	{
		return this.columns;
	}

	@Override
	public int getRowCount()
	{
		return this.rowCount;
	}

	List getRows()
	{
		return this.rows;
	}
}
