package JalmeLia;

/** Facts about a result as a whole: the table its rows come from, when there is one. */
public class ResultInfo
{
	private final String tableName;

	public ResultInfo(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName()
	{
		return this.tableName;
	}
}
