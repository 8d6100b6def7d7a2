/*
 * Accumulates values into a Jackson object tree that toString replays through JsonWriter. put
 * turns each value into a node according to its type, and set walks the path, creating or reusing
 * the objects and arrays it names. A later write to the same path replaces the earlier one. The
 * lenient flag decides whether text that does not parse becomes a string or an error.
 */
package JalmeLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Builds a JSON document from path-value pairs. Paths look like /json/a/b[0]/c: "/json" is the
 * root object, a name is an object member and [n] an array element.
 */
public class JsonBuilder
{
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final ObjectNode root = MAPPER.createObjectNode();
	private boolean lenient;

	public void setLenient(boolean lenient)
	{
		this.lenient = lenient;
	}

	/** Paths are always /json/... paths. */
	public void setXPathMode(boolean xpathMode)
	{
	}

	/** Writes value at path; type is a JsonType constant. A null value writes JSON null. */
	public void put(String path, String value, int type) throws DataAccessException
	{
		JsonNode node;
		// Under DEFAULT, only true, false and plain decimals such as -12 or 3.5 are parsed as JSON
		// values. Forms such as 1e5 stay strings, and types other than RAW and DEFAULT always give
		// strings.
		if (value == null)
			node = MAPPER.nullNode();
		else if (type == JsonType.RAW)
			node = parse(value);
		else if (type == JsonType.DEFAULT && (value.equals("true") || value.equals("false") || value.matches("-?\\d+(\\.\\d+)?")))
			node = parse(value);
		else
			node = MAPPER.getNodeFactory().textNode(value);
		set(path, node);
	}

	/** Writes raw JSON text at path. */
	public void addValue(String path, String rawJson) throws DataAccessException
	{
		set(path, parse(rawJson));
	}

	private JsonNode parse(String text) throws DataAccessException
	{
		try
		{
			return MAPPER.readTree(text);
		}
		catch (Exception e)
		{
			// With lenient set, text that does not parse is kept as a string node, for example {a
			// becomes "{a".
			if (this.lenient)
				return MAPPER.getNodeFactory().textNode(text);
			throw new DataAccessException("500", "Invalid JSON value: " + text);
		}
	}

	private void set(String path, JsonNode value)
	{
		// "/json/a/b[0]/c" becomes "/a/b[0]/c". The empty first part left by the leading slash is
		// skipped in the loop.
		String p = path.startsWith("/json") ? path.substring(5) : path;
		String[] parts = p.split("/");
		JsonNode current = this.root;
		for (int i = 0; i < parts.length; i++)
		{
			String part = parts[i];
			if (part.isEmpty())
				continue;
			String name = part;
			int index = -1;
			int b = part.indexOf('[');
			if (b >= 0)
			{
				name = part.substring(0, b);
				// For "b[2]", name is "b" and index is 2. Only the first bracket in a part is
				// read.
				index = Integer.parseInt(part.substring(b + 1, part.indexOf(']')));
			}
			boolean last = i == parts.length - 1;
			// Each step expects current to be an object node, which is why intermediate array
			// slots are padded with new objects below.
			ObjectNode obj = (ObjectNode) current;
			if (index < 0)
			{
				// At the last part, the member is replaced outright. Before that, an existing
				// object member is reused and any other value is replaced by a new object.
				if (last)
					obj.set(name, value);
				else
					current = obj.has(name) && obj.get(name).isObject() ? obj.get(name) : obj.putObject(name);
			}
			else
			{
				// An existing array is kept. For example, writing a[0]=x and then a[2]=y pads the
				// array with one null to give [x,null,y]. Slots on the way to a deeper path are
				// padded with empty objects instead.
				ArrayNode arr = obj.has(name) && obj.get(name).isArray() ? (ArrayNode) obj.get(name) : obj.putArray(name);
				while (arr.size() <= index)
					arr.add(last ? MAPPER.nullNode() : MAPPER.createObjectNode());
				if (last)
					arr.set(index, value);
				else
					current = arr.get(index);
			}
		}
	}

	/** The document as JSON text, written through JsonWriter. */
	@Override
	public String toString()
	{
		JsonWriter w = new JsonWriter();
		write(w, this.root);
		return w.toString();
	}

	private static void write(JsonWriter w, JsonNode node)
	{
		// Recurses depth-first, so keys reach the writer in insertion order. Numbers and booleans
		// go out as their JSON text, and null as a null value.
		if (node.isObject())
		{
			w.beginObject();
			for (java.util.Map.Entry<String, JsonNode> e : node.properties())
			{
				w.addKey(e.getKey());
				write(w, e.getValue());
			}
			w.endObject();
		}
		else if (node.isArray())
		{
			w.beginArray();
			for (JsonNode item : node)
				write(w, item);
			w.endArray();
		}
		else if (node.isTextual())
			w.addString(node.asText());
		else
			w.addValue(node.isNull() ? null : node.toString(), false);
	}
}
