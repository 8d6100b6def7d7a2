package JalmeLia;

/** SQL type codes (java.sql.Types, plus 66647 for UUID) by the engine's type names. */
class DataTypes
{
	static int fromName(String name)
	{
		switch (StringUtils.normalize(name))
		{
			case "string": return 12;
			case "tinyint": return -6;
			case "short": return 5;
			case "int": return 4;
			case "long": return -5;
			case "float": return 7;
			case "double": return 8;
			case "decimal": return 3;
			case "boolean": return 16;
			case "datetime": return 93;
			case "date": return 91;
			case "time": return 92;
			case "uuid": return 66647;
			default: return 12;
		}
	}
}
