/*
 * Runs one statement task in a fixed order: init stores the session, the SQL text (wrapped in a
 * QueryInfo) and any statement already parsed, prepare parses the SQL only if none was given, and
 * run hands off to executeQuery. executeQuery builds a command from the statement and parameters,
 * applies maxRows, has the session's engine prepare it, keeps that plan in plan and executes it. A
 * statement must be set, by init or prepare, before run is called.
 */
package JalmeLia;

/** A statement task: parses its SQL, validates it, then runs it to a plan. */
abstract class QueryParams
{
	protected SessionContext session;
	protected SqlStatement statement;
	protected ParameterList parameters = new ParameterList();
	protected ParameterList arguments;
	protected int options;
	protected int maxRows = -1;
	protected PreparedQuery plan;
	protected boolean viewStatement;
	protected Capabilities capabilities = new Capabilities(DataProvider.CAPABILITIES);
	protected QueryInfo queryInfo;
	protected EventLog logger;
	protected ColumnSpec[] metadata = new ColumnSpec[0];

	void init(SessionContext session, String sql, SqlStatement statement)
	{
		this.session = session;
		this.statement = statement;
		this.queryInfo = new QueryInfo(session, sql);
		this.logger = session.getSettings().getLogger();
	}

	protected void prepare() throws Exception
	{
		// A statement passed to init is kept as it is, so the SQL text is parsed only when init
		// received none.
		if (this.statement == null)
			this.statement = SqlStatement.parse(this.queryInfo.getSql());
	}

	protected void validate() throws Exception
	{
	}

	protected QueryPlan run() throws Exception
	{
		return executeQuery();
	}

	protected QueryPlan executeQuery() throws Exception
	{
		SqlCommand cmd = new SqlCommand(this.statement, this.parameters, null, null);
		cmd.setMaxRows(this.maxRows);
		this.plan = getEngine().prepare(cmd);
		// arguments take the place of parameters at execution when set, while the plan above was
		// prepared with parameters.
		return getEngine().execute(this.plan, this.arguments != null ? this.arguments : this.parameters, this.options);
	}

	QueryEngine getEngine()
	{
		return this.session.getEngine();
	}

	ParsedStatement getStatement()
	{
		return this.statement;
	}

	ParsedQuery getParsedQuery()
	{
		return this.statement;
	}
}
