package JalmeLia;

/** The log categories, with the one of the SQL functions. */
class LogCategories extends LogCategory
{
	public static final String FUNCTIONS = "[FUNC]\t";
}
