package JalmeLia;

/** A row handed to result callbacks. */
public interface ResultRow
{
	String get(String name);
}
