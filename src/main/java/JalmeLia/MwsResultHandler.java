/*
 * Turns a JSON or XML answer into rows of name-value bags plus a next-page token. Callers register
 * repeat, sub-repeat, single and multi paths and a format, then call parse, which normalises the
 * repeat paths and dispatches on the format. Both readers fill a row from each element at each
 * repeat path and from the document root, and read rows@next last. Paths are slash-separated
 * steps, matched on member names in JSON and on local element names in XML.
 */
package JalmeLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the rows of a JSON or XML answer. Each element at a repeat-element path (the bag's
 * repeatelementxpath and those added) is a row; a column's path below that element is read
 * from the row, any other path from the whole document (JSON paths may start with /json). The
 * rows@next column gives the next page's token. Single paths give a raw subtree, multi paths all
 * matches joined by commas.
 */
public class MwsResultHandler
{
	public static class Result
	{
		/**
		 * One bag per row, in the order the repeat paths and their elements were found.
		 */
		public final List<AuthProperties> rows = new ArrayList<AuthProperties>();
		/**
		 * Stays null when no rows@next column exists or its path matches nothing.
		 */
		public String next;
	}

	private ReportFormat format = ReportFormat.JSON;
	private final List<String> repeatElements = new ArrayList<String>();
	private final List<String> subRepeatElements = new ArrayList<String>();
	/**
	 * Maps a name to a path; a later add under the same name replaces the path, and insertion
	 * order is kept.
	 */
	private final Map<String, String> singlePaths = new LinkedHashMap<String, String>();
	private final Map<String, String> multiPaths = new LinkedHashMap<String, String>();
	/**
	 * Used only to name the table in parse's error message.
	 */
	private String table;

	public void setFormat(ReportFormat format)
	{
		this.format = format;
	}

	public ReportFormat getFormat()
	{
		return this.format;
	}

	public void addRepeatElement(String path)
	{
		// Each page's request adds its paths again; a path is kept once.
		if (!this.repeatElements.contains(path))
			this.repeatElements.add(path);
	}

	public void addSubRepeatElement(String path)
	{
		if (!this.subRepeatElements.contains(path))
			this.subRepeatElements.add(path);
	}

	public void addSinglePath(String name, String path)
	{
		this.singlePaths.put(name, path);
	}

	public void addMultiPath(String name, String path)
	{
		this.multiPaths.put(name, path);
	}

	public void setTable(String table)
	{
		this.table = table;
	}

	private static String[] steps(String path)
	{
		// For example, "/json/a/./b/../c/" gives ["a", "c"]; a leading ".." with nothing to drop
		// is ignored.
		String p = path.startsWith("/json/") || path.equals("/json") ? path.substring(5) : path;
		List<String> out = new ArrayList<String>();
		for (String s : p.split("/"))
		{
			if (s.equals("..") && !out.isEmpty())
				out.remove(out.size() - 1);
			else if (!s.isEmpty() && !s.equals("."))
				out.add(s);
		}
		return out.toArray(new String[0]);
	}

	private static String norm(String path)
	{
		// So "/json" and "/" both give "/", and "a/b/" gives "/a/b".
		return "/" + String.join("/", steps(path));
	}

	public Result parse(String text, AuthProperties props) throws DataAccessException
	{
		List<String> names = props.getAll("elementname#");
		List<String> paths = props.getAll("elementpath#");
		List<String> repeats = new ArrayList<String>();
		// A "/errors" repeat path is never read as rows; the bag's repeatelementxpath serves only
		// when no other path was added.
		for (String r : this.repeatElements)
			if (!norm(r).equals("/errors"))
				repeats.add(norm(r));
		if (repeats.isEmpty() && !StringUtils.isEmpty(props.get("repeatelementxpath")))
			repeats.add(norm(props.get("repeatelementxpath")));
		try
		{
			return this.format == ReportFormat.XML || this.format == ReportFormat.XML_STREAM_AGGREGATES ? parseXml(text, names, paths, repeats) : parseJson(text, names, paths, repeats);
		}
		catch (DataAccessException e)
		{
			// Errors already in the driver's form pass unchanged; others become a 500 naming the
			// table.
			throw e;
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "Could not read the answer for " + this.table + ": " + StringUtils.getMessage(e));
		}
	}

	// ---- JSON ----

	private static List<JsonNode> selectJson(JsonNode node, String[] steps, int from)
	{
		List<JsonNode> out = new ArrayList<JsonNode>();
		// Arrays fan out at every step, so {"a":[{"b":1},{"b":2}]} with steps a, b yields 1 and 2;
		// missing or null nodes yield nothing.
		if (node == null || node.isMissingNode() || node.isNull())
			return out;
		// This is checked before the array case, so an array reached after the last step is
		// returned whole.
		if (from == steps.length)
		{
			out.add(node);
			return out;
		}
		if (node.isArray())
		{
			for (JsonNode item : node)
				out.addAll(selectJson(item, steps, from));
			return out;
		}
		return selectJson(node.get(steps[from]), steps, from + 1);
	}

	private static String jsonText(JsonNode n)
	{
		// Scalars lose their JSON quoting; objects and arrays stay JSON text.
		return n.isValueNode() ? n.asText() : n.toString();
	}

	private Result parseJson(String text, List<String> names, List<String> paths, List<String> repeats) throws Exception
	{
		JsonNode root = new ObjectMapper().readTree(StringUtils.isEmpty(text) ? "{}" : text);
		Result result = new Result();
		for (String repeat : repeats)
		{
			// A repeat of "/" has no steps, so the root itself is the one element, and since no
			// path starts with "//", columns not under another repeat are read from the root.
			String[] rs = steps(repeat);
			for (JsonNode element : selectJson(root, rs, 0))
			{
				// The first sub-repeat element below this one that the answer holds gives the rows,
				// each read as if it stood in the element's place; with none, the element is the row.
				JsonNode rowsOf = element;
				for (String s : this.subRepeatElements)
				{
					List<JsonNode> subs = norm(s).startsWith(repeat + "/") ? selectJson(element, steps(norm(s).substring(repeat.length())), 0) : null;
					// Only the first sub-repeat that matches is used; later matches are ignored
					// because rowsOf no longer equals element.
					if (subs != null && !subs.isEmpty() && rowsOf == element)
						rowsOf = subs.get(0);
				}
				for (JsonNode item : rowsOf.isArray() ? rowsOf : java.util.Collections.singletonList(rowsOf))
				{
					AuthProperties row = new AuthProperties();
					row.put("json:repeatElementName", rs.length == 0 ? "" : rs[rs.length - 1]);
					// Stream aggregates: every member of the element is a column (objects as JSON text).
					if (this.format == ReportFormat.JSON_STREAM_AGGREGATES)
						item.fields().forEachRemaining(e -> row.put(e.getKey(), jsonText(e.getValue())));
					for (int i = 0; i < names.size() && i < paths.size(); i++)
					{
						// rows@next is not a row column; it is read once after all rows, from the
						// root.
						if (names.get(i).equals("rows@next"))
							continue;
						String p = norm(paths.get(i));
						// A path below another repeat element is read from this row as dupe:<name>.
						String other = null;
						// If several other repeats match, the last one listed wins.
						for (String r : repeats)
							if (!r.equals(repeat) && p.startsWith(r + "/"))
								other = r;
						// With repeats /orders and /items, reading an /orders item, column
						// /items/id finds nothing here but yields dupe:id from the item's own /id.
						List<JsonNode> found = other != null ? new ArrayList<JsonNode>() : p.startsWith(repeat + "/") ? selectJson(item, steps(p.substring(repeat.length())), 0) : selectJson(root, steps(p), 0);
						// This only fills an empty column, so a stream-aggregate member of the
						// same name is kept.
						if (!found.isEmpty() && StringUtils.isEmpty(row.get(names.get(i))))
							row.put(names.get(i), jsonText(found.get(0)));
						List<JsonNode> dupe = other == null ? found : selectJson(item, steps(p.substring(other.length())), 0);
						// With no other repeat, dupe is the same list as found, so no dupe column
						// is written.
						if (dupe != found && !dupe.isEmpty())
							row.put("dupe:" + names.get(i), jsonText(dupe.get(0)));
					}
					for (Map.Entry<String, String> e : this.singlePaths.entrySet())
					{
						String p = norm(e.getValue());
						List<JsonNode> found = p.startsWith(repeat + "/") ? selectJson(item, steps(p.substring(repeat.length())), 0) : selectJson(root, steps(p), 0);
						if (!found.isEmpty())
							row.put(e.getKey(), found.get(0).toString());
					}
					for (Map.Entry<String, String> e : this.multiPaths.entrySet())
					{
						String p = norm(e.getValue());
						List<String> vals = new ArrayList<String>();
						for (JsonNode n : p.startsWith(repeat + "/") ? selectJson(item, steps(p.substring(repeat.length())), 0) : selectJson(root, steps(p), 0))
							vals.add(jsonText(n));
						if (!vals.isEmpty())
							row.put(e.getKey(), String.join(",", vals));
					}
					result.rows.add(row);
				}
			}
		}
		for (int i = 0; i < names.size() && i < paths.size(); i++)
		{
			if (names.get(i).equals("rows@next"))
			{
				List<JsonNode> found = selectJson(root, steps(paths.get(i)), 0);
				if (!found.isEmpty())
					result.next = jsonText(found.get(0));
			}
		}
		return result;
	}

	// ---- XML ----

	private static List<Element> selectXml(Element node, String[] steps, int from)
	{
		List<Element> out = new ArrayList<Element>();
		// Steps here start below node; selectDocument has already consumed the root's own name.
		if (from == steps.length)
		{
			out.add(node);
			return out;
		}
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
		{
			if (c instanceof Element && localName(c).equals(steps[from]))
				out.addAll(selectXml((Element) c, steps, from + 1));
		}
		return out;
	}

	private static String localName(Node n)
	{
		String name = n.getNodeName();
		// With no colon, indexOf gives -1 and the whole name is kept; "ns2:Order" gives "Order".
		return name.substring(name.indexOf(':') + 1);
	}

	private static List<Element> selectDocument(Element root, String path)
	{
		String[] s = steps(path);
		// The first step must name the root element, so /Resp/Result matches only a document whose
		// root is Resp.
		if (s.length == 0 || !localName(root).equals(s[0]))
			return new ArrayList<Element>();
		return selectXml(root, s, 1);
	}

	private Result parseXml(String text, List<String> names, List<String> paths, List<String> repeats) throws Exception
	{
		// The default parser is not namespace aware, so node names carry prefixes, which localName
		// strips.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(ByteUtils.toBytes(text))).getDocumentElement();
		Result result = new Result();
		for (String repeat : repeats)
		{
			for (Element item : selectDocument(root, repeat))
			{
				AuthProperties row = new AuthProperties();
				// The row element's attributes come as _@name; a path ending in @name reads an attribute.
				for (int a = 0; a < item.getAttributes().getLength(); a++)
					row.put("_@" + localName(item.getAttributes().item(a)), item.getAttributes().item(a).getNodeValue());
				// Each child element's full descendant text becomes a column; a repeated child
				// name keeps the last one.
				for (Node c = this.format == ReportFormat.XML_STREAM_AGGREGATES ? item.getFirstChild() : null; c != null; c = c.getNextSibling())
					if (c instanceof Element)
						row.put(localName(c), c.getTextContent());
				for (int i = 0; i < names.size() && i < paths.size(); i++)
				{
					if (names.get(i).equals("rows@next"))
						continue;
					String p = norm(paths.get(i));
					// A last step "@id" reads attribute id of the element the rest of the path
					// selects; a missing attribute reads as an empty string.
					String attr = p.substring(p.lastIndexOf('/') + 1).startsWith("@") ? p.substring(p.lastIndexOf('/') + 2) : null;
					p = attr == null ? p : p.substring(0, p.lastIndexOf('/'));
					List<Element> found = p.equals(repeat) ? List.of(item) : p.startsWith(repeat + "/") ? selectXml(item, steps(p.substring(repeat.length())), 0) : selectDocument(root, p);
					// Unlike the JSON reader, a found element always overwrites an earlier value,
					// including child-element columns.
					if (!found.isEmpty())
						row.put(names.get(i), attr == null ? found.get(0).getTextContent() : found.get(0).getAttribute(attr));
				}
				for (Map.Entry<String, String> e : this.multiPaths.entrySet())
				{
					String p = norm(e.getValue());
					List<String> vals = new ArrayList<String>();
					for (Element n : p.startsWith(repeat + "/") ? selectXml(item, steps(p.substring(repeat.length())), 0) : selectDocument(root, p))
						vals.add(n.getTextContent());
					if (!vals.isEmpty())
						row.put(e.getKey(), String.join(",", vals));
				}
				result.rows.add(row);
			}
		}
		for (int i = 0; i < names.size() && i < paths.size(); i++)
		{
			if (names.get(i).equals("rows@next"))
			{
				List<Element> found = selectDocument(root, paths.get(i));
				if (!found.isEmpty())
					result.next = found.get(0).getTextContent();
			}
		}
		return result;
	}
}
