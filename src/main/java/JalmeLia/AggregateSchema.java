/*
 * Loads an aggregate's column list from an XML resource on the class path, chosen by the
 * connection's Schema property. Each column element becomes an AggregateColumn whose properties
 * are all of that element's attributes.
 */
package JalmeLia;

import java.io.InputStream;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/** Reads the columns of an internal schema file shipped for the connection's Schema. */
public class AggregateSchema
{
	public static ArrayList<AggregateColumn> loadColumns(String file, String name, ConnectionSettings settings) throws DataAccessException
	{
		// A null settings object or an empty Schema falls back to SellingPartner. The folder name
		// is lower-cased, so Schema MarketPlace with file x.xml reads
		// JalmeLia/schemas/marketplace/x.xml.
		String schema = settings == null || StringUtils.isEmpty(settings.getProperty("Schema")) ? "SellingPartner" : settings.getProperty("Schema");
		String path = "JalmeLia/schemas/" + schema.toLowerCase() + "/" + file;
		ArrayList<AggregateColumn> out = new ArrayList<AggregateColumn>();
		try (InputStream in = AggregateSchema.class.getClassLoader().getResourceAsStream(path))
		{
			if (in == null)
				throw new DataAccessException("500", "The schema file " + file + " for " + name + " does not exist.");
			NodeList cols = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement().getElementsByTagName("column");
			for (int i = 0; i < cols.getLength(); i++)
			{
				Element e = (Element) cols.item(i);
				AggregateColumn c = new AggregateColumn(e.getAttribute("name"), e.getAttribute("type"));
				NamedNodeMap attrs = e.getAttributes();
				// setProperty lower-cases the attribute names, so name and type can also be read
				// as properties.
				for (int j = 0; j < attrs.getLength(); j++)
					c.setProperty(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
				out.add(c);
			}
		}
		catch (DataAccessException e)
		{
			// Rethrown as is, so the missing-file message is not wrapped in the generic read
			// error.
			throw e;
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "Could not read " + file + ": " + StringUtils.getMessage(e));
		}
		return out;
	}
}
