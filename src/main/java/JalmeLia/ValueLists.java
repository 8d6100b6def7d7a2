/*
 * expand flattens argument texts. A text that starts with "[" after trimming and parses as a JSON
 * array is replaced by its elements, and every other text is kept unchanged, including null and
 * unparseable text. For example, {"a", "[1,\"b\"]"} gives a, 1, b.
 */
package JalmeLia;

import java.util.Vector;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Turns argument texts into single items: a JSON array text gives its elements. */
class ValueLists
{
	private static final ObjectMapper MAPPER = new ObjectMapper();

	static Vector<String> expand(String[] values)
	{
		Vector<String> items = new Vector<String>();
		for (String v : values)
		{
			JsonNode array = null;
			if (v != null && v.trim().startsWith("["))
			{
				try
				{
					array = MAPPER.readTree(v);
				}
				catch (Exception e)
				{
					array = null;
				}
			}
			if (array == null || !array.isArray())
			{
				items.add(v);
				continue;
			}
			for (JsonNode item : array)
				items.add(item.isValueNode() ? item.asText() : item.toString());
		}
		return items;
	}
}
