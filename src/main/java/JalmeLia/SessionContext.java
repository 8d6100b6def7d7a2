package JalmeLia;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The JDBC side of a connection: the engine-side settings, the owning java.sql.Connection and the
 * engine. The driver package overrides the factory methods to hand out its own result classes.
 */
public class SessionContext
{
	private final ConnectionSettings settings;
	private final java.sql.Connection connection;
	private final QueryExecutor engine;

	public SessionContext(ConnectionSettings settings, java.sql.Connection connection)
	{
		this.settings = settings;
		this.connection = connection;
		this.engine = new QueryExecutor(settings, this);
	}

	public ConnectionSettings getSettings()
	{
		return this.settings;
	}

	public java.sql.Connection getConnection()
	{
		return this.connection;
	}

	public QueryExecutor getEngine()
	{
		return this.engine;
	}

	public ResultSetMetaData newMetaData(ColumnSpec[] columns, ResultInfo info) throws SQLException
	{
		return new BaseResultSetMetaData(this, columns, info);
	}

	public ResultSet newResultSet(QueryPlan plan) throws SQLException
	{
		return new BaseResultSet(plan, this);
	}

	/** The result set of a stored procedure call. */
	public ResultSet newProcedureResultSet(QueryPlan plan) throws SQLException
	{
		return new BaseResultSet(plan, this);
	}
}
