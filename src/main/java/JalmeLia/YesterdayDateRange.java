/*
 * The named date range YESTERDAY, running from 00:00:00 of the previous day to 00:00:00 of today.
 * Both ends are DATETIME values formatted by the connection's date formatter.
 */
package JalmeLia;

class YesterdayDateRange
  extends DateRange
{
  public YesterdayDateRange(Connection connection)
  {
    super(connection);
  }
  
  @Override
  public String getName()
  {
    return "YESTERDAY";
  }
  
  @Override
  public TypedValue getStart()
  {
    CalendarDate now = new CalendarDate();
    // The day is stepped back before the time of day is dropped, so the start is the previous
    // day's midnight.
    now.addDays(-1);
    CalendarDate startOfDay = new CalendarDate(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
    return new TypedValue(DataType.DATETIME, connection.getDateFormatter().format(startOfDay));
  }
  
  @Override
  public TypedValue getEnd()
  {
    CalendarDate now = new CalendarDate();
    // The end drops today's time of day, so the range stops where today begins.
    CalendarDate startOfDay = new CalendarDate(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
    return new TypedValue(DataType.DATETIME, connection.getDateFormatter().format(startOfDay));
  }
}
