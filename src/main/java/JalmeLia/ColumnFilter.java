package JalmeLia;

/** A step that narrows or changes the columns of a result. */
interface ColumnFilter
{
	void apply(FilterInfo info) throws Exception;
}
