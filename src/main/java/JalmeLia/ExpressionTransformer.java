package JalmeLia;

/** Callbacks of SqlTreeUtil.transform: which nodes to replace, and with what. */
interface ExpressionTransformer
{
	boolean isRewritable(SqlExpression expression, SqlExpression parent);

	SqlExpression rewrite(SqlExpression expression, SqlExpression parent);
}
