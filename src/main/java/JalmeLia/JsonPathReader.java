package JalmeLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads values of a JSON text by paths of the form /json/name[index]/name, where /json is the
 * root and indexes count from 0; select moves to a node, getValue reads it.
 */
public class JsonPathReader
{
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private String input;
	private JsonNode root;
	private JsonNode current;

	public void setXPathMode(boolean xpathMode)
	{
	}

	public void setInput(String input)
	{
		this.input = input;
	}

	public void parse() throws DataAccessException
	{
		try
		{
			this.root = this.current = MAPPER.readTree(this.input);
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "Invalid JSON: " + StringUtils.getMessage(e));
		}
	}

	public boolean hasPath(String path)
	{
		return resolve(path) != null;
	}

	public void select(String path) throws DataAccessException
	{
		JsonNode node = resolve(path);
		if (node == null)
			throw FunctionErrors.create("JSON", "The path {0} is not in the document.", path);
		this.current = node;
	}

	/** The current node's text: a scalar's value, or the JSON of an object or array. */
	public String getValue()
	{
		return this.current.isValueNode() ? this.current.asText() : this.current.toString();
	}

	/** The number of elements or members of the current node. */
	public int childCount()
	{
		return this.current.isContainerNode() ? this.current.size() : 0;
	}

	private JsonNode resolve(String path)
	{
		JsonNode node = null;
		for (String step : path.split("/"))
		{
			if (step.isEmpty())
				continue;
			int bracket = step.indexOf('[');
			String name = bracket < 0 ? step : step.substring(0, bracket);
			node = node == null && name.equals("json") ? this.root : node == null ? null : name.isEmpty() ? node : node.get(name);
			for (int i = bracket; node != null && i >= 0; i = step.indexOf('[', i + 1))
			{
				int close = step.indexOf(']', i);
				try
				{
					node = node.isArray() ? node.get(Integer.parseInt(step.substring(i + 1, close))) : null;
				}
				catch (RuntimeException e)
				{
					node = null;
				}
			}
			if (node == null)
				return null;
		}
		return node;
	}
}
