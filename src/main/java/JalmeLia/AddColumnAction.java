/*
 * An ALTER TABLE action that adds the given columns; the last flag passed to the base is always
 * false.
 */
package JalmeLia;

public final class AddColumnAction
  extends AlterTableAction
{
  public AddColumnAction(ExpressionList<ColumnSpec> columns, boolean ifNotExists, boolean columnKeyword)
  {
    super(AlterActionType.ADD_COLUMN, columns, columnKeyword, ifNotExists, false);
  }
}
