package JalmeLia;

/** A FROM entry with a join. */
public class JoinedTable extends TableReference
{
	public JoinedTable(String catalog, String schema, String tableName, String alias, Join join)
	{
		super(catalog, schema, tableName, alias, join, null, null, null, null, null);
	}
}
