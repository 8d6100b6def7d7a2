package JalmeLia;

/** A constraint declared on a table (as opposed to on one column). */
public class TableConstraint extends Constraint
{
	public TableConstraint(ConstraintType type, String name)
	{
		super(type, name);
	}
}
