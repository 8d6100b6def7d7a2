package JalmeLia;

/** A constraint of a table: its kind and optional name. */
public class Constraint
{
	private final ConstraintType type;
	String name;

	public Constraint(ConstraintType type, String name)
	{
		this.type = type;
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}
}
