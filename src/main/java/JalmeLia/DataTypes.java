/*
 * Maps an engine type name to a java.sql.Types code after StringUtils.normalize; names not listed
 * fall back to VARCHAR.
 */
package JalmeLia;

import java.sql.Types;

/** SQL type codes (java.sql.Types, plus 66647 for UUID) by the engine's type names. */
class DataTypes
{
	static int fromName(String name)
	{
		switch (StringUtils.normalize(name))
		{
			case "string": return Types.VARCHAR;
			case "tinyint": return Types.TINYINT;
			case "short": return Types.SMALLINT;
			case "int": return Types.INTEGER;
			case "long": return Types.BIGINT;
			case "float": return Types.REAL;
			case "double": return Types.DOUBLE;
			case "decimal": return Types.DECIMAL;
			case "boolean": return Types.BOOLEAN;
			case "datetime": return Types.TIMESTAMP;
			case "date": return Types.DATE;
			case "time": return Types.TIME;
			// 66647 lies outside java.sql.Types, so the UUID case returns it as a bare literal.
			case "uuid": return 66647;
			// Unrecognized names get VARCHAR, the same code as "string".
			default: return Types.VARCHAR;
		}
	}
}
