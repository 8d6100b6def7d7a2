package JalmeLia;

/** The kind of a literal value in a parse tree or a filter. */
public enum DataType
{
	UNKNOWN, NULL, NUMBER, STRING, DATETIME
}
