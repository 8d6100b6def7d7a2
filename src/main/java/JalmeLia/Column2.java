package JalmeLia;

/** A result column or procedure parameter: a copy of its source column under its output label. */
public class Column2 extends ColumnSpec
{
	private int direction;

	public Column2(String name, String type)
	{
		super(name, type);
	}

	public Column2(ColumnBase source, String label)
	{
		super(source.getName() == null ? label : source.getName(), source.getTypeName());
		copyFrom(source);
		this.label = label;
	}

	/** 0 input, 1 output (procedure parameters). */
	public int getDirection()
	{
		return this.direction;
	}
}
