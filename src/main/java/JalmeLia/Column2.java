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

	/** 1 input, any other value output (procedure parameters). */
	public int getDirection()
	{
		return this.direction;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	/** A schema-file attribute; a name without its "other:" prefix finds the prefixed one too. */
	@Override
	public String getProperty(String key)
	{
		String v = super.getProperty(key);
		return v != null || key == null || key.startsWith("other:") ? v : super.getProperty("other:" + key);
	}

	/** How many dot-separated parts the name has. */
	public int getPartCount()
	{
		return getName().split("\\.").length;
	}

	/** A procedure input that must be given (the schema file's required attribute). */
	public boolean isRequired()
	{
		return StringUtils.toBoolean(getProperty("required"), false);
	}
}
