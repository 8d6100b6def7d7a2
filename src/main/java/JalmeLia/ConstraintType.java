package JalmeLia;

/** The kinds of table constraint. */
public enum ConstraintType
{
	CHECK, PRIMARY_KEY, UNIQUE
}
