package JalmeLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * The local views of a connection, in the schema UserViewsSchemaName (default UserViews). With
 * UserDefinedViews set they are read from and written back to that JSON file, shaped
 * {"ViewName": {"query": "SELECT ..."}}; Views limits the views reported to those it names.
 */
final class ViewStore
{
	private ViewStore()
	{
	}

	static String schemaName(ConnectionSettings settings)
	{
		String s = settings.getProperty("UserViewsSchemaName");
		return StringUtils.isEmpty(s) ? "UserViews" : s;
	}

	/** Whether the Views property lets this view be reported. */
	static boolean reported(ConnectionSettings settings, String view)
	{
		String only = settings.getProperty("Views");
		if (StringUtils.isEmpty(only))
			return true;
		for (String v : only.split(","))
		{
			if (v.trim().equalsIgnoreCase(view))
				return true;
		}
		return false;
	}

	static void load(ConnectionSettings settings, SchemaSource views) throws Exception
	{
		String file = settings.getProperty("UserDefinedViews");
		if (StringUtils.isEmpty(file) || !new File(file).exists())
			return;
		JsonNode json;
		try
		{
			json = new ObjectMapper().readTree(new File(file));
		}
		catch (IOException e)
		{
			throw new DataAccessException("Views", "The views file " + file + " is not valid JSON: " + StringUtils.getMessage(e));
		}
		if (!json.isObject())
			throw new DataAccessException("Views", "The views file " + file + " must hold a JSON object.");
		for (Iterator<Map.Entry<String, JsonNode>> it = json.fields(); it.hasNext();)
		{
			Map.Entry<String, JsonNode> e = it.next();
			JsonNode query = e.getValue().get("query");
			if (query == null || !query.isTextual())
				throw new DataAccessException("Views", "The view " + e.getKey() + " in " + file + " has no query.");
			TableInfo v = new TableInfo(e.getKey());
			v.setViewSql(query.asText());
			views.addView(v);
		}
	}

	static void save(ConnectionSettings settings, SchemaSource views) throws Exception
	{
		String file = settings.getProperty("UserDefinedViews");
		if (StringUtils.isEmpty(file))
			return;
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode json = mapper.createObjectNode();
		for (TableInfo v : views.views.values())
			json.putObject(v.getName()).put("query", v.getViewSql());
		mapper.writerWithDefaultPrettyPrinter().writeValue(new File(file), json);
	}
}
