package JalmeLia;

/** The input of a column filter (its source and columns) and its output columns. */
class FilterInfo
{
	public Object source;
	public ColumnSpec[] columns;
	public ColumnSpec[] resultColumns;

	FilterInfo(Object source, ColumnSpec[] columns)
	{
		this.source = source;
		this.columns = columns;
	}
}
