/*
 * Renders a row as a two-column HTML table of property name and value, one table row per name of
 * the row's section in sorted order, with all text passed through TextEncoder.
 */
package JalmeLia;

import java.util.Arrays;
import java.util.Vector;

class HtmlResultFormatter
implements ResultFormatter
{
	@Override
	public String toHtmlTable(ResultRow row, String[] columns) throws DataAccessException
	{
		String html = "<table>";

		// The row must be a SectionRow; any other type fails this cast with ClassCastException.
		PropertySection section = ((SectionRow)row).getSection();
		Vector names = section.getNames("*", false);

		String[] keys = new String[names.size()];
		for (int i = 0; i < names.size(); ++i)
		{
			keys[i] = (String)names.elementAt(i);
		}

		Arrays.sort(keys);

		for (int i = 0; i < keys.length; ++i)
		{
			String fieldValue = "";

			Vector fieldVals = section.getValues(keys[i], false);

			// Two or more values become a nested one-column table; otherwise the row's own value
			// is used, with null shown as empty text.
			if (fieldVals != null && fieldVals.size() > 1)
			{
				fieldValue += "<table>";
				for (int j = 0; j < fieldVals.size(); j++)
				{
					fieldValue += "<tr><td>" + TextEncoder.encode((String)fieldVals.elementAt( j)) + "</td></tr>";
				}
				fieldValue += "</table>";
			}
			else
			{
				String value = row.get(keys[i]);
				fieldValue = (value == null) ? "" : TextEncoder.encode(value);
			}

			html += "<tr><td>" + TextEncoder.encode(keys[i]) + "</td><td>" + fieldValue + "</td></tr>";
		}

		html += "</table>";
		return html;
	}

}
