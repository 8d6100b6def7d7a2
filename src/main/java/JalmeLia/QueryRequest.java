package JalmeLia;

/** A command under the name the row-lookup plug-ins use. */
class QueryRequest extends SqlCommand
{
	QueryRequest(SqlQuery statement, int commandType)
	{
		super((SqlStatement)statement, commandType);
	}
}
