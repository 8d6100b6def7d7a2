/*
 * Parses XML text into rows of properties. Each element child of the root becomes one
 * AuthProperties, keyed by prefix plus the tag name of each element child and holding that child's
 * text. Non-element nodes such as whitespace text are skipped at both levels.
 */
package JalmeLia;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Rows given as an aggregate value: XML whose root holds one element per row, each with one child per column. */
public class TempTables
{
	public static AuthProperties[] readRows(Object context, String value, String table, String prefix, boolean trim, boolean required) throws Exception
	{
		List<AuthProperties> rows = new ArrayList<AuthProperties>();
		// A null value is read as empty text, so it fails the check below.
		String text = value == null ? "" : value.trim();
		if (!text.startsWith("<"))
			throw new DataAccessException("500", "The value for " + table + " must be an XML aggregate.");
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(ByteUtils.toBytes(text))).getDocumentElement();
		NodeList rowNodes = root.getChildNodes();
		for (int i = 0; i < rowNodes.getLength(); i++)
		{
			if (!(rowNodes.item(i) instanceof Element))
				continue;
			AuthProperties row = new AuthProperties();
			NodeList cols = rowNodes.item(i).getChildNodes();
			for (int j = 0; j < cols.getLength(); j++)
			{
				Node c = cols.item(j);
				// With trim set, each value loses its leading and trailing whitespace.
				if (c instanceof Element)
					row.put(prefix + c.getNodeName(), trim ? c.getTextContent().trim() : c.getTextContent());
			}
			// A row element with no element children still adds an empty row.
			rows.add(row);
		}
		return rows.toArray(new AuthProperties[0]);
	}
}
