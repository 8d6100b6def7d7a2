/*
 * Wraps a LocalTime. parse chooses a formatter by the Format flag, and both resolve strictly, so
 * out-of-range fields are rejected. format renders the time through CalendarDate on a fixed date.
 */
package JalmeLia;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;

/** A time of day with nanoseconds. */
public class TimeValue
{
	/**
	 * Two-digit hours, minutes and seconds, then an optional fraction of one to nine digits after
	 * a point; for example, 09:05:30.25 gives 250000000 nanos.
	 */
	private static final DateTimeFormatter STRICT = new DateTimeFormatterBuilder().appendPattern("HH:mm:ss")
		.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
		.toFormatter().withResolverStyle(ResolverStyle.STRICT);
	/**
	 * Allows an hour without a leading zero and optional seconds; for example, 9:05 parses as
	 * 09:05:00.
	 */
	private static final DateTimeFormatter LENIENT = new DateTimeFormatterBuilder().appendPattern("H:mm[:ss]")
		.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
		.toFormatter().withResolverStyle(ResolverStyle.STRICT);

	/** How parse reads text: lenient accepts one-digit hours, missing seconds and spaces around. */
	public static class Format
	{
		public boolean lenient = true;
	}

	private final LocalTime time;

	private TimeValue(LocalTime time)
	{
		this.time = time;
	}

	public static Format newFormat()
	{
		return new Format();
	}

	public static TimeValue parse(String s, Format format) throws Exception
	{
		// A null format counts as lenient. Only the lenient path trims, so the strict path rejects
		// surrounding spaces.
		if (format == null || format.lenient)
			return new TimeValue(LocalTime.parse(s.trim(), LENIENT));
		return new TimeValue(LocalTime.parse(s, STRICT));
	}

	public static TimeValue of(int hour, int minute, int second, int nanos)
	{
		return new TimeValue(LocalTime.of(hour, minute, second, nanos));
	}

	public int getHour()
	{
		return this.time.getHour();
	}

	public int getMinute()
	{
		return this.time.getMinute();
	}

	public int getSecond()
	{
		return this.time.getSecond();
	}

	public int getMillisecond()
	{
		// Nanoseconds are truncated to whole milliseconds; for example, 250999999 gives 250.
		return this.time.getNano() / 1000000;
	}

	public long getNanos()
	{
		return this.time.getNano();
	}

	public long getFraction()
	{
		return getNanos();
	}

	public String format(String pattern)
	{
		return new CalendarDate(LocalDateTime.of(LocalDate.of(1900, 1, 1), this.time), 2, false).format(pattern);
	}

	public String toString()
	{
		// Seconds always appear, and the fraction uses only as many digits as needed, as in
		// 09:05:30.25. A zero fraction prints nothing.
		return this.time.format(DateTimeFormatter.ISO_LOCAL_TIME);
	}
}
