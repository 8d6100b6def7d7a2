package JalmeLia;

/** The kinds of join. */
public enum JoinType
{
	INNER, LEFT, RIGHT, FULL, CROSS
}
