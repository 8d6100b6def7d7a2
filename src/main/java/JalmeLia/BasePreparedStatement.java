/*
 * Implements a JDBC prepared statement over the driver's run method. The SQL is checked once at
 * construction, and values set through the setters are held in a parameter list by index. Each
 * execute passes the text together with the current list. Batches are snapshots of that list taken
 * by addBatch and run one by one. Small numeric types are widened before binding, and the stream,
 * LOB, array and other complex setters throw.
 */
package JalmeLia;

import java.math.BigDecimal;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A prepared statement: the SQL is parsed once when prepared, and each run binds the ? values
 * set by index (from 1).
 */
public class BasePreparedStatement extends BaseStatement implements PreparedStatement
{
	/**
	 * The SQL text used for every run; it is sent unchanged each time.
	 */
	private final String sql;
	/**
	 * The values bound for the next run. Each setter overwrites one position, and clearParameters
	 * empties the list.
	 */
	private final ParameterList parameters = new ParameterList();
	/**
	 * Parameter snapshots queued by addBatch and emptied by executeBatch.
	 */
	private final java.util.List<ParameterList> batch = new java.util.ArrayList<ParameterList>();

	public BasePreparedStatement(SessionContext session, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		super(session, 3, resultSetType, resultSetConcurrency, resultSetHoldability);
		this.sql = sql;
		try
		{
			// Parsing here surfaces syntax errors at prepare time, turned into an SQLException by
			// toSQLException. The parse result is not kept.
			SqlStatement.parse(sql);
		}
		catch (DataAccessException e)
		{
			throw toSQLException(e);
		}
	}

	private SQLFeatureNotSupportedException unsupported()
	{
		return new SQLFeatureNotSupportedException("This parameter type is not supported.");
	}

	private void bind(int index, Object value) throws SQLException
	{
		checkOpen();
		// Indexes start at 1, so 0 or a negative index fails before anything is stored.
		if (index < 1)
			throw new SQLException("Parameter index " + index + " is out of range.");
		this.parameters.set(index, value);
	}

	public ResultSet executeQuery() throws SQLException
	{
		// run returns true when the statement yields a result set, and executeQuery requires one.
		if (!run(this.sql, this.parameters))
			throw new SQLException("The statement did not return a result set.");
		return getResultSet();
	}

	public int executeUpdate() throws SQLException
	{
		// The opposite check: a statement that returns a result set is rejected, so the update
		// count that follows has meaning.
		if (run(this.sql, this.parameters))
			throw new SQLException("The statement returned a result set; use executeQuery.");
		return getUpdateCount();
	}

	public boolean execute() throws SQLException
	{
		return run(this.sql, this.parameters);
	}

	public void addBatch() throws SQLException
	{
		checkOpen();
		// Copies each value out of the current list, so later setter calls do not change the
		// queued row. Positions 1 to size are copied, and unset positions are copied as null.
		ParameterList copy = new ParameterList();
		for (int i = 1; i <= this.parameters.size(); i++)
			copy.set(i, this.parameters.get(i) == null ? null : this.parameters.get(i).getValue());
		this.batch.add(copy);
	}

	@Override
	public int[] executeBatch() throws SQLException
	{
		int[] counts = new int[this.batch.size()];
		try
		{
			// Entries run in the order they were added, and each entry's update count goes to the
			// same position in the result.
			for (int i = 0; i < counts.length; i++)
			{
				// A batched statement must not produce rows; the first one that does stops the
				// batch with an SQLException.
				if (run(this.sql, this.batch.get(i)))
					throw new SQLException("A batched statement returned a result set.");
				counts[i] = getUpdateCount();
			}
		}
		finally
		{
			// The queue is emptied whether every entry ran or one failed, so a retry needs
			// addBatch again.
			this.batch.clear();
		}
		return counts;
	}

	public void clearParameters() throws SQLException
	{
		checkOpen();
		this.parameters.clear();
	}

	/** Null: the columns are known only when the statement runs. */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		checkOpen();
		return null;
	}

	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("Parameter metadata is not supported.");
	}

	public void setNull(int index, int sqlType) throws SQLException
	{
		// The SQL type is ignored; the parameter is bound to null.
		bind(index, null);
	}

	public void setNull(int index, int sqlType, String typeName) throws SQLException
	{
		bind(index, null);
	}

	public void setBoolean(int index, boolean x) throws SQLException
	{
		bind(index, x);
	}

	public void setByte(int index, byte x) throws SQLException
	{
		// Byte and short values are bound widened to Integer.
		bind(index, (int)x);
	}

	public void setShort(int index, short x) throws SQLException
	{
		bind(index, (int)x);
	}

	public void setInt(int index, int x) throws SQLException
	{
		bind(index, x);
	}

	public void setLong(int index, long x) throws SQLException
	{
		bind(index, x);
	}

	public void setFloat(int index, float x) throws SQLException
	{
		// A float is widened to Double, which shows its exact binary value: 0.1f binds as
		// 0.10000000149011612.
		bind(index, (double)x);
	}

	public void setDouble(int index, double x) throws SQLException
	{
		bind(index, x);
	}

	public void setBigDecimal(int index, BigDecimal x) throws SQLException
	{
		bind(index, x);
	}

	public void setString(int index, String x) throws SQLException
	{
		bind(index, x);
	}

	public void setNString(int index, String x) throws SQLException
	{
		bind(index, x);
	}

	public void setDate(int index, java.sql.Date x) throws SQLException
	{
		bind(index, x);
	}

	public void setDate(int index, java.sql.Date x, java.util.Calendar cal) throws SQLException
	{
		// The Calendar is ignored; the value is bound as passed.
		bind(index, x);
	}

	public void setTime(int index, java.sql.Time x) throws SQLException
	{
		bind(index, x);
	}

	public void setTime(int index, java.sql.Time x, java.util.Calendar cal) throws SQLException
	{
		// As with setDate, the Calendar is not used.
		bind(index, x);
	}

	public void setTimestamp(int index, java.sql.Timestamp x) throws SQLException
	{
		bind(index, x);
	}

	public void setTimestamp(int index, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException
	{
		bind(index, x);
	}

	public void setObject(int index, Object x) throws SQLException
	{
		// A Float is turned into a Double here too, so setObject and setFloat bind the same value.
		// Other objects are bound as passed.
		bind(index, x instanceof Float ? (Object)((Float)x).doubleValue() : x);
	}

	public void setObject(int index, Object x, int targetSqlType) throws SQLException
	{
		// The target SQL type is not used; binding follows the Java type of x.
		setObject(index, x);
	}

	public void setObject(int index, Object x, int targetSqlType, int scaleOrLength) throws SQLException
	{
		setObject(index, x);
	}

	public void setArray(int parameterIndex, java.sql.Array x) throws SQLException
	{
		// Arrays, streams, readers, LOBs, byte arrays, refs, row ids, XML and URLs all fail with
		// SQLFeatureNotSupportedException.
		throw unsupported();
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
	{
		throw unsupported();
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
	{
		throw unsupported();
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException
	{
		throw unsupported();
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
	{
		throw unsupported();
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
	{
		throw unsupported();
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException
	{
		throw unsupported();
	}

	public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException
	{
		throw unsupported();
	}

	public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException
	{
		throw unsupported();
	}

	public void setBlob(int parameterIndex, java.sql.Blob x) throws SQLException
	{
		throw unsupported();
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException
	{
		throw unsupported();
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException
	{
		throw unsupported();
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException
	{
		throw unsupported();
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException
	{
		throw unsupported();
	}

	public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException
	{
		throw unsupported();
	}

	public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException
	{
		throw unsupported();
	}

	public void setClob(int parameterIndex, java.sql.Clob x) throws SQLException
	{
		throw unsupported();
	}

	public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException
	{
		throw unsupported();
	}

	public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException
	{
		throw unsupported();
	}

	public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException
	{
		throw unsupported();
	}

	public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException
	{
		throw unsupported();
	}

	public void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException
	{
		throw unsupported();
	}

	public void setRef(int parameterIndex, java.sql.Ref x) throws SQLException
	{
		throw unsupported();
	}

	public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException
	{
		throw unsupported();
	}

	public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException
	{
		throw unsupported();
	}

	public void setURL(int parameterIndex, java.net.URL x) throws SQLException
	{
		throw unsupported();
	}

	public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
	{
		throw unsupported();
	}

}
