package JalmeLia;

/** A table reference that stands for a join (a DML target over a join). */
public class JoinedTable extends TableReference
{
	public JoinedTable(TableReference left, Join join)
	{
		super(left.getCatalog(), left.getSchema(), left.getTableName(), left.getAlias(), join, null, null, null, null, null);
	}
}
