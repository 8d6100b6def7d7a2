package JalmeLia;

/** The clauses of a statement, as the rewriters ask about them. */
public enum ClauseType
{
	NONE, GROUPBY, HAVING, ORDERBY, Limit
}
