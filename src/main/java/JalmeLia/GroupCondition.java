package JalmeLia;

/** A parenthesized condition. */
public class GroupCondition extends Condition
{
	private final Condition inner;

	public GroupCondition(Condition inner)
	{
		this.inner = inner;
	}

	public Condition getInner()
	{
		return this.inner;
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		return this.inner.evaluate(context, plan);
	}

	@Override
	public String toString()
	{
		return "(" + this.inner + ")";
	}
}
