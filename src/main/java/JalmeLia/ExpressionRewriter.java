package JalmeLia;

/** Callbacks of ExpressionCopier.copy: which nodes to replace in the copy, and with what. */
interface ExpressionRewriter
{
	boolean matches(SqlNode node, SqlNode parent);

	SqlNode rewrite(SqlNode node, SqlNode parent);
}
