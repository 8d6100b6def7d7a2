/*
 * Holds a constant with its JDBC type and renders it as SQL literal text.
 */
package JalmeLia;

import java.sql.Types;

/** A constant with its java.sql.Types code. */
public class LiteralValue
{
	private final int sqlType;
	private final Object value;

	public LiteralValue(int sqlType, Object value, Object format)
	{
		this.sqlType = sqlType;
		this.value = value;
	}

	public int getSqlType()
	{
		return this.sqlType;
	}

	public Object getValue()
	{
		return this.value;
	}

	public DataType getType()
	{
		// A null value is NULL whatever the SQL type; unlisted types are UNKNOWN.
		if (this.value == null)
			return DataType.NULL;
		switch (this.sqlType)
		{
			case Types.VARCHAR: case Types.CHAR: case Types.NVARCHAR: return DataType.STRING;
			case Types.TIMESTAMP: case Types.DATE: case Types.TIME: return DataType.DATETIME;
			case Types.INTEGER: case Types.BIGINT: case Types.DOUBLE: case Types.DECIMAL: case Types.SMALLINT: case Types.REAL: return DataType.NUMBER;
			default: return DataType.UNKNOWN;
		}
	}

	public String getString(String dflt)
	{
		return this.value == null ? dflt : String.valueOf(this.value);
	}

	@Override
	public String toString()
	{
		if (this.value == null)
			return "NULL";
		// Strings and date-times are quoted with inner quotes doubled, so O'Brien becomes
		// 'O''Brien'; numbers and unknown types are written bare.
		if (getType() == DataType.STRING || getType() == DataType.DATETIME)
			return "'" + String.valueOf(this.value).replace("'", "''") + "'";
		return String.valueOf(this.value);
	}
}
