package JalmeLia;

/** SQL type codes from schema type names. */
public class SqlTypes
{
	public static int toSqlType(String name)
	{
		return DataTypes.fromName(name);
	}
}
