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
	protected final QueryPlan plan;
	protected final SessionContext session;
	BaseStatement statement;
	private final ColumnSpec[] columns;
	private int row;
	private boolean afterLast;
	private boolean closed;
	private boolean wasNull;
	private int fetchSize;
	private SQLWarning warnings;

	protected BaseResultSet(QueryPlan plan, SessionContext session) throws SQLException
	{
		if (plan == null)
			throw new SQLException("The result has no rows to read.");
		this.plan = plan;
		this.session = session;
		this.columns = plan.getColumns();
	}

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
		checkOpen();
		if (index < 1 || index > this.columns.length)
			throw new SQLException("The column index " + index + " is out of range (1 to " + this.columns.length + ").");
		if (this.row == 0 || this.afterLast)
			throw new SQLException("The result set has no current row.");
		try
		{
			Object v = this.plan.getValue(index - 1);
			this.wasNull = v == null;
			return v;
		}
		catch (Exception e)
		{
			throw BaseStatement.toSQLException(e);
		}
	}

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

	private java.util.Date date(int index) throws SQLException
	{
		Object v = value(index);
		if (v == null || v instanceof java.util.Date)
			return (java.util.Date)v;
		String s = SqlValues.toText(v).trim().replace('T', ' ');
		try
		{
			if (s.length() == 10)
				return java.sql.Date.valueOf(s);
			if (s.length() <= 12 && s.indexOf(':') > 0 && s.indexOf('-') < 0)
				return java.sql.Time.valueOf(s.substring(0, 8));
			return java.sql.Timestamp.valueOf(s.endsWith("Z") ? s.substring(0, s.length() - 1) : s);
		}
		catch (IllegalArgumentException e)
		{
			throw new SQLException("The value '" + v + "' of column " + index + " is not a date or time.");
		}
	}

	public boolean next() throws SQLException
	{
		checkOpen();
		if (this.afterLast)
			return false;
		try
		{
			if (this.plan.next())
			{
				this.row++;
				return true;
			}
		}
		catch (Exception e)
		{
			throw BaseStatement.toSQLException(e);
		}
		this.afterLast = true;
		return false;
	}

	public void close() throws SQLException
	{
		if (this.closed)
			return;
		this.closed = true;
		try
		{
			this.plan.close();
		}
		catch (Exception e)
		{
			throw BaseStatement.toSQLException(e);
		}
		if (this.statement != null)
			this.statement.resultClosed();
	}

	public boolean isClosed()
	{
		return this.closed;
	}

	public boolean wasNull() throws SQLException
	{
		checkOpen();
		return this.wasNull;
	}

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
		return this.afterLast ? 0 : this.row;
	}

	public boolean isBeforeFirst() throws SQLException
	{
		checkOpen();
		return this.row == 0 && !this.afterLast;
	}

	public boolean isAfterLast() throws SQLException
	{
		checkOpen();
		return this.afterLast && this.row > 0;
	}

	public boolean isFirst() throws SQLException
	{
		checkOpen();
		return this.row == 1 && !this.afterLast;
	}

	public boolean isLast() throws SQLException
	{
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
		if (rows < 0)
			throw new SQLException("The fetch size must not be negative.");
		this.fetchSize = rows;
	}

	public String getCursorName() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
	}

	public SQLWarning getWarnings() throws SQLException
	{
		checkOpen();
		return this.warnings;
	}

	public void clearWarnings() throws SQLException
	{
		this.warnings = null;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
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
		return getString(index);
	}

	public boolean getBoolean(int index) throws SQLException
	{
		Boolean b = SqlValues.toBoolean(value(index));
		return b != null && b;
	}

	public byte getByte(int index) throws SQLException
	{
		BigDecimal n = number(index);
		return n == null ? 0 : n.byteValue();
	}

	public short getShort(int index) throws SQLException
	{
		BigDecimal n = number(index);
		return n == null ? 0 : n.shortValue();
	}

	public int getInt(int index) throws SQLException
	{
		BigDecimal n = number(index);
		return n == null ? 0 : n.intValue();
	}

	public long getLong(int index) throws SQLException
	{
		BigDecimal n = number(index);
		return n == null ? 0 : n.longValue();
	}

	public float getFloat(int index) throws SQLException
	{
		BigDecimal n = number(index);
		return n == null ? 0 : n.floatValue();
	}

	public double getDouble(int index) throws SQLException
	{
		BigDecimal n = number(index);
		return n == null ? 0 : n.doubleValue();
	}

	public BigDecimal getBigDecimal(int index) throws SQLException
	{
		return number(index);
	}

	public BigDecimal getBigDecimal(int index, int scale) throws SQLException
	{
		BigDecimal n = number(index);
		return n == null ? null : n.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	public byte[] getBytes(int index) throws SQLException
	{
		Object v = value(index);
		return v == null ? null : v instanceof byte[] ? (byte[])v : SqlValues.toText(v).getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public java.sql.Date getDate(int index) throws SQLException
	{
		java.util.Date d = date(index);
		return d == null ? null : d instanceof java.sql.Date ? (java.sql.Date)d : new java.sql.Date(d.getTime());
	}

	public java.sql.Date getDate(int index, java.util.Calendar cal) throws SQLException
	{
		return getDate(index);
	}

	public java.sql.Time getTime(int index) throws SQLException
	{
		java.util.Date d = date(index);
		return d == null ? null : d instanceof java.sql.Time ? (java.sql.Time)d : new java.sql.Time(d.getTime());
	}

	public java.sql.Time getTime(int index, java.util.Calendar cal) throws SQLException
	{
		return getTime(index);
	}

	public java.sql.Timestamp getTimestamp(int index) throws SQLException
	{
		java.util.Date d = date(index);
		return d == null ? null : d instanceof java.sql.Timestamp ? (java.sql.Timestamp)d : new java.sql.Timestamp(d.getTime());
	}

	public java.sql.Timestamp getTimestamp(int index, java.util.Calendar cal) throws SQLException
	{
		return getTimestamp(index);
	}

	public java.io.Reader getCharacterStream(int index) throws SQLException
	{
		String s = getString(index);
		return s == null ? null : new java.io.StringReader(s);
	}

	public java.io.Reader getNCharacterStream(int index) throws SQLException
	{
		return getCharacterStream(index);
	}

	public Object getObject(int index) throws SQLException
	{
		return value(index);
	}

	public Object getObject(int index, java.util.Map<String, Class<?>> map) throws SQLException
	{
		return getObject(index);
	}

	public <T> T getObject(int index, Class<T> type) throws SQLException
	{
		Object v;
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
		if (this.wasNull)
			return null;
		if (!type.isInstance(v))
			throw new SQLException("The value of column " + index + " cannot be read as " + type.getName() + ".");
		return type.cast(v);
	}

	public boolean absolute(int p0) throws SQLException
	{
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

	public java.sql.Array getArray(String p0) throws SQLException
	{
		return getArray(findColumn(p0));
	}

	public java.sql.Array getArray(int p0) throws SQLException
	{
		throw unsupported();
	}

	public java.io.InputStream getAsciiStream(String p0) throws SQLException
	{
		return getAsciiStream(findColumn(p0));
	}

	public java.io.InputStream getAsciiStream(int p0) throws SQLException
	{
		throw unsupported();
	}

	public java.math.BigDecimal getBigDecimal(String p0, int p1) throws SQLException
	{
		return getBigDecimal(findColumn(p0), p1);
	}

	public java.math.BigDecimal getBigDecimal(String p0) throws SQLException
	{
		return getBigDecimal(findColumn(p0));
	}

	public java.io.InputStream getBinaryStream(String p0) throws SQLException
	{
		return getBinaryStream(findColumn(p0));
	}

	public java.io.InputStream getBinaryStream(int p0) throws SQLException
	{
		throw unsupported();
	}

	public java.sql.Blob getBlob(String p0) throws SQLException
	{
		return getBlob(findColumn(p0));
	}

	public java.sql.Blob getBlob(int p0) throws SQLException
	{
		throw unsupported();
	}

	public boolean getBoolean(String p0) throws SQLException
	{
		return getBoolean(findColumn(p0));
	}

	public byte getByte(String p0) throws SQLException
	{
		return getByte(findColumn(p0));
	}

	public byte[] getBytes(String p0) throws SQLException
	{
		return getBytes(findColumn(p0));
	}

	public java.io.Reader getCharacterStream(String p0) throws SQLException
	{
		return getCharacterStream(findColumn(p0));
	}

	public java.sql.Clob getClob(String p0) throws SQLException
	{
		return getClob(findColumn(p0));
	}

	public java.sql.Clob getClob(int p0) throws SQLException
	{
		throw unsupported();
	}

	public java.sql.Date getDate(String p0, java.util.Calendar p1) throws SQLException
	{
		return getDate(findColumn(p0), p1);
	}

	public java.sql.Date getDate(String p0) throws SQLException
	{
		return getDate(findColumn(p0));
	}

	public double getDouble(String p0) throws SQLException
	{
		return getDouble(findColumn(p0));
	}

	public float getFloat(String p0) throws SQLException
	{
		return getFloat(findColumn(p0));
	}

	public int getInt(String p0) throws SQLException
	{
		return getInt(findColumn(p0));
	}

	public long getLong(String p0) throws SQLException
	{
		return getLong(findColumn(p0));
	}

	public java.io.Reader getNCharacterStream(String p0) throws SQLException
	{
		return getNCharacterStream(findColumn(p0));
	}

	public java.sql.NClob getNClob(String p0) throws SQLException
	{
		return getNClob(findColumn(p0));
	}

	public java.sql.NClob getNClob(int p0) throws SQLException
	{
		throw unsupported();
	}

	public String getNString(String p0) throws SQLException
	{
		return getNString(findColumn(p0));
	}

	public <T> T getObject(String p0, Class<T> p1) throws SQLException
	{
		return getObject(findColumn(p0), p1);
	}

	public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException
	{
		return getObject(findColumn(p0), p1);
	}

	public Object getObject(String p0) throws SQLException
	{
		return getObject(findColumn(p0));
	}

	public java.sql.Ref getRef(String p0) throws SQLException
	{
		return getRef(findColumn(p0));
	}

	public java.sql.Ref getRef(int p0) throws SQLException
	{
		throw unsupported();
	}

	public java.sql.RowId getRowId(String p0) throws SQLException
	{
		return getRowId(findColumn(p0));
	}

	public java.sql.RowId getRowId(int p0) throws SQLException
	{
		throw unsupported();
	}

	public java.sql.SQLXML getSQLXML(String p0) throws SQLException
	{
		return getSQLXML(findColumn(p0));
	}

	public java.sql.SQLXML getSQLXML(int p0) throws SQLException
	{
		throw unsupported();
	}

	public short getShort(String p0) throws SQLException
	{
		return getShort(findColumn(p0));
	}

	public String getString(String p0) throws SQLException
	{
		return getString(findColumn(p0));
	}

	public java.sql.Time getTime(String p0, java.util.Calendar p1) throws SQLException
	{
		return getTime(findColumn(p0), p1);
	}

	public java.sql.Time getTime(String p0) throws SQLException
	{
		return getTime(findColumn(p0));
	}

	public java.sql.Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException
	{
		return getTimestamp(findColumn(p0), p1);
	}

	public java.sql.Timestamp getTimestamp(String p0) throws SQLException
	{
		return getTimestamp(findColumn(p0));
	}

	public java.net.URL getURL(String p0) throws SQLException
	{
		return getURL(findColumn(p0));
	}

	public java.net.URL getURL(int p0) throws SQLException
	{
		throw unsupported();
	}

	public java.io.InputStream getUnicodeStream(String p0) throws SQLException
	{
		return getUnicodeStream(findColumn(p0));
	}

	public java.io.InputStream getUnicodeStream(int p0) throws SQLException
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

	public boolean relative(int p0) throws SQLException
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

	public void updateArray(String p0, java.sql.Array p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateArray(int p0, java.sql.Array p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(String p0, java.io.InputStream p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(String p0, java.sql.Blob p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(int p0, java.io.InputStream p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBlob(int p0, java.sql.Blob p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBoolean(String p0, boolean p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBoolean(int p0, boolean p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateByte(String p0, byte p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateByte(int p0, byte p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBytes(String p0, byte[] p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateBytes(int p0, byte[] p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(String p0, java.io.Reader p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(String p0, java.sql.Clob p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(int p0, java.io.Reader p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateClob(int p0, java.sql.Clob p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateDate(String p0, java.sql.Date p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateDate(int p0, java.sql.Date p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateDouble(String p0, double p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateDouble(int p0, double p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateFloat(String p0, float p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateFloat(int p0, float p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateInt(String p0, int p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateInt(int p0, int p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateLong(String p0, long p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateLong(int p0, long p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(String p0, java.io.Reader p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(String p0, java.sql.NClob p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(int p0, java.io.Reader p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateNClob(int p0, java.sql.NClob p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateNString(String p0, String p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateNString(int p0, String p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateNull(String p0) throws SQLException
	{
		throw unsupported();
	}

	public void updateNull(int p0) throws SQLException
	{
		throw unsupported();
	}

	public void updateObject(String p0, Object p1, int p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateObject(String p0, Object p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateObject(int p0, Object p1, int p2) throws SQLException
	{
		throw unsupported();
	}

	public void updateObject(int p0, Object p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateRef(String p0, java.sql.Ref p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateRef(int p0, java.sql.Ref p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateRow() throws SQLException
	{
		throw unsupported();
	}

	public void updateRowId(String p0, java.sql.RowId p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateRowId(int p0, java.sql.RowId p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateSQLXML(String p0, java.sql.SQLXML p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateSQLXML(int p0, java.sql.SQLXML p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateShort(String p0, short p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateShort(int p0, short p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateString(String p0, String p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateString(int p0, String p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateTime(String p0, java.sql.Time p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateTime(int p0, java.sql.Time p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateTimestamp(String p0, java.sql.Timestamp p1) throws SQLException
	{
		throw unsupported();
	}

	public void updateTimestamp(int p0, java.sql.Timestamp p1) throws SQLException
	{
		throw unsupported();
	}
}
