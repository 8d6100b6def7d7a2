package JalmeLia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Helpers the table requests share: literal values, JSON value types, paths, queries, table metadata. */
public class HttpRequestFactory
{
	/** The statement each thread is running on a marketplace table, while its request is built. */
	private static final ThreadLocal<QueryStatement> CURRENT = new ThreadLocal<QueryStatement>();

	static void setCurrentStatement(QueryStatement statement)
	{
		if (statement == null)
			CURRENT.remove();
		else
			CURRENT.set(statement);
	}

	/** The criteria source of table tableName: the statement this thread runs on it. */
	public static QueryStatement buildCriteria(ConnectionSettings settings, Object parameters, Object columns, String tableName, boolean select, boolean update)
	{
		return CURRENT.get();
	}

	/** Puts a literal's text (or its list's texts) into holder. */
	public static void evaluate(TypedValue value, Operand holder)
	{
		if (value == null || value.getType() == DataType.NULL)
			return;
		holder.value = value.getText();
		holder.values.add(value.getText());
	}

	/** Numbers and booleans are written as JSON values, anything else as dflt says. */
	public static int toJsonType(int sqlType, int dflt)
	{
		switch (sqlType)
		{
			case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: case Types.TINYINT: case Types.DOUBLE: case Types.FLOAT:
			case Types.REAL: case Types.DECIMAL: case Types.NUMERIC: case Types.BOOLEAN: case Types.BIT:
				return JsonType.RAW;
			default:
				return dflt;
		}
	}

	public static int toJsonType(String typeName, int dflt)
	{
		return toJsonType(SqlTypes.toSqlType(typeName), dflt);
	}

	/**
	 * "/v1/v2" from the parameters named in order (matched ignoring case, URL-encoded); with remove
	 * the used parameters are taken out of params.
	 */
	public static String buildPath(List<NameValuePair> params, String[] order, boolean remove)
	{
		StringBuilder sb = new StringBuilder();
		for (String name : order)
		{
			for (Iterator<NameValuePair> it = params.iterator(); it.hasNext();)
			{
				NameValuePair p = it.next();
				if (p.name.equalsIgnoreCase(name))
				{
					sb.append('/').append(AuthorizationSigner.rfc3986(p.value));
					if (remove)
						it.remove();
					break;
				}
			}
		}
		return sb.toString();
	}

	/** "?a=1&b=2" from the parameters, URL-encoded; "" when there are none. */
	public static String buildQuery(List<NameValuePair> params)
	{
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params)
			sb.append(sb.length() == 0 ? "?" : "&").append(AuthorizationSigner.rfc3986(p.name)).append('=').append(AuthorizationSigner.rfc3986(p.value == null ? "" : p.value));
		return sb.toString();
	}

	/** The signing keys of the connection for a service in region. */
	public static Credentials createCredentials(ConnectionSettings settings, String region)
	{
		return new Credentials(settings.getProperty("AWSAccessKeyId"), settings.getProperty("AWSSecretKey"), region);
	}

	/** The region a configured service signs for. */
	public static String resolveEndpoint(ServiceConnection config)
	{
		return config.properties.get("region");
	}

	/** The parameters of a stored procedure. */
	public static Column2[] getParameters(ConnectionSettings settings, String procedure) throws DataAccessException
	{
		return MarketplaceProcedures.parameters(settings, procedure);
	}

	/** The metadata of the table the request context runs on. */
	public static ReportMetadata getReportMetadata(ConnectionContext session, String tableName, boolean required) throws DataAccessException
	{
		Object t = session.getAttribute("table");
		if (t instanceof TableInfo && ((TableInfo) t).getName().equalsIgnoreCase(tableName))
			return t instanceof ReportMetadata ? (ReportMetadata) t : new ReportMetadata((TableInfo) t);
		if (required)
			throw new DataAccessException("500", "The table " + tableName + " does not exist.");
		return null;
	}

	static List<NameValuePair> pairs(List<String> names, List<String> values)
	{
		List<NameValuePair> out = new ArrayList<NameValuePair>();
		for (int i = 0; i < names.size() && i < values.size(); i++)
			out.add(new NameValuePair(names.get(i), values.get(i)));
		return out;
	}

	/** The metadata of a view or table by name (for report views: the context's table). */
	public static ReportMetadata resolveMetadata(ConnectionContext context, String name, boolean required) throws DataAccessException
	{
		return getReportMetadata(context, name, required);
	}

	/** Column renames by other:mirror; the tables here declare none, so names stay as they are. */
	public static void mapMirrorColumns(java.util.HashMap columns, String[] selected, String table, AuthProperties options, String attribute)
	{
	}

	public static void applyMirror(java.util.HashMap columns, java.util.Vector values, AuthProperties options)
	{
	}
}
