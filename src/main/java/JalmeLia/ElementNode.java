package JalmeLia;

import java.util.Vector;

/** One element of a parsed document, as a result writer outputs it: its local name, without text. */
public class ElementNode implements ResultNode
{
	final String localName;

	public ElementNode(ElementNode parent, String namespace, String localName, String prefix, String qualifiedName, Vector attributes, Vector children, int start, int end)
	{
		this.localName = localName;
	}

	public String getName()
	{
		return this.localName;
	}

	public String getValue()
	{
		return null;
	}
}
