/*
 * An alter-table action of type DROP_CONSTRAINT that carries the constraint, held as a
 * TableReference and fixed at construction.
 */
package JalmeLia;

public class DropConstraintStatement extends AlterTableAction
{
  private final TableReference constraint;

  public DropConstraintStatement(TableReference constraint)
  {
    super(AlterActionType.DROP_CONSTRAINT);
    this.constraint = constraint;
  }

  public TableReference getConstraint() {
    return this.constraint;
  }
}
