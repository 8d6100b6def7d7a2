package JalmeLia;

/** A statement the engine accepts and does nothing for (transaction control, SET, USE). */
public class IgnoredStatement extends SqlStatement implements SchemaAwareStatement
{
	@Override
	public StatementType getType()
	{
		return StatementType.IGNORED;
	}

	public void setSchema(String schema)
	{
	}
}
