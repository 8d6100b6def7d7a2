package JalmeLia;

import java.util.Vector;

/** One element of a parsed document or answer: its parent, names, attributes, children, position and text. */
public class ElementNode implements ResultNode
{
	final ElementNode parent;
	final String namespace;
	final String localName;
	final String prefix;
	final String qualifiedName;
	final Vector attributes;
	final Vector children;
	final int start;
	final int end;
	private String value;

	public ElementNode(ElementNode parent, String namespace, String localName, String prefix, String qualifiedName, Vector attributes, Vector children, int start, int end)
	{
		this.parent = parent;
		this.namespace = namespace;
		this.localName = localName;
		this.prefix = prefix;
		this.qualifiedName = qualifiedName;
		this.attributes = attributes;
		this.children = children;
		this.start = start;
		this.end = end;
	}

	public ElementNode(String name, String value)
	{
		this(null, "", name, "", name, new Vector(), new Vector(), -1, -1);
		this.value = value;
	}

	public String getName()
	{
		return this.localName;
	}

	public String getValue()
	{
		return this.value;
	}
}
