package JalmeLia;

/** ORDER BY direction. */
public enum SortDirection
{
	ASC, DESC
}
