/*
 * Visits each table of a SELECT's FROM chain, and the chain inside each parenthesised nested
 * table, and sends every derived table's query back to the owning rewriter. A failing rewrite is
 * added to the shared error list rather than thrown, so the remaining tables are still visited.
 */
package JalmeLia;

import java.util.List;

/** Walks a SELECT's FROM tree and has the owning rewriter rewrite each derived table's query. */
class SelectVisitor
{
	private final QueryRewriter owner;
	private final List<Exception> errors;
	private final QueryContext context;

	SelectVisitor(QueryRewriter owner, List<Exception> errors, QueryContext context)
	{
		this.owner = owner;
		this.errors = errors;
		this.context = context;
	}

	void visit(SelectStatement select)
	{
		for (TableReference t = select.getFrom(); t != null; t = t.getJoin() == null ? null : t.getJoin().getRightTable())
			visitTable(t);
	}

	private void visitTable(TableReference t)
	{
		if (t.getSubquery() != null)
		{
			try
			{
				SelectQuery q = t.getSubquery();
				// A derived table made from a set operation is a SELECT * wrapper whose body holds
				// the operation, so the rewriter gets the UNION, INTERSECT or EXCEPT itself.
				this.owner.rewriteStatement(q.body != null ? q.body : q, this.context);
			}
			catch (Exception e)
			{
				this.errors.add(e);
			}
		}
		for (TableReference n = t.getNested(); n != null; n = n.getJoin() == null ? null : n.getJoin().getRightTable())
			visitTable(n);
	}
}
