/*
 * Implements JDBC ResultSetMetaData over an array of column specs. Every per-column method first
 * passes through column(), which checks the 1-based index, so a bad index always throws
 * SQLException, even from methods whose answer is fixed. Type names and class names both come from
 * switches on the column's java.sql.Types code, and any code not listed falls back to VARCHAR and
 * String.
 */
package JalmeLia;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/** The columns of a result: names, labels, types and sizes come from the column specs. */
public class BaseResultSetMetaData implements ResultSetMetaData
{
	protected final ColumnSpec[] columns;

	/**
	 * A null array becomes an empty one, so getColumnCount gives 0 and every index fails the range
	 * check instead of throwing NullPointerException.
	 */
	protected BaseResultSetMetaData(SessionContext session, ColumnSpec[] columns, ResultInfo resultInfo) throws SQLException
	{
		this.columns = columns == null ? new ColumnSpec[0] : columns;
	}

	/**
	 * JDBC indexes start at 1: index 1 reads columns[0], and 0 or count + 1 throws, with a message
	 * naming the valid range.
	 */
	private ColumnSpec column(int index) throws SQLException
	{
		if (index < 1 || index > this.columns.length)
			throw new SQLException("The column index " + index + " is out of range (1 to " + this.columns.length + ").");
		return this.columns[index - 1];
	}

	public int getColumnCount()
	{
		return this.columns.length;
	}

	public String getColumnName(int index) throws SQLException
	{
		return column(index).getName();
	}

	public String getColumnLabel(int index) throws SQLException
	{
		return column(index).getLabel();
	}

	public int getColumnType(int index) throws SQLException
	{
		return column(index).getDataType();
	}

	public String getColumnTypeName(int index) throws SQLException
	{
		// Unlisted codes such as Types.CHAR or Types.CLOB are named VARCHAR, which matches the
		// String class that getColumnClassName gives for them.
		switch (getColumnType(index))
		{
			case Types.INTEGER: return "INTEGER";
			case Types.BIGINT: return "BIGINT";
			case Types.SMALLINT: return "SMALLINT";
			case Types.DOUBLE: return "DOUBLE";
			case Types.REAL: return "REAL";
			case Types.DECIMAL: return "DECIMAL";
			case Types.BOOLEAN: return "BOOLEAN";
			case Types.TIMESTAMP: return "TIMESTAMP";
			case Types.DATE: return "DATE";
			case Types.TIME: return "TIME";
			default: return "VARCHAR";
		}
	}

	public String getColumnClassName(int index) throws SQLException
	{
		switch (getColumnType(index))
		{
			// SMALLINT values are reported as Integer and REAL as Double, so each maps to the
			// wider Java type of its family.
			case Types.INTEGER: case Types.SMALLINT: return Integer.class.getName();
			case Types.BIGINT: return Long.class.getName();
			case Types.DOUBLE: case Types.REAL: return Double.class.getName();
			case Types.DECIMAL: return java.math.BigDecimal.class.getName();
			case Types.BOOLEAN: return Boolean.class.getName();
			case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
			case Types.DATE: return java.sql.Date.class.getName();
			case Types.TIME: return java.sql.Time.class.getName();
			default: return String.class.getName();
		}
	}

	public int getColumnDisplaySize(int index) throws SQLException
	{
		return column(index).getColumnSize();
	}

	public int getPrecision(int index) throws SQLException
	{
		return column(index).getPrecision();
	}

	public int getScale(int index) throws SQLException
	{
		return column(index).getScale();
	}

	public int isNullable(int index) throws SQLException
	{
		// Only the two definite JDBC constants are returned, never columnNullableUnknown.
		return column(index).isNullable() ? columnNullable : columnNoNulls;
	}

	public boolean isAutoIncrement(int index) throws SQLException
	{
		// The call only validates the index; its result is not needed.
		column(index);
		return false;
	}

	public boolean isCaseSensitive(int index) throws SQLException
	{
		// The check is on the type code, not the name, so an unlisted code that getColumnTypeName
		// reports as VARCHAR still gives false here.
		return getColumnType(index) == Types.VARCHAR;
	}

	public boolean isSearchable(int index) throws SQLException
	{
		column(index);
		return true;
	}

	public boolean isCurrency(int index) throws SQLException
	{
		column(index);
		return false;
	}

	public boolean isSigned(int index) throws SQLException
	{
		int t = getColumnType(index);
		// Exactly the six numeric codes listed by the two switches count as signed; BOOLEAN and
		// the date and time types do not.
		return t == Types.INTEGER || t == Types.BIGINT || t == Types.SMALLINT || t == Types.DOUBLE || t == Types.REAL || t == Types.DECIMAL;
	}

	public String getSchemaName(int index) throws SQLException
	{
		String s = column(index).getSchema();
		// A null schema becomes the empty string, as do the table and catalog names below.
		return s == null ? "" : s;
	}

	public String getTableName(int index) throws SQLException
	{
		String s = column(index).getTableName();
		return s == null ? "" : s;
	}

	public String getCatalogName(int index) throws SQLException
	{
		String s = column(index).getCatalog();
		return s == null ? "" : s;
	}

	public boolean isReadOnly(int index) throws SQLException
	{
		return column(index).isReadOnly();
	}

	public boolean isWritable(int index) throws SQLException
	{
		return !isReadOnly(index);
	}

	public boolean isDefinitelyWritable(int index) throws SQLException
	{
		column(index);
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Only this object itself is handed out; no other object is ever unwrapped.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}
}
