package JalmeLia;

import java.util.Hashtable;

/** Detects column types from the values of the first rows. */
public class RowScanner
{
	private final Hashtable<String, ScannedColumn> columns = new Hashtable<String, ScannedColumn>();

	public Hashtable<String, ScannedColumn> getColumns()
	{
		return this.columns;
	}

	public void addValue(String name, String value)
	{
		this.columns.computeIfAbsent(name, ScannedColumn::new).add(value);
	}
}
