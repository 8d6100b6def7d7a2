package JalmeLia;

/** The connection's date formatter: renders a CalendarDate as a date-time literal. */
public class DateFormatter
{
	private final String pattern;

	public DateFormatter()
	{
		this("yyyy-MM-dd HH:mm:ss");
	}

	public DateFormatter(String pattern)
	{
		this.pattern = pattern;
	}

	public String format(CalendarDate date)
	{
		return date.format(this.pattern);
	}

	public String formatDate(CalendarDate date)
	{
		return format(date);
	}
}
