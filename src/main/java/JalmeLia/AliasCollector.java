/*
 * Walks a FROM chain from table to table through each join's right side. It reports each table
 * that has an alias and, when the options ask, descends into a nested join before moving on.
 */
package JalmeLia;

/** Collects the aliased table references of a SELECT's FROM tree, in order. */
final class AliasCollector
{
	private AliasCollector()
	{
	}

	static SqlNodeList<TableReference> collectAliases(SelectStatement select, AliasCollectorOptions options)
	{
		SqlNodeList<TableReference> out = new SqlNodeList<TableReference>();
		collect(select.getFrom(), options, out);
		return out;
	}

	private static void collect(TableReference t, AliasCollectorOptions options, SqlNodeList<TableReference> out)
	{
		for (; t != null; t = t.getJoin() == null ? null : t.getJoin().getRightTable())
		{
			if (!StringUtils.isEmpty(t.getAlias()))
				out.add(t);
			if (t.isNested() && options.includeNested())
				collect(t.getNested(), options, out);
		}
	}
}
