package JalmeLia;

/** Where ORDER BY puts nulls; DEFAULT puts them first ascending and last descending. */
public enum NullOrdering
{
	DEFAULT, FIRST, LAST
}
