package JalmeLia;

/** The comparisons a table request can send as filters. */
public enum Operator
{
	EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, IN
}
