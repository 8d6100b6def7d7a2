/*
 * Rewrites column references aimed at a table reference backed by a subquery, replacing each with
 * a copy of the subquery's matching select column. matches picks ColumnReference nodes whose table
 * alias, if present, equals this reference's alias and whose name is one of the subquery's column
 * names. rewrite repeats that name lookup, copies the matched column with a TableRebinder for this
 * reference, and attaches a table chosen by whether the subquery has joins.
 */
package JalmeLia;

final class ColumnResolver
  implements ExpressionRewriter
{
  private final TableReference tableRef;
  
  public ColumnResolver(TableReference tableRef)
  {
    this.tableRef = tableRef;
  }
  
  @Override
  public boolean matches(SqlNode node, SqlNode parent)
  {
    if (!(node instanceof ColumnReference)) {
      return false;
    }
    ColumnReference reference = (ColumnReference)node;
    // An unqualified reference always passes this check; a qualified one must use this reference's
    // alias, compared ignoring case.
    if ((reference.getTable() != null) && (!StringUtils.equalsIgnoreCase(reference.getTable().getAlias(), tableRef.getAlias()))) {
      return false;
    }
    for (SelectColumn column : this.tableRef.getSubquery().getColumns()) {
      if (StringUtils.equalsIgnoreCase(reference.getColumnName(), column.getName())) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public SqlNode rewrite(SqlNode node, SqlNode parent)
  {
    if (!(node instanceof ColumnReference)) {
      return node;
    }
    ColumnReference reference = (ColumnReference)node;
    SelectColumn matchedColumn = null;
    SelectQuery subquery = this.tableRef.getSubquery();
    for (SelectColumn column : subquery.getColumns()) {
      if (StringUtils.equalsIgnoreCase(reference.getColumnName(), column.getName()))
      {
        matchedColumn = column;
        break;
      }
    }
    if (null == matchedColumn) {
      return node;
    }
    // The subquery's own column is copied, not changed, and the rebinder is given this table
    // reference.
    SelectColumn copiedColumn = (SelectColumn)ExpressionCopier.copy(matchedColumn, null, new TableRebinder(this.tableRef));
    TableReference table;
    // With joins, the matched column's own source table is used. Without joins, a qualified
    // reference is pointed at the subquery's FROM table but keeps the outer alias, and an
    // unqualified one keeps a null table.
    if (subquery.getJoins().size() > 0)
    {
      table = matchedColumn.getSourceTable();
    }
    else
    {
      table = ((ColumnReference)node).getTable();
      if (table != null)
      {
        TableReference fromTable = subquery.getFromTable();
        table = new TableReference(fromTable.getCatalog(), fromTable.getSchema(), fromTable.getTableName(), table.getAlias());
      }
    }
    // Only a node with no parent keeps its alias; a nested reference drops it.
    String alias = null != parent ? null : reference.getAlias();
    return new ColumnReferenceBuilder().setExpression(copiedColumn).setTable(table).setAlias(alias).build();
  }
}
