/*
 * Copies values from a JSON answer into a context's outputs. read first sets each column outside
 * any repeat element from the root. Then, for each element under each repeat pointer, it sets that
 * element's columns, sets the root columns again and emits a row through the listener or push. The
 * setters must run before read.
 */
package JalmeLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON answer into a procedure's outputs. The column map names an output for each path
 * (/json/a/b): a path below a repeat element is read from each such element, and the listener
 * is told of each; any other path is read from the whole document.
 */
public class JsonResponseReader
{
	private final ConnectionContext context;
	private List<String> repeats = new ArrayList<String>();
	private RowListener listener;
	/**
	 * The key is a column path and the value is the output name it fills.
	 */
	private Hashtable<String, String> columns = new Hashtable<String, String>();
	private boolean pushRows;

	public JsonResponseReader(ConnectionContext context)
	{
		this.context = context;
	}

	public void setRepeatElementPaths(List<String> paths)
	{
		this.repeats = new ArrayList<String>();
		for (String p : paths)
			this.repeats.add(pointer(p));
	}

	public void setRowListener(RowListener listener)
	{
		this.listener = listener;
	}

	public void setColumnMap(Hashtable<String, String> columns)
	{
		this.columns = columns;
	}

	public void setPushRows(boolean pushRows)
	{
		this.pushRows = pushRows;
	}

	/**
	 * Turns a column path into a JSON Pointer: "/json/a/b/" gives "/a/b".
	 */
	private static String pointer(String path)
	{
		String p = path.startsWith("/json") ? path.substring(5) : path;
		p = p.startsWith("/") ? p : "/" + p;
		return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private boolean inRepeat(String p)
	{
		// The trailing "/" keeps "/items" from claiming "/itemsX/id".
		for (String r : this.repeats)
			if (p.startsWith(r + "/"))
				return true;
		return false;
	}

	private void output(JsonNode n, String name)
	{
		// Missing or null nodes set nothing; scalars go as text, objects and arrays as JSON text.
		if (!n.isMissingNode() && !n.isNull())
			this.context.setOutput(name, n.isValueNode() ? n.asText() : n.toString());
	}

	public void read(String text) throws DataAccessException
	{
		JsonNode root;
		try
		{
			// Empty text reads as an empty object, so no output is set.
			root = new ObjectMapper().readTree(StringUtils.isEmpty(text) ? "{}" : text);
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "The answer is not JSON: " + StringUtils.getMessage(e));
		}
		for (Map.Entry<String, String> c : this.columns.entrySet())
			if (!inRepeat(pointer(c.getKey())))
				output(root.at(pointer(c.getKey())), c.getValue());
		for (String r : this.repeats)
		{
			JsonNode n = root.at(r);
			if (n.isMissingNode() || n.isNull())
				continue;
			for (JsonNode item : n.isArray() ? n : java.util.Collections.singletonList(n))
			{
				for (Map.Entry<String, String> c : this.columns.entrySet())
				{
					String p = pointer(c.getKey());
					// With repeat "/items", column "/items/id" reads "/id" of the item; a column
					// under another repeat is left alone.
					if (p.startsWith(r + "/"))
						output(item.at(p.substring(r.length())), c.getValue());
					else if (!inRepeat(p))
						output(root.at(p), c.getValue());
				}
				// The listener takes precedence over push; with neither, each item just overwrites
				// the outputs it finds.
				if (this.listener != null)
					this.listener.onRow(this.context);
				else if (this.pushRows)
					this.context.push();
			}
		}
	}
}
