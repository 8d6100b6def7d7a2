/*
 * After the base transformation of a SELECT, turns an offset and a row count into an explicit
 * limit on the inner query. This happens only when the statement had no LIMIT clause of its own;
 * other results pass through unchanged.
 */
package JalmeLia;

class LimitInjectingTransformer extends StatementTransformer {

    public LimitInjectingTransformer(StatementNode statement) {
        super(statement);
    }

    @Override
    protected QueryExpression transformStatement(StatementNode node, TransformContext context) throws Exception {
        SelectQuery expr = (SelectQuery) super.transformStatement(node, context);
        if (expr == null) {
            return expr;
        }

        boolean addLimit = expr.getLimit() instanceof TypedValue
                && node.getClause(ClauseType.Limit) == null;

        if (addLimit) {
            int rawMaxRows = expr.getMaxRows();
            int offset = expr.getOffset();
            // Without a LIMIT clause, the offset plus the row count becomes the limit.
            if (offset > -1 && rawMaxRows > 0) {
                // Example: offset 20 with 10 rows sets a limit of 30 on the subquery's query, not
                // on expr itself.
                Integer maxRows = offset + rawMaxRows;
                LiteralValue maxRowsValue = new LiteralValue(java.sql.Types.INTEGER, maxRows, null);
                TypedValue limit = new TypedValue(maxRowsValue);
                SelectQuery selectExpr = (SelectQuery) expr.getSubquery().getQuery();
                selectExpr.setLimit(limit);
            }
        }

        return expr;
    }

}
