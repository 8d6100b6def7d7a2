package JalmeLia;

/** A statement the engine accepts and does nothing for (transaction control, SET, USE). */
public class IgnoredStatement extends SqlStatement implements SchemaAwareStatement
{
	private String schema;

	@Override
	public StatementType getType()
	{
		return StatementType.IGNORED;
	}

	public void setSchema(String schema)
	{
		this.schema = schema;
	}

	public String getSchema()
	{
		return this.schema;
	}
}
