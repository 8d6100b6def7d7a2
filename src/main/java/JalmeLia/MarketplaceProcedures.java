package JalmeLia;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the marketplace's stored procedures. Each is defined by a schema file
 * JalmeLia/schemas/<schema>/procedures/<Name>.rsd: a procedure element whose column elements are
 * its parameters (direction="input" or output, required, default, other:*). GetReport runs
 * GetReportOperation, SubmitFeed SubmitFeedProcedure, CancelFeed CancelFeedRequest; in the XML API the others are reports actions (ApiRequestOperation), in the
 * JSON API requests MarketplaceJsonRequest builds. The rows the procedure outputs are the result,
 * with its output parameters as columns.
 */
public class MarketplaceProcedures
{
	private static final Map<String, TableInfo> DEFINITIONS = new ConcurrentHashMap<String, TableInfo>();

	/** The definition of procedure name in the connection's schema; null when there is none. */
	static TableInfo definition(ConnectionSettings settings, String name) throws DataAccessException
	{
		String schema = SchemaList.defaultSchema(settings).toLowerCase();
		String key = schema + "/" + name.toLowerCase();
		TableInfo def = DEFINITIONS.get(key);
		if (def != null)
			return def;
		try (InputStream in = MarketplaceProcedures.class.getClassLoader().getResourceAsStream("JalmeLia/schemas/" + schema + "/procedures/" + name + ".rsd"))
		{
			if (in == null)
				return null;
			def = new SchemaSource(schema).readSchemaFile(in);
		}
		catch (Exception e)
		{
			throw new DataAccessException("Catalog", "The procedure " + name + " could not be read: " + StringUtils.getMessage(e));
		}
		DEFINITIONS.put(key, def);
		return def;
	}

	/** The parameters of procedure name; direction 1 marks an input. */
	static Column2[] parameters(ConnectionSettings settings, String name) throws DataAccessException
	{
		TableInfo def = definition(settings, name);
		if (def == null)
			throw new DataAccessException("Query", "The procedure " + name + " does not exist.");
		ColumnSpec[] cols = def.getColumns();
		Column2[] out = new Column2[cols.length];
		for (int i = 0; i < cols.length; i++)
		{
			out[i] = new Column2(cols[i], cols[i].getName());
			out[i].setDirection("input".equalsIgnoreCase(cols[i].getProperty("direction")) ? 1 : 2);
		}
		return out;
	}

	public QueryPlan execute(ConnectionSettings settings, String name, LinkedHashMap<String, Object> arguments) throws Exception
	{
		TableInfo def = definition(settings, name);
		if (def == null)
			return null;
		AuthProperties inputs = new AuthProperties();
		for (Map.Entry<String, Object> a : arguments.entrySet())
			inputs.put(a.getKey(), SqlValues.toText(a.getValue()));
		ExecutionContext ctx = new ExecutionContext(settings, inputs.copy());
		ctx.setInputs(inputs);
		ctx.getProperties().put("procedureName", def.getName());
		ConnectionInitializer op = def.getName().equalsIgnoreCase("GetReport") ? new GetReportOperation()
				: def.getName().equalsIgnoreCase("SubmitFeed") ? new SubmitFeedProcedure() : def.getName().equalsIgnoreCase("CancelFeed") ? new CancelFeedRequest() : null;
		if (op instanceof ServiceConnection)
			((ServiceConnection) op).configure(ctx);
		if (op != null)
			op.execute((ConnectionContext) ctx);
		else if (StringUtils.equalsIgnoreCase(SchemaList.defaultSchema(settings), "MarketPlace"))
		{
			ctx.getProperties().put("operationName", def.getName());
			new ApiRequestOperation().execute((ConnectionContext) ctx);
		}
		else
			new MarketplaceJsonRequest().execute(settings, ctx, null);
		List<ColumnSpec> outputs = new ArrayList<ColumnSpec>();
		for (Column2 c : parameters(settings, name))
			if (c.getDirection() != 1)
				outputs.add(c);
		return new ListResult(this, ctx.getRows(), outputs.toArray(new ColumnSpec[0]));
	}
}
