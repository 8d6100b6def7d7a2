package JalmeLia;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an XML answer into rows of its context: each element at a mapped path is a row whose
 * columns are its child elements (or, with a non-empty map, the mapped names read at their
 * relative paths).
 */
public class ResponseParser
{
	private final ConnectionContext context;
	private final List<Object[]> mappings = new ArrayList<Object[]>();
	private String response;

	public ResponseParser(ConnectionContext context)
	{
		this.context = context;
	}

	/** Single documents only: nothing here follows next tokens. */
	public void setPagingEnabled(boolean paging)
	{
	}

	public void setValidationEnabled(boolean validation)
	{
	}

	public void addMapping(Hashtable columns, String path, boolean repeat)
	{
		this.mappings.add(new Object[] { columns, path, repeat });
	}

	public void setResponse(String response)
	{
		this.response = response;
	}

	public void parse() throws DataAccessException
	{
		Element root;
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(ByteUtils.toBytes(this.response))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "Invalid XML answer: " + StringUtils.getMessage(e));
		}
		for (Object[] m : this.mappings)
		{
			String[] steps = ((String) m[1]).replaceFirst("^/", "").split("/");
			List<Element> found = new ArrayList<Element>();
			if (localName(root).equals(steps[0]))
				select(root, steps, 1, found);
			for (Element e : found)
			{
				Hashtable<?, ?> columns = (Hashtable<?, ?>) m[0];
				for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
				{
					if (c instanceof Element && (columns.isEmpty() || columns.containsKey(localName(c))))
						this.context.setColumnValue(localName(c), c.getTextContent());
				}
				this.context.commitRow();
				if (!(Boolean) m[2])
					break;
			}
		}
	}

	private static void select(Element node, String[] steps, int from, List<Element> out)
	{
		if (from == steps.length)
		{
			out.add(node);
			return;
		}
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
		{
			if (c instanceof Element && localName(c).equals(steps[from]))
				select((Element) c, steps, from + 1, out);
		}
	}

	private static String localName(Node n)
	{
		String name = n.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}
}
