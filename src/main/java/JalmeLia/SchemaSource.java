package JalmeLia;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The tables and views of one schema. Tables are defined by schema files (.rsd): those shipped
 * for the Schema value under JalmeLia/schemas/<schema>/ in the jar, then those in the Location
 * folder, which replace shipped ones of the same name.
 */
public class SchemaSource
{
	private static final String[] COLUMN_ATTRIBUTES = { "name", "type", "key", "readonly", "description", "desc" };

	final String name;
	/** Which views are reported; all when null. */
	java.util.function.Predicate<String> reported;
	private final LinkedHashMap<String, TableInfo> tables = new LinkedHashMap<String, TableInfo>();
	final LinkedHashMap<String, TableInfo> views = new LinkedHashMap<String, TableInfo>();

	SchemaSource(String name)
	{
		this.name = name;
	}

	/** Loads the shipped schema files for this schema, then those in the location folder. */
	void load(String location) throws Exception
	{
		String dir = "JalmeLia/schemas/" + this.name.toLowerCase() + "/";
		for (String file : listResources(dir))
		{
			try (InputStream in = SchemaSource.class.getClassLoader().getResourceAsStream(dir + file))
			{
				addTable(readSchemaFile(in));
			}
		}
		if (!StringUtils.isEmpty(location))
		{
			File[] files = new File(location).listFiles((d, n) -> n.toLowerCase().endsWith(".rsd"));
			if (files != null)
			{
				java.util.Arrays.sort(files);
				for (File f : files)
				{
					try (InputStream in = new java.io.FileInputStream(f))
					{
						addTable(readSchemaFile(in));
					}
				}
			}
		}
	}

	/** The .rsd file names in a resource folder, from the class folder or the jar. */
	private static List<String> listResources(String dir) throws Exception
	{
		List<String> out = new ArrayList<String>();
		URL url = SchemaSource.class.getClassLoader().getResource(dir);
		if (url == null)
			return out;
		if ("jar".equals(url.getProtocol()))
		{
			JarFile jar = ((JarURLConnection)url.openConnection()).getJarFile();
			for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
			{
				String n = e.nextElement().getName();
				if (n.startsWith(dir) && n.endsWith(".rsd") && n.indexOf('/', dir.length()) < 0)
					out.add(n.substring(dir.length()));
			}
		}
		else
		{
			String[] names = new File(url.toURI()).list();
			for (String n : names == null ? new String[0] : names)
			{
				if (n.endsWith(".rsd"))
					out.add(n);
			}
		}
		java.util.Collections.sort(out);
		return out;
	}

	/**
	 * Reads one schema file: a table element with column elements and, for a local table, row
	 * elements whose attributes are the column values. Any other attribute (other:xPath,
	 * other:filterable, ...) is kept as a property of its table or column.
	 */
	TableInfo readSchemaFile(InputStream in) throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		TableInfo t = new TableInfo(root.getAttribute("name"));
		t.setSchema(this.name);
		t.setDescription(root.getAttribute("description"));
		Hashtable<String, String> props = new Hashtable<String, String>();
		NamedNodeMap attrs = root.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			props.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		t.setProperties(props);
		List<ColumnSpec> columns = new ArrayList<ColumnSpec>();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node n = children.item(i);
			if (!(n instanceof Element) || !n.getNodeName().equals("column"))
				continue;
			Element e = (Element)n;
			ColumnSpec c = new ColumnSpec(this.name, t.getName(), e.getAttribute("name"), e.getAttribute("type"), "true".equalsIgnoreCase(e.getAttribute("key")), "true".equalsIgnoreCase(e.getAttribute("readonly")), e.getAttribute("description"));
			NamedNodeMap ca = e.getAttributes();
			for (int j = 0; j < ca.getLength(); j++)
			{
				if (!java.util.Arrays.asList(COLUMN_ATTRIBUTES).contains(ca.item(j).getNodeName()))
					c.setProperty(ca.item(j).getNodeName(), ca.item(j).getNodeValue());
			}
			columns.add(c);
		}
		t.setColumns(columns.toArray(new ColumnSpec[0]));
		for (int i = 0; i < children.getLength(); i++)
		{
			Node n = children.item(i);
			if (!(n instanceof Element) || !n.getNodeName().equals("row"))
				continue;
			Object[] row = new Object[columns.size()];
			for (int j = 0; j < row.length; j++)
			{
				Element e = (Element)n;
				if (e.hasAttribute(columns.get(j).getName()))
					row[j] = QueryExecutor.toColumnValue(e.getAttribute(columns.get(j).getName()), columns.get(j));
			}
			t.addRow(row);
		}
		if ("true".equalsIgnoreCase(t.getProperty("local")) && t.getRows() == null)
			t.rows = new ArrayList<Object[]>();
		return t;
	}

	void addTable(TableInfo table)
	{
		table.setSchema(this.name);
		this.tables.put(table.getName().toUpperCase(), table);
	}

	void addView(TableInfo view)
	{
		view.setSchema(this.name);
		this.views.put(view.getName().toUpperCase(), view);
	}

	TableInfo removeView(String name)
	{
		return this.views.remove(name.toUpperCase());
	}

	/** The table or view of this name, ignoring case; null when there is none. */
	TableInfo getTable(String name)
	{
		TableInfo t = this.tables.get(name.toUpperCase());
		return t != null ? t : this.views.get(name.toUpperCase());
	}

	/** Tables and views whose names match the LIKE pattern (null or empty matches all). */
	TableInfo[] getTables(String catalog, String schema, String pattern)
	{
		List<TableInfo> out = new ArrayList<TableInfo>();
		for (TableInfo t : this.tables.values())
		{
			if (StringUtils.isEmpty(pattern) || SqlValues.like(t.getName(), pattern))
				out.add(t);
		}
		for (TableInfo t : this.views.values())
		{
			if ((StringUtils.isEmpty(pattern) || SqlValues.like(t.getName(), pattern)) && (this.reported == null || this.reported.test(t.getName())))
				out.add(t);
		}
		return out.toArray(new TableInfo[0]);
	}

	/** The columns of one table (or of all, when table is null). */
	ColumnSpec[] getColumns(String catalog, String schema, String table) throws DataAccessException
	{
		List<ColumnSpec> out = new ArrayList<ColumnSpec>();
		for (TableInfo t : getTables(catalog, schema, null))
		{
			if (table == null || t.getName().equalsIgnoreCase(table))
			{
				for (ColumnSpec c : t.getColumns())
					out.add(c);
			}
		}
		if (table != null && getTable(table) == null)
			throw new DataAccessException("Catalog", "The table " + table + " does not exist.");
		return out.toArray(new ColumnSpec[0]);
	}

	/** The views whose names match the LIKE pattern. */
	ReportMetadata[] listViews(String catalog, String schema, String pattern)
	{
		List<ReportMetadata> out = new ArrayList<ReportMetadata>();
		for (TableInfo t : this.views.values())
		{
			if ((StringUtils.isEmpty(pattern) || SqlValues.like(t.getName(), pattern)) && (this.reported == null || this.reported.test(t.getName())))
			{
				ReportMetadata m = new ReportMetadata(t.getName());
				m.setDescription(t.getDescription());
				m.setViewSql(t.getViewSql());
				out.add(m);
			}
		}
		return out.toArray(new ReportMetadata[0]);
	}
}
