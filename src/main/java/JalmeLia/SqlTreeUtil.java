package JalmeLia;

/** Tree walks over expressions and FROM chains. */
final class SqlTreeUtil
{
	private SqlTreeUtil()
	{
	}

	/**
	 * Replaces each rewritable node, else walks into its children. A node whose children did not
	 * change is returned itself, so callers can test identity.
	 */
	static SqlExpression transform(SqlExpression node, SqlExpression parent, ExpressionTransformer t)
	{
		if (node == null)
			return null;
		if (t.isRewritable(node, parent))
			return t.rewrite(node, parent);
		SqlNode[] children = node.getChildren();
		SqlNode[] changed = null;
		for (int i = 0; i < children.length; i++)
		{
			SqlNode c = children[i] instanceof SqlExpression ? transform((SqlExpression)children[i], node, t) : children[i];
			if (c != children[i])
			{
				if (changed == null)
					changed = children.clone();
				changed[i] = c;
			}
		}
		return changed == null ? node : (SqlExpression)node.withChildren(changed);
	}

	/** The FROM chain with the join old (found by identity) replaced by repl. */
	static TableReference replaceJoin(TableReference from, Join old, Join repl)
	{
		if (from == null || from.getJoin() == null)
			return from;
		if (from.getJoin() == old)
			return from.withJoin(repl);
		Join j = from.getJoin();
		TableReference right = replaceJoin(j.getRightTable(), old, repl);
		if (right == j.getRightTable())
			return from;
		return from.withJoin(new Join(j.getJoinType(), right, j.getCondition(), j.getUsingColumns(), j.getJoinHint()));
	}
}
