package JalmeLia;

/** The engine as the statement tasks use it. */
public interface QueryEngine
{
	PreparedQuery prepare(SqlCommand command) throws Exception;

	QueryPlan execute(PreparedQuery query, QueryParameters parameters, int options) throws Exception;
}
