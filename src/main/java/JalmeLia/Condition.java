package JalmeLia;

/** A boolean expression: true, false or null (unknown). */
public abstract class Condition extends Expression implements ConditionExpression
{
	@Override
	public ColumnInfo resolveType(RowContext context)
	{
		return new ColumnInfo(getName(), java.sql.Types.BOOLEAN, 1);
	}
}
