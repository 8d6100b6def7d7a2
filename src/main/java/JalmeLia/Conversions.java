package JalmeLia;

import java.time.LocalDateTime;

/** The default conversions (DEFAULT is ValueConverter.DEFAULT) and the date and time factories. */
class Conversions extends ValueConverter
{
	/** A date-only value (kind 1). */
	static CalendarDate createDate(int year, int month, int day)
	{
		return new CalendarDate(LocalDateTime.of(year, month, day, 0, 0), 1, false);
	}

	/** A time-of-day value (kind 2) on 1900-01-01. */
	static CalendarDate createTime(int hour, int minute, int second, int millisecond)
	{
		return new CalendarDate(LocalDateTime.of(1900, 1, 1, hour, minute, second, millisecond * 1000000), 2, false);
	}
}
