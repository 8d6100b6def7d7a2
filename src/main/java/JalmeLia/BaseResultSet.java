/*
 * Adapts a query plan to the JDBC ResultSet interface as a read-only cursor that only moves
 * forward. Each call to next advances the plan and counts rows, and every supported getter goes
 * through value, which checks the open flag, the column range and that a row is current before
 * asking the plan for a 0-based value. Typed getters convert that value through SqlValues into
 * numbers, booleans, text, bytes or date and time objects, and label-based getters first resolve
 * the label with findColumn. Closing marks the set closed, closes the plan and tells the owning
 * statement, if one is set. Scrolling, updating and stream, LOB, array, ref, row id, XML and URL
 * reads throw SQLFeatureNotSupportedException.
 */
package JalmeLia;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * A forward-only, read-only result set over a plan. Columns are numbered from 1 here and from 0
 * in the plan; labels match ignoring case.
 */
public class BaseResultSet implements ResultSet
{
	/**
	 * Source of rows and column values; next, getValue and close are delegated to it, and close
	 * hands it plan.close at most once.
	 */
	protected final QueryPlan plan;
	/**
	 * Within this class, used only to build metadata objects in getMetaData.
	 */
	protected final SessionContext session;
	/**
	 * Owning statement, assigned from elsewhere in the package after construction; it may stay
	 * null, in which case getStatement returns null and close notifies nobody.
	 */
	BaseStatement statement;
	/**
	 * Column descriptions taken from the plan in the constructor; its length bounds every 1-based
	 * index, and findColumn scans its labels.
	 */
	private final ColumnSpec[] columns;
	/**
	 * Count of rows reached by next; 0 means next has not yet returned true, so value refuses to
	 * read.
	 */
	private int row;
	/**
	 * Set once next sees the plan exhausted; after that next never calls the plan again and no row
	 * is current.
	 */
	private boolean afterLast;
	private boolean closed;
	/**
	 * Whether the last successful value read returned null; a failed read leaves it unchanged.
	 */
	private boolean wasNull;
	/**
	 * Hint that is stored and reported back; nothing else in this class reads it.
	 */
	private int fetchSize;
	private SQLWarning warnings;

	/**
	 * A null plan is rejected at once, so later calls can use plan without a null check.
	 */
	protected BaseResultSet(QueryPlan plan, SessionContext session) throws SQLException
	{
		if (plan == null)
			throw new SQLException("The result has no rows to read.");
		this.plan = plan;
		this.session = session;
		this.columns = plan.getColumns();
	}

	/**
	 * Builds the exception rather than throwing it, so callers write throw unsupported(); each
	 * call makes a new instance whose stack trace includes the calling method.
	 */
	private SQLFeatureNotSupportedException unsupported()
	{
		return new SQLFeatureNotSupportedException("The result set is forward-only and read-only.");
	}

	private void checkOpen() throws SQLException
	{
		if (this.closed)
			throw new SQLException("The result set is closed.");
	}

	/** The value of a column of the current row, 1-based; sets wasNull. */
	protected Object value(int index) throws SQLException
	{
		// Checks run in a fixed order: closed first, then range, then current row, so a closed set
		// reports closure even for a bad index.
		checkOpen();
		// With 3 columns, index 0 or 4 fails here, and index 3 reaches the plan as getValue(2).
		if (index < 1 || index > this.columns.length)
			throw new SQLException("The column index " + index + " is out of range (1 to " + this.columns.length + ").");
		// row 0 means next has not yet returned true; afterLast means past the end, which also
		// covers a result that had no rows.
		if (this.row == 0 || this.afterLast)
			throw new SQLException("The result set has no current row.");
		try
		{
			Object v = this.plan.getValue(index - 1);
			// Recorded before returning, so wasNull and getObject(int, Class) see the outcome of
			// this read.
			this.wasNull = v == null;
			return v;
		}
		catch (Exception e)
		{
			// Any exception from the plan, checked or not, is passed through
			// BaseStatement.toSQLException before it leaves this method.
			throw BaseStatement.toSQLException(e);
		}
	}

	/**
	 * Returns null for SQL NULL so the primitive getters can map it to 0; a non-null value that
	 * SqlValues cannot read as a number is an error rather than 0.
	 */
	private BigDecimal number(int index) throws SQLException
	{
		Object v = value(index);
		if (v == null)
			return null;
		BigDecimal n = SqlValues.toNumber(v);
		if (n == null)
			throw new SQLException("The value '" + v + "' of column " + index + " is not a number.");
		return n;
	}

	/**
	 * Returns java.util.Date values unchanged and parses anything else from its text form,
	 * choosing the parser by the shape of that text.
	 */
	private java.util.Date date(int index) throws SQLException
	{
		Object v = value(index);
		if (v == null || v instanceof java.util.Date)
			return (java.util.Date)v;
		// Trimming and turning every T into a space lets ISO forms such as yyyy-mm-ddThh:mm:ss
		// reach Timestamp.valueOf, which needs a space between date and time.
		String s = SqlValues.toText(v).trim().replace('T', ' ');
		try
		{
			// Exactly 10 characters is taken as a date such as yyyy-mm-dd; Date.valueOf rejects
			// other text of that length with IllegalArgumentException.
			if (s.length() == 10)
				return java.sql.Date.valueOf(s);
			// Text of at most 12 characters with a colon after its first character and no dash is
			// a time; only its first 8 characters are parsed, so hh:mm:ss.fff drops the fraction.
			if (s.length() <= 12 && s.indexOf(':') > 0 && s.indexOf('-') < 0)
				return java.sql.Time.valueOf(s.substring(0, 8));
			// Anything else is a timestamp; a trailing Z is stripped, so yyyy-mm-ddThh:mm:ssZ
			// becomes yyyy-mm-dd hh:mm:ss and Timestamp.valueOf reads it in the JVM default time
			// zone.
			return java.sql.Timestamp.valueOf(s.endsWith("Z") ? s.substring(0, s.length() - 1) : s);
		}
		catch (IllegalArgumentException e)
		{
			// Parse failures from all three valueOf calls end here as one SQLException naming the
			// raw value and the column.
			throw new SQLException("The value '" + v + "' of column " + index + " is not a date or time.");
		}
	}

	public boolean next() throws SQLException
	{
		checkOpen();
		// Once the end has been seen, further calls return false without touching the plan again.
		if (this.afterLast)
			return false;
		try
		{
			if (this.plan.next())
			{
				// row counts rows returned, so the first true makes it 1, which isFirst and getRow
				// rely on.
				this.row++;
				return true;
			}
		}
		catch (Exception e)
		{
			// On failure afterLast stays false and row is unchanged, so a later next asks the plan
			// again.
			throw BaseStatement.toSQLException(e);
		}
		// Reached only when the plan reports no more rows; row keeps its last count, so a result
		// of 2 rows ends with row 2 and afterLast true.
		this.afterLast = true;
		return false;
	}

	public void close() throws SQLException
	{
		// Repeat calls do nothing, so the plan is closed and the statement notified at most once.
		if (this.closed)
			return;
		// The flag is set before the plan is closed, so even when plan.close throws, the set
		// counts as closed and a second close does not retry.
		this.closed = true;
		try
		{
			this.plan.close();
		}
		catch (Exception e)
		{
			throw BaseStatement.toSQLException(e);
		}
		// Runs only after the plan closed without error; an exception from plan.close skips this
		// notice.
		if (this.statement != null)
			this.statement.resultClosed();
	}

	public boolean isClosed()
	{
		// Answers without checkOpen, so it can be asked after close.
		return this.closed;
	}

	public boolean wasNull() throws SQLException
	{
		checkOpen();
		// Reflects the most recent successful value read and is false before any read.
		return this.wasNull;
	}

	/**
	 * Scans labels in column order, ignoring case, and returns the first match as a 1-based index,
	 * so with labels ID and id both Id and id give 1; a null or unknown label ends in
	 * SQLException.
	 */
	public int findColumn(String label) throws SQLException
	{
		checkOpen();
		for (int i = 0; i < this.columns.length; i++)
		{
			if (this.columns[i].getLabel().equalsIgnoreCase(label))
				return i + 1;
		}
		throw new SQLException("The column " + label + " is not in the result.");
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		checkOpen();
		// Builds a new metadata object on each call from the column array and a new ResultInfo; no
		// current row is needed.
		return this.session.newMetaData(this.columns, new ResultInfo());
	}

	public Statement getStatement() throws SQLException
	{
		checkOpen();
		return this.statement;
	}

	public int getRow() throws SQLException
	{
		checkOpen();
		// After the end it reports 0, although row still holds the last count.
		return this.afterLast ? 0 : this.row;
	}

	public boolean isBeforeFirst() throws SQLException
	{
		checkOpen();
		// True only before next has returned anything; for an empty result it turns false once
		// next returns false.
		return this.row == 0 && !this.afterLast;
	}

	public boolean isAfterLast() throws SQLException
	{
		checkOpen();
		// Requires row > 0, so a result that never had a row is never reported as after last.
		return this.afterLast && this.row > 0;
	}

	public boolean isFirst() throws SQLException
	{
		checkOpen();
		// True while on row 1; with a two-row result it is true after the first next and false
		// after the second.
		return this.row == 1 && !this.afterLast;
	}

	public boolean isLast() throws SQLException
	{
		// Throws unconditionally, before any closed check.
		throw unsupported();
	}

	public int getType() throws SQLException
	{
		checkOpen();
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() throws SQLException
	{
		checkOpen();
		return ResultSet.CONCUR_READ_ONLY;
	}

	public int getHoldability() throws SQLException
	{
		checkOpen();
		// A constant; nothing in this class changes it.
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public int getFetchDirection() throws SQLException
	{
		checkOpen();
		return ResultSet.FETCH_FORWARD;
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		checkOpen();
		// Only FETCH_FORWARD is accepted, and accepting it changes nothing since getFetchDirection
		// is fixed.
		if (direction != ResultSet.FETCH_FORWARD)
			throw unsupported();
	}

	public int getFetchSize() throws SQLException
	{
		checkOpen();
		return this.fetchSize;
	}

	public void setFetchSize(int rows) throws SQLException
	{
		checkOpen();
		// Zero is allowed; only negative sizes are rejected.
		if (rows < 0)
			throw new SQLException("The fetch size must not be negative.");
		this.fetchSize = rows;
	}

	public String getCursorName() throws SQLException
	{
		// Throws its own message and skips checkOpen, so a closed set gets the same answer.
		throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
	}

	public SQLWarning getWarnings() throws SQLException
	{
		checkOpen();
		return this.warnings;
	}

	public void clearWarnings() throws SQLException
	{
		// Skips checkOpen, so it also works on a closed set.
		this.warnings = null;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Unwraps only to types this object itself implements; it holds no inner object to hand
		// out.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}

	public String getString(int index) throws SQLException
	{
		return SqlValues.toText(value(index));
	}

	public String getNString(int index) throws SQLException
	{
		// Returns the same text as getString; national character data gets no separate handling.
		return getString(index);
	}

	public boolean getBoolean(int index) throws SQLException
	{
		// A null from SqlValues.toBoolean, which SQL NULL may give, reads as false; callers use
		// wasNull to tell NULL from a stored false.
		Boolean b = SqlValues.toBoolean(value(index));
		return b != null && b;
	}

	public byte getByte(int index) throws SQLException
	{
		BigDecimal n = number(index);
		// BigDecimal.byteValue drops any fraction and keeps the low 8 bits, so 300 reads as 44 and
		// 2.9 as 2; SQL NULL reads as 0.
		return n == null ? 0 : n.byteValue();
	}

	public short getShort(int index) throws SQLException
	{
		BigDecimal n = number(index);
		// shortValue keeps the low 16 bits, so 70000 reads as 4464.
		return n == null ? 0 : n.shortValue();
	}

	public int getInt(int index) throws SQLException
	{
		BigDecimal n = number(index);
		// intValue truncates toward zero and keeps the low 32 bits on overflow, so -7.8 reads as
		// -7.
		return n == null ? 0 : n.intValue();
	}

	public long getLong(int index) throws SQLException
	{
		BigDecimal n = number(index);
		// longValue likewise truncates and keeps the low 64 bits.
		return n == null ? 0 : n.longValue();
	}

	public float getFloat(int index) throws SQLException
	{
		BigDecimal n = number(index);
		// floatValue rounds to the nearest float, and magnitudes beyond the float range become
		// infinity.
		return n == null ? 0 : n.floatValue();
	}

	public double getDouble(int index) throws SQLException
	{
		BigDecimal n = number(index);
		// doubleValue rounds to the nearest double, so digits beyond its precision are lost.
		return n == null ? 0 : n.doubleValue();
	}

	public BigDecimal getBigDecimal(int index) throws SQLException
	{
		// Returns the number with whatever scale conversion produced; SQL NULL gives null, not
		// zero.
		return number(index);
	}

	public BigDecimal getBigDecimal(int index, int scale) throws SQLException
	{
		BigDecimal n = number(index);
		// Rounds half up to the requested scale, so 2.345 with scale 2 gives 2.35 and -2.345 gives
		// -2.35; a negative scale rounds to tens, hundreds and so on.
		return n == null ? null : n.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	public byte[] getBytes(int index) throws SQLException
	{
		Object v = value(index);
		// A byte array value is the very array the plan returned; any other value becomes the
		// UTF-8 bytes of its text form.
		return v == null ? null : v instanceof byte[] ? (byte[])v : SqlValues.toText(v).getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public java.sql.Date getDate(int index) throws SQLException
	{
		java.util.Date d = date(index);
		// A value already of this type is returned as is; a Time or Timestamp is rewrapped with
		// its full millisecond value, so its time of day is kept.
		return d == null ? null : d instanceof java.sql.Date ? (java.sql.Date)d : new java.sql.Date(d.getTime());
	}

	public java.sql.Date getDate(int index, java.util.Calendar cal) throws SQLException
	{
		// The calendar is ignored; the value is read exactly as getDate(int) reads it.
		return getDate(index);
	}

	public java.sql.Time getTime(int index) throws SQLException
	{
		java.util.Date d = date(index);
		// A Timestamp or Date becomes a Time holding the same milliseconds, date part included.
		return d == null ? null : d instanceof java.sql.Time ? (java.sql.Time)d : new java.sql.Time(d.getTime());
	}

	public java.sql.Time getTime(int index, java.util.Calendar cal) throws SQLException
	{
		// As with getDate, the calendar argument has no effect.
		return getTime(index);
	}

	public java.sql.Timestamp getTimestamp(int index) throws SQLException
	{
		java.util.Date d = date(index);
		// A java.sql.Date or Time is rewrapped with the same milliseconds; sub-millisecond digits
		// survive only when the value already is a Timestamp.
		return d == null ? null : d instanceof java.sql.Timestamp ? (java.sql.Timestamp)d : new java.sql.Timestamp(d.getTime());
	}

	public java.sql.Timestamp getTimestamp(int index, java.util.Calendar cal) throws SQLException
	{
		return getTimestamp(index);
	}

	public java.io.Reader getCharacterStream(int index) throws SQLException
	{
		// Wraps the whole text in memory; SQL NULL gives a null reader rather than an empty one.
		String s = getString(index);
		return s == null ? null : new java.io.StringReader(s);
	}

	public java.io.Reader getNCharacterStream(int index) throws SQLException
	{
		return getCharacterStream(index);
	}

	public Object getObject(int index) throws SQLException
	{
		// Returns the plan's value without conversion.
		return value(index);
	}

	public Object getObject(int index, java.util.Map<String, Class<?>> map) throws SQLException
	{
		// The type map is ignored.
		return getObject(index);
	}

	public <T> T getObject(int index, Class<T> type) throws SQLException
	{
		Object v;
		// Each listed type reuses its typed getter, so text read as Integer passes through
		// SqlValues.toNumber; int, long, double and boolean results are boxed to the matching
		// wrapper and pass the instance check.
		if (type == String.class)
			v = getString(index);
		else if (type == Integer.class)
			v = getInt(index);
		else if (type == Long.class)
			v = getLong(index);
		else if (type == Double.class)
			v = getDouble(index);
		else if (type == Boolean.class)
			v = getBoolean(index);
		else if (type == BigDecimal.class)
			v = getBigDecimal(index);
		else if (type == java.sql.Timestamp.class)
			v = getTimestamp(index);
		else if (type == java.sql.Date.class)
			v = getDate(index);
		else
			v = getObject(index);
		// Checked after the read because the primitive getters turn SQL NULL into 0 or false;
		// getObject(i, Integer.class) on a NULL column thus returns null, not 0.
		if (this.wasNull)
			return null;
		// Types not listed get the raw value, so asking for Short when the plan holds an Integer
		// fails here rather than converting.
		if (!type.isInstance(v))
			throw new SQLException("The value of column " + index + " cannot be read as " + type.getName() + ".");
		return type.cast(v);
	}

	public boolean absolute(int row) throws SQLException
	{
		// Like every cursor move other than next, this throws without checking whether the set is
		// closed.
		throw unsupported();
	}

	public void afterLast() throws SQLException
	{
		throw unsupported();
	}

	public void beforeFirst() throws SQLException
	{
		throw unsupported();
	}

	public void cancelRowUpdates() throws SQLException
	{
		throw unsupported();
	}

	public void deleteRow() throws SQLException
	{
		throw unsupported();
	}

	public boolean first() throws SQLException
	{
		throw unsupported();
	}

	public java.sql.Array getArray(String columnLabel) throws SQLException
	{
		// Label overloads resolve the column first, so a closed set or unknown label fails in
		// findColumn before the unsupported index form is reached.
		return getArray(findColumn(columnLabel));
	}

	public java.sql.Array getArray(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		return getAsciiStream(findColumn(columnLabel));
	}

	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel));
	}

	public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		return getBinaryStream(findColumn(columnLabel));
	}

	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public java.sql.Blob getBlob(String columnLabel) throws SQLException
	{
		return getBlob(findColumn(columnLabel));
	}

	public java.sql.Blob getBlob(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException
	{
		return getByte(findColumn(columnLabel));
	}

	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return getBytes(findColumn(columnLabel));
	}

	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException
	{
		return getCharacterStream(findColumn(columnLabel));
	}

	public java.sql.Clob getClob(String columnLabel) throws SQLException
	{
		return getClob(findColumn(columnLabel));
	}

	public java.sql.Clob getClob(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public java.sql.Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException
	{
		return getDate(findColumn(columnLabel), cal);
	}

	public java.sql.Date getDate(String columnLabel) throws SQLException
	{
		return getDate(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException
	{
		return getDouble(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException
	{
		return getFloat(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException
	{
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException
	{
		return getLong(findColumn(columnLabel));
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		return getNCharacterStream(findColumn(columnLabel));
	}

	public java.sql.NClob getNClob(String columnLabel) throws SQLException
	{
		return getNClob(findColumn(columnLabel));
	}

	public java.sql.NClob getNClob(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public String getNString(String columnLabel) throws SQLException
	{
		return getNString(findColumn(columnLabel));
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		// Resolves the label, then applies the same type dispatch and NULL rule as the index form.
		return getObject(findColumn(columnLabel), type);
	}

	public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws SQLException
	{
		// The map is handed on and ignored there.
		return getObject(findColumn(columnLabel), map);
	}

	public Object getObject(String columnLabel) throws SQLException
	{
		return getObject(findColumn(columnLabel));
	}

	public java.sql.Ref getRef(String columnLabel) throws SQLException
	{
		return getRef(findColumn(columnLabel));
	}

	public java.sql.Ref getRef(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public java.sql.RowId getRowId(String columnLabel) throws SQLException
	{
		return getRowId(findColumn(columnLabel));
	}

	public java.sql.RowId getRowId(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		return getSQLXML(findColumn(columnLabel));
	}

	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public short getShort(String columnLabel) throws SQLException
	{
		return getShort(findColumn(columnLabel));
	}

	public String getString(String columnLabel) throws SQLException
	{
		return getString(findColumn(columnLabel));
	}

	public java.sql.Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException
	{
		return getTime(findColumn(columnLabel), cal);
	}

	public java.sql.Time getTime(String columnLabel) throws SQLException
	{
		return getTime(findColumn(columnLabel));
	}

	public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel), cal);
	}

	public java.sql.Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel));
	}

	public java.net.URL getURL(String columnLabel) throws SQLException
	{
		return getURL(findColumn(columnLabel));
	}

	public java.net.URL getURL(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		return getUnicodeStream(findColumn(columnLabel));
	}

	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public void insertRow() throws SQLException
	{
		throw unsupported();
	}

	public boolean last() throws SQLException
	{
		throw unsupported();
	}

	public void moveToCurrentRow() throws SQLException
	{
		throw unsupported();
	}

	public void moveToInsertRow() throws SQLException
	{
		throw unsupported();
	}

	public boolean previous() throws SQLException
	{
		throw unsupported();
	}

	public void refreshRow() throws SQLException
	{
		throw unsupported();
	}

	public boolean relative(int rows) throws SQLException
	{
		throw unsupported();
	}

	public boolean rowDeleted() throws SQLException
	{
		throw unsupported();
	}

	public boolean rowInserted() throws SQLException
	{
		throw unsupported();
	}

	public boolean rowUpdated() throws SQLException
	{
		throw unsupported();
	}

	/**
	 * Every update method, by label or by index, throws SQLFeatureNotSupportedException at once,
	 * without resolving the label or checking for closure, so no update ever reaches the plan.
	 */
	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException
	{
		throw unsupported();
	}

	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		throw unsupported();
	}

	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		throw unsupported();
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		throw unsupported();
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException
	{
		throw unsupported();
	}

	public void updateDate(String columnLabel, java.sql.Date x) throws SQLException
	{
		throw unsupported();
	}

	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException
	{
		throw unsupported();
	}

	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		throw unsupported();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		throw unsupported();
	}

	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		throw unsupported();
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		throw unsupported();
	}

	public void updateInt(String columnLabel, int x) throws SQLException
	{
		throw unsupported();
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		throw unsupported();
	}

	public void updateLong(String columnLabel, long x) throws SQLException
	{
		throw unsupported();
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		throw unsupported();
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
	{
		throw unsupported();
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException
	{
		throw unsupported();
	}

	public void updateNString(String columnLabel, String nString) throws SQLException
	{
		throw unsupported();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException
	{
		throw unsupported();
	}

	public void updateNull(String columnLabel) throws SQLException
	{
		throw unsupported();
	}

	public void updateNull(int columnIndex) throws SQLException
	{
		throw unsupported();
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		throw unsupported();
	}

	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		throw unsupported();
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		throw unsupported();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		throw unsupported();
	}

	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException
	{
		throw unsupported();
	}

	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException
	{
		throw unsupported();
	}

	public void updateRow() throws SQLException
	{
		// No column change can be pending, since each single-column update throws, and committing
		// a row is refused the same way.
		throw unsupported();
	}

	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException
	{
		throw unsupported();
	}

	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException
	{
		throw unsupported();
	}

	public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException
	{
		throw unsupported();
	}

	public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException
	{
		throw unsupported();
	}

	public void updateShort(String columnLabel, short x) throws SQLException
	{
		throw unsupported();
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		throw unsupported();
	}

	public void updateString(String columnLabel, String x) throws SQLException
	{
		throw unsupported();
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		throw unsupported();
	}

	public void updateTime(String columnLabel, java.sql.Time x) throws SQLException
	{
		throw unsupported();
	}

	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException
	{
		throw unsupported();
	}

	public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException
	{
		throw unsupported();
	}

	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException
	{
		// Like the other update methods, this leaves the current row, row count and wasNull
		// untouched.
		throw unsupported();
	}
}
