/*
 * Reports the LAST_WEEK period as two midnight DATETIME values formatted by the connection. Both
 * count back from today by its day-of-week number. For example, with 3 the start is 10 days ago
 * and the end is 3 days ago, seven days apart.
 */
package JalmeLia;

class LastWeekDateRange extends DateRange
{
  public LastWeekDateRange(Connection connection)
  {
    super(connection);
  }

  @Override
  public String getPeriodName()
  {
    return "LAST_WEEK";
  }

  @Override
  public TypedValue getStartDate() {
    CalendarDate today = new CalendarDate();
    today.addDays(-1 * (today.getDayOfWeek() + 7));
    CalendarDate startDate = new CalendarDate(today.getYear(), today.getMonth(), today.getDay(), 0, 0, 0);

    return new TypedValue(DataType.DATETIME, connection.getDateFormatter().formatDate(startDate)); } 
  @Override
  public TypedValue getEndDate() { CalendarDate today = new CalendarDate();
    today.addDays(-1 * today.getDayOfWeek());
    CalendarDate endDate = new CalendarDate(today.getYear(), today.getMonth(), today.getDay(), 0, 0, 0);
    return new TypedValue(DataType.DATETIME, connection.getDateFormatter().formatDate(endDate));
  }
}
