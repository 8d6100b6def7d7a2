/*
 * Keeps a tree of nodes under a single root. put walks the path, creating missing same-named
 * siblings up to the requested index, then sets the text or an attribute of the last node.
 * toString writes an XML declaration and then the tree recursively, escaping text and attribute
 * values.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an XML document from path-value pairs: /Root/A/B sets B's text, /Root/A@attr an
 * attribute, and Name[n] the n-th (0-based) element of that name; Name alone is Name[0].
 */
public class XmlDocument
{
	private static class Node
	{
		final String name;
		final Map<String, String> attributes = new LinkedHashMap<String, String>();
		final List<Node> children = new ArrayList<Node>();
		String text;

		Node(String name)
		{
			this.name = name;
		}
	}

	private Node root;

	public void setValue(String path, String value)
	{
		put(path, value, false);
	}

	public void set(String path, String value)
	{
		setValue(path, value);
	}

	/** Sets the value at path; with append a new element is added even when one exists. */
	public void put(String path, String value, boolean append)
	{
		String attr = null;
		int at = path.lastIndexOf('@');
		// An '@' after the last slash marks an attribute: "/Root/A@id" gives attr "id" and path
		// "/Root/A".
		if (at > path.lastIndexOf('/'))
		{
			attr = path.substring(at + 1);
			path = path.substring(0, at);
		}
		String[] parts = path.substring(path.startsWith("/") ? 1 : 0).split("/");
		// The first segment names the root only when no root exists yet, and walking always starts
		// from the root.
		if (this.root == null)
			this.root = new Node(parts[0]);
		Node current = this.root;
		for (int i = 1; i < parts.length; i++)
		{
			String name = parts[i];
			int index = 0;
			int b = name.indexOf('[');
			if (b >= 0)
			{
				// The text between the brackets must be an integer, or NumberFormatException is
				// thrown.
				index = Integer.parseInt(name.substring(b + 1, name.indexOf(']')));
				name = name.substring(0, b);
			}
			List<Node> same = new ArrayList<Node>();
			for (Node c : current.children)
				if (c.name.equals(name))
					same.add(c);
			// With append, only the last segment of a text path gets a new element. Attribute
			// paths still address the existing one.
			if (append && i == parts.length - 1 && attr == null)
				index = same.size();
			// Pads with new elements up to the index: B[2] with no B creates three B elements and
			// uses the third.
			while (same.size() <= index)
			{
				Node n = new Node(name);
				current.children.add(n);
				same.add(n);
			}
			current = same.get(index);
		}
		if (attr != null)
			current.attributes.put(attr, value);
		else
			current.text = value;
	}

	private static void write(StringBuilder sb, Node n)
	{
		sb.append('<').append(n.name);
		for (Map.Entry<String, String> a : n.attributes.entrySet())
			sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue()).replace("\"", "&quot;")).append('"');
		sb.append('>');
		// Text is written before the children, so mixed content always puts the text first.
		if (n.text != null)
			sb.append(escape(n.text));
		for (Node c : n.children)
			write(sb, c);
		sb.append("</").append(n.name).append('>');
	}

	private static String escape(String s)
	{
		// A null value writes as empty text.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		if (this.root != null)
			write(sb, this.root);
		return sb.toString();
	}
}
