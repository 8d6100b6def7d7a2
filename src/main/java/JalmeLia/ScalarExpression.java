package JalmeLia;

/** A constant argument read as text or as a number. */
interface ScalarExpression
{
	String getString(String dflt);

	int getInt(int dflt);
}
