package JalmeLia;

/**
 * The connection's date format. It renders a CalendarDate as a date-time literal with its pattern,
 * or with yyyy-MM-dd HH:mm:ss when none is set; without a pattern, text is read in the default
 * formats.
 */
public class DateFormatter
{
	private final String pattern;

	public DateFormatter()
	{
		this(null);
	}

	public DateFormatter(String pattern)
	{
		this.pattern = pattern;
	}

	/** The pattern dates are read with; null for the default formats. */
	public String getDateFormat()
	{
		return this.pattern;
	}

	public String format(CalendarDate date)
	{
		return date.format(StringUtils.isEmpty(this.pattern) ? "yyyy-MM-dd HH:mm:ss" : this.pattern);
	}

	public String formatDate(CalendarDate date)
	{
		return format(date);
	}
}
