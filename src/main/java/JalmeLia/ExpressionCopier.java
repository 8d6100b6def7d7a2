/*
 * Copies an expression tree depth-first; a node the rewriter matches (given its parent) is
 * replaced by the rewriter's result instead of being copied.
 */
package JalmeLia;

/** Deep copies of expressions, with the rewriter's replacements applied. */
final class ExpressionCopier
{
	private ExpressionCopier()
	{
	}

	static SqlNode copy(SqlNode node, SqlNode parent, ExpressionRewriter rewriter)
	{
		if (node == null)
			return null;
		if (rewriter.matches(node, parent))
			return rewriter.rewrite(node, parent);
		SqlNode[] children = node.getChildren();
		SqlNode[] copies = new SqlNode[children.length];
		for (int i = 0; i < children.length; i++)
			copies[i] = copy(children[i], node, rewriter);
		// A childless column reference is rebuilt through ColumnReferenceBuilder; other leaves are
		// returned as they are, and inner nodes get their copied children through withChildren.
		if (node instanceof ColumnReference && children.length == 0)
			return new ColumnReferenceBuilder().from((ColumnReference)node).build();
		return children.length == 0 ? node : node.withChildren(copies);
	}
}
