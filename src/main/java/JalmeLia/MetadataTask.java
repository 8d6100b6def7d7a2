package JalmeLia;

/** A metadata request of a session: set up, executed, then post-processed. */
abstract class MetadataTask
{
	protected SessionContext connection;
	protected ColumnSpec[] columns;

	protected abstract void setUp() throws Exception;

	protected abstract QueryPlan postProcess(QueryPlan plan) throws Exception;

	protected abstract QueryPlan execute() throws Exception;

	QueryPlan run(SessionContext session, ColumnSpec[] columns) throws Exception
	{
		this.connection = session;
		this.columns = columns;
		setUp();
		return postProcess(execute());
	}
}
