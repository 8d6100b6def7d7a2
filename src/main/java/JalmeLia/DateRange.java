package JalmeLia;

/**
 * A named relative period with a start and an end literal. Subclasses override one name of each
 * pair; the other name calls it.
 */
abstract class DateRange
{
	protected Connection connection;

	protected DateRange(Connection connection)
	{
		this.connection = connection;
	}

	public String getName()
	{
		return getPeriodName();
	}

	public String getPeriodName()
	{
		return getName();
	}

	public TypedValue getStart()
	{
		return getStartDate();
	}

	public TypedValue getStartDate()
	{
		return getStart();
	}

	public TypedValue getEnd()
	{
		return getEndDate();
	}

	public TypedValue getEndDate()
	{
		return getEnd();
	}
}
