package JalmeLia;

import java.util.Vector;

/**
 * One element of a parsed document: its parent, names, attributes, children and position; or, as
 * a parsed answer's node, just its name and text.
 */
public class ElementNode implements ResultNode
{
	private String value;
	final ElementNode parent;
	final String namespace;
	final String localName;
	final String prefix;
	final String qualifiedName;
	final Vector attributes;
	final Vector children;
	final int start;
	final int end;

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
