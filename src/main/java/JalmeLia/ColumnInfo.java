package JalmeLia;

/** A column's resolved type as the evaluator and the functions see it. */
public class ColumnInfo extends ColumnSpec
{
	public int dataType;
	public int columnSize;
	public int length;

	public ColumnInfo(String name, int sqlType, int length)
	{
		super(name, "string");
		this.sqlType = sqlType;
		this.dataType = sqlType;
		this.columnSize = length;
		this.length = length;
		super.columnSize = length;
	}

	public static ColumnInfo of(ColumnBase c)
	{
		ColumnInfo ci = new ColumnInfo(c.getName(), c.getDataType(), c.getColumnSize());
		ci.copyFrom(c);
		return ci;
	}
}
