/*
 * Describes an ADD CONSTRAINT alter action by holding the constraint to add and, optionally, the
 * table it applies to.
 */
package JalmeLia;

public final class AddConstraintStatement extends AlterAction
{
    private final Table table;
    private final Constraint constraint;
    
    public AddConstraintStatement(final Table table, final Constraint constraint) {
        super(AlterActionType.ADD_CONSTRAINT);
        this.table = table;
        this.constraint = constraint;
    }
    
    /**
     * No table is recorded, so getTable returns null for actions built this way.
     */
    public AddConstraintStatement(final Constraint constraint) {
        this(null, constraint);
    }
    
    public Constraint getConstraint() {
        return this.constraint;
    }
    
    public Table getTable() {
        return this.table;
    }
}
