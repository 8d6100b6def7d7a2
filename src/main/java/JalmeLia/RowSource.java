package JalmeLia;

/** A plan whose columns and values can be read by name or position. */
interface RowSource
{
	Column2[] getColumns();

	Object getValue(String columnName, int columnIndex) throws Exception;

	Object getValue(int columnIndex) throws Exception;
}
