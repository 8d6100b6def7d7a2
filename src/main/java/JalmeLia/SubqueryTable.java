package JalmeLia;

/** A FROM entry that is a derived table. */
public class SubqueryTable extends TableReference
{
	public SubqueryTable(SelectQuery subquery, String alias)
	{
		super(null, null, null, alias, null, null, subquery, null, null, null);
	}
}
