package JalmeLia;

/** A class a ClassSource found. */
class ClassEntry
{
	Class<?> type;
}
