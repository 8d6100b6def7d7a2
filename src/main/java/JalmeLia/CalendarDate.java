/*
 * Holds a wall-clock LocalDateTime together with a kind (0 date-time, 1 date, 2 time of day) and a
 * flag telling whether that reading is UTC or system-local. Parsing tries a fixed list of formats,
 * and fromParsed sets the kind from which parts were found, moving any offset into UTC.
 * Formatting, getTimestamp and toUniversal read the value in UTC or in the system zone according
 * to the flag. The add, shift and fraction setters change the value in place and keep the kind and
 * flag.
 */
package JalmeLia;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.util.Locale;

/**
 * A mutable date, time of day or date-time. Kind 1 is a date, kind 2 a time of day, 0 a date-time.
 * A universal value holds UTC wall-clock time, any other the local time. Ticks are 100-ns units
 * since 1970-01-01. Patterns use yyyy MM dd HH mm ss, fff for the fraction, quoted literals, and
 * Z for the zone offset (Z for UTC).
 */
public class CalendarDate
{
	/**
	 * Only the date is required. Parsing ignores case, so a 't' separator or a 'z' offset is
	 * accepted, and STRICT rejects dates such as 2023-02-30.
	 */
	private static final DateTimeFormatter ISO = new DateTimeFormatterBuilder().parseCaseInsensitive()
		.append(DateTimeFormatter.ISO_LOCAL_DATE)
		.optionalStart().appendLiteral('T').append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
		.optionalStart().appendOffsetId().optionalEnd()
		.toFormatter(Locale.ROOT).withResolverStyle(ResolverStyle.STRICT);
	/**
	 * These are tried in order. For example, "12:30" fails ISO and matches ISO_LOCAL_TIME, giving
	 * kind 2, and "3/7/2024 9:05" matches only the third.
	 */
	private static final DateTimeFormatter[] DEFAULT_FORMATS = {
		ISO,
		DateTimeFormatter.ISO_LOCAL_TIME,
		DateTimeFormatter.ofPattern("M/d/uuuu[ H:mm[:ss]]", Locale.ROOT).withResolverStyle(ResolverStyle.STRICT)
	};

	private LocalDateTime value;
	/**
	 * The kind and the universal flag are set only by the constructors; later changes to value
	 * never update them.
	 */
	private int kind;
	private boolean universal;

	/** The current local date and time. */
	public CalendarDate()
	{
		this(LocalDateTime.now(), 0, false);
	}

	public CalendarDate(int year, int month, int day)
	{
		this(LocalDateTime.of(year, month, day, 0, 0), 0, false);
	}

	public CalendarDate(int year, int month, int day, int hour, int minute, int second)
	{
		this(year, month, day, hour, minute, second, 0);
	}

	public CalendarDate(int year, int month, int day, int hour, int minute, int second, int millisecond)
	{
		this(LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000), 0, false);
	}

	public CalendarDate(long ticks)
	{
		// floorDiv and floorMod keep negative ticks correct: -1 tick becomes second -1 plus
		// 999,999,900 ns. The instant is then read as a local time in the system zone.
		this(LocalDateTime.ofInstant(Instant.ofEpochSecond(Math.floorDiv(ticks, 10000000L), Math.floorMod(ticks, 10000000L) * 100L), ZoneId.systemDefault()), 0, false);
	}

	CalendarDate(LocalDateTime value, int kind, boolean universal)
	{
		this.value = value;
		this.kind = kind;
		this.universal = universal;
	}

	/** The current instant in UTC. */
	public static CalendarDate now()
	{
		return new CalendarDate(LocalDateTime.now(ZoneOffset.UTC), 0, true);
	}

	public static CalendarDate fromEpochSeconds(long seconds, boolean universal)
	{
		return new CalendarDate(LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), universal ? ZoneOffset.UTC : ZoneId.systemDefault()), 0, universal);
	}

	/** Parses an ISO date, date-time (with 'T' or a space, optional offset), time, or M/d/yyyy. */
	public static CalendarDate parse(String s)
	{
		String text = s.trim();
		// "2024-03-07 10:15" becomes "2024-03-07T10:15" so the ISO formatter can read it; the '-'
		// test limits this to text that starts with an ISO date.
		if (text.length() > 10 && text.charAt(10) == ' ' && text.charAt(4) == '-')
			text = text.substring(0, 10) + 'T' + text.substring(11).trim();
		// If every format fails, the error from the last one (M/d/uuuu) is thrown.
		RuntimeException failure = null;
		for (DateTimeFormatter f : DEFAULT_FORMATS)
		{
			try
			{
				return fromParsed(f.parse(text));
			}
			catch (RuntimeException e)
			{
				failure = e;
			}
		}
		throw failure;
	}

	public static CalendarDate parse(String s, String pattern)
	{
		return fromParsed(DateTimeFormatter.ofPattern(toJavaPattern(pattern), Locale.ROOT).withResolverStyle(ResolverStyle.STRICT).parse(s.trim()));
	}

	public static CalendarDate parse(String s, boolean strict, boolean local)
	{
		return parse(s);
	}

	public static CalendarDate parseWithFlags(String s, boolean strict, boolean local)
	{
		return parse(s, strict, local);
	}

	private static CalendarDate fromParsed(TemporalAccessor t)
	{
		LocalDate date = t.query(TemporalQueries.localDate());
		LocalTime time = t.query(TemporalQueries.localTime());
		ZoneOffset offset = t.query(TemporalQueries.offset());
		if (date == null && time == null)
			throw new IllegalArgumentException("No date or time in the text.");
		// A time with no date gives kind 2, which gets the placeholder date 1900-01-01; a date
		// alone gives kind 1 at midnight.
		int kind = date == null ? 2 : time == null ? 1 : 0;
		LocalDateTime value = LocalDateTime.of(date == null ? LocalDate.of(1900, 1, 1) : date, time == null ? LocalTime.MIDNIGHT : time);
		if (offset == null)
			return new CalendarDate(value, kind, false);
		// An offset makes the value universal: "2024-03-07T10:00+02:00" is stored as 08:00 UTC.
		return new CalendarDate(value.atOffset(offset).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime(), kind, true);
	}

	/** fff becomes a fraction, Z an offset, y the proleptic year; quoted text stays. */
	private static String toJavaPattern(String pattern)
	{
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (char c : pattern.toCharArray())
		{
			// The quote flips before the test below, so both the opening and the closing quote are
			// copied, along with every letter between them.
			if (c == '\'')
				quoted = !quoted;
			if (quoted || c == '\'')
				sb.append(c);
			else if (c == 'f')
				sb.append('S');
			else if (c == 'y')
				sb.append('u');
			else if (c == 'Z')
				sb.append("XXX");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public String format(String pattern)
	{
		// A universal value is formatted in UTC, so a Z in the pattern prints "Z"; a local value
		// prints the offset of the system zone.
		return DateTimeFormatter.ofPattern(toJavaPattern(pattern), Locale.ROOT).format(this.value.atZone(this.universal ? ZoneOffset.UTC : ZoneId.systemDefault()));
	}

	public String toString()
	{
		// fff turns into SSS, so a nonzero fraction shows three digits: 123,456,789 ns prints
		// ".123", and a whole second prints no fraction.
		String fraction = getFractionTicks() > 0 ? ".fff" : "";
		if (this.kind == 1)
			return format("yyyy-MM-dd");
		if (this.kind == 2)
			return format("HH:mm:ss" + fraction);
		return format("yyyy-MM-dd HH:mm:ss" + fraction);
	}

	public CalendarDate toDateTime()
	{
		return new CalendarDate(this.value, 0, this.universal);
	}

	public CalendarDate toUniversal()
	{
		if (this.universal)
			return new CalendarDate(this.value, this.kind, true);
		// The local reading moves to the UTC wall clock: in a UTC+02:00 zone, 10:00 becomes 08:00.
		return new CalendarDate(this.value.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime(), this.kind, true);
	}

	public Instant getTimestamp()
	{
		return this.value.atZone(this.universal ? ZoneOffset.UTC : ZoneId.systemDefault()).toInstant();
	}

	public int compare(CalendarDate other)
	{
		// Instants are compared, so a universal value and a local value for the same moment
		// compare equal.
		return getTimestamp().compareTo(other.getTimestamp());
	}

	public Timestamp toTimestamp()
	{
		return Timestamp.from(getTimestamp());
	}

	public int getKind()
	{
		return this.kind;
	}

	public int getYear()
	{
		return this.value.getYear();
	}

	public int getMonth()
	{
		return this.value.getMonthValue();
	}

	public int getDay()
	{
		return this.value.getDayOfMonth();
	}

	public int getHour()
	{
		return this.value.getHour();
	}

	public int getMinute()
	{
		return this.value.getMinute();
	}

	public int getSecond()
	{
		return this.value.getSecond();
	}

	public int getMillisecond()
	{
		return this.value.getNano() / 1000000;
	}

	/** 0 for Sunday to 6 for Saturday. */
	public int getDayOfWeek()
	{
		// DayOfWeek runs from Monday 1 to Sunday 7, so % 7 turns only Sunday into 0.
		return this.value.getDayOfWeek().getValue() % 7;
	}

	/** The sub-second part in ticks, 0 to 9,999,999, milliseconds included. */
	public long getFractionTicks()
	{
		// Nanoseconds are divided by 100, so the last two digits drop: 123,456,789 ns gives
		// 1,234,567 ticks.
		return this.value.getNano() / 100;
	}

	public void setFractionTicks(long ticks)
	{
		// Ticks outside 0 to 9,999,999 make withNano throw, because the nanosecond value would
		// fall outside one second.
		this.value = this.value.withNano((int) (ticks * 100));
	}

	public long getFraction()
	{
		return getFractionTicks();
	}

	public void addDays(int days)
	{
		this.value = this.value.plusDays(days);
	}

	public void addMinutes(int minutes)
	{
		this.value = this.value.plusMinutes(minutes);
	}

	/** Moves one step of n seconds. */
	public void shift(int n)
	{
		// A negative n moves the value back, and the date changes when the move crosses midnight.
		this.value = this.value.plusSeconds(n);
	}
}
