package JalmeLia;

/** A statement that yields rows. */
public abstract class QueryStatement extends SqlStatement implements QueryExpression
{
	/** The WHERE condition; null when there is none. */
	public Expression getCriteria()
	{
		return null;
	}

	@Override
	public StatementType getType()
	{
		return StatementType.SELECT;
	}
}
