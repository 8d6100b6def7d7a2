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
					sb.append('/').append(StringUtils.urlEncode(p.value, true));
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
			sb.append(sb.length() == 0 ? "?" : "&").append(StringUtils.urlEncode(p.name, true)).append('=').append(StringUtils.urlEncode(p.value, true));
		return sb.toString();
	}

	/** The region a configured service signs for. */
	public static String resolveRegion(ServiceConnection config)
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

	/** The REST tables read parsed statements only. */
	public static boolean allowsUnparsed(ConnectionSettings settings, SqlCommand command)
	{
		return false;
	}

	/** The bound parameter of this name (a leading '@' or ':' ignored); null when unbound. */
	public static Parameter findParameter(ParameterList parameters, String name)
	{
		if (parameters == null || name == null)
			return null;
		Parameter p = parameters.find(name);
		return p != null || name.length() < 2 ? p : parameters.find(name.substring(1));
	}

	public static DataType toDataType(int sqlType)
	{
		switch (sqlType)
		{
			case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: case Types.TINYINT: case Types.DOUBLE: case Types.FLOAT:
			case Types.REAL: case Types.DECIMAL: case Types.NUMERIC:
				return DataType.NUMBER;
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
				return DataType.DATETIME;
			default:
				return DataType.STRING;
		}
	}

	/** What an operation's HTTP requests take their settings from: its connection. */
	public static Object createOptions(ConnectionContext context)
	{
		return context.getSettings();
	}

	private static final java.util.Map<ConnectionSettings, Credentials> TEMPORARY = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<ConnectionSettings, Credentials>());

	/**
	 * The credentials requests are signed with. With SamlAssertion (and AWSRoleARN, PrincipalARN)
	 * they come from SamlCredentialProvider; with MfaSerial, MfaToken or Duration, from
	 * SessionTokenProvider (a session token for AWSAccessKeyId/AWSSecretKey); temporary ones are
	 * kept until a minute before they expire. Otherwise AWSAccessKeyId, AWSSecretKey and
	 * AWSSessionToken are used as given; null when no key is set.
	 */
	public static Credentials createCredentials(ConnectionSettings settings, String region) throws DataAccessException
	{
		boolean saml = !StringUtils.isEmpty(settings.getProperty("SamlAssertion"));
		boolean sts = !StringUtils.isEmpty(settings.getProperty("MfaSerial")) || !StringUtils.isEmpty(settings.getProperty("MfaToken"))
				|| !StringUtils.isEmpty(settings.getProperty("Duration"));
		if (!saml && !sts)
		{
			if (StringUtils.isEmpty(settings.getProperty("AWSAccessKeyId")) || StringUtils.isEmpty(settings.getProperty("AWSSecretKey")))
				return null;
			return new Credentials(settings.getProperty("AWSAccessKeyId"), settings.getProperty("AWSSecretKey"), settings.getProperty("AWSSessionToken"), Long.MAX_VALUE);
		}
		Credentials c = TEMPORARY.get(settings);
		if (c != null && c.expires > System.currentTimeMillis() + 60000)
			return c;
		AuthProperties props = PropertiesFactory.create();
		props.put("Region", region);
		if (saml)
		{
			props.put("SamlAssertion", settings.getProperty("SamlAssertion"));
			props.put("RoleARN", settings.getProperty("AWSRoleARN"));
			props.put("PrincipalARN", settings.getProperty("PrincipalARN"));
			SamlCredentialProvider provider = new SamlCredentialProvider();
			provider.authenticate(settings, props);
			c = new Credentials(provider.getAccessKeyId(), provider.getSecretAccessKey(), provider.getSessionToken(), expiry(provider.getExpiration()));
		}
		else
		{
			for (String[] p : new String[][] { { "AccessKey", "AWSAccessKeyId" }, { "SecretKey", "AWSSecretKey" }, { "Duration", "Duration" },
					{ "MfaSerial", "MfaSerial" }, { "MfaToken", "MfaToken" } })
			{
				if (!StringUtils.isEmpty(settings.getProperty(p[1])))
					props.put(p[0], settings.getProperty(p[1]));
			}
			ConnectionContext ctx = new ConnectionContext(settings, props);
			new SessionTokenProvider().initialize(ctx);
			if (ctx.getRows().isEmpty())
				throw new DataAccessException("500", "The session-token answer holds no credentials.");
			AuthProperties row = ctx.getRows().get(0);
			c = new Credentials(row.get("AccessKeyId"), row.get("SecretAccessKey"), row.get("SessionToken"), expiry(row.get("Expiration")));
		}
		TEMPORARY.put(settings, c);
		return c;
	}

	/** The epoch ms of an expiration; one without an offset (as SamlCredentialProvider gives it) is UTC. */
	private static long expiry(String text)
	{
		try
		{
			return CalendarDate.parse(text.trim().matches(".*(Z|[+-]\\d\\d:?\\d\\d)$") ? text : text.trim() + "Z").getTimestamp().toEpochMilli();
		}
		catch (Exception e)
		{
			return System.currentTimeMillis() + 900000;
		}
	}
}
