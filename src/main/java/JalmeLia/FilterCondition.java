package JalmeLia;

/** A filter rule of a keyed collection: operator code, value and the column it reads. */
class FilterCondition
{
	int operator;
	String value;
	String column;
}
