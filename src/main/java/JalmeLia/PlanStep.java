/*
 * Forwards each call to a wrapped plan, so a subclass overrides only the steps it changes and
 * inherits the rest.
 */
package JalmeLia;

/** A plan that wraps another and forwards to it. */
public class PlanStep extends QueryPlan
{
	protected QueryPlan inner;

	public PlanStep(QueryPlan inner)
	{
		this.inner = inner;
	}

	@Override
	public boolean next() throws Exception
	{
		return this.inner.next();
	}

	@Override
	public Object getValue(int index) throws Exception
	{
		return this.inner.getValue(index);
	}

	@Override
	public ColumnSpec[] getColumns()
	{
		return this.inner.getColumns();
	}

	@Override
	public void close() throws Exception
	{
		// Only close tolerates a null inner plan; the other methods call through it directly.
		if (this.inner != null)
			this.inner.close();
	}

	@Override
	public int getRowCount()
	{
		return this.inner.getRowCount();
	}
}
