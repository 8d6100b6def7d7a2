package JalmeLia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A table or view of the catalog: its name, description, schema-file attributes and columns.
 * A local table holds its rows; any other table reads them through MarketplaceRowProvider.
 */
public class TableInfo
{
	protected String name;
	protected String schema;
	protected String description = "";
	protected Hashtable<String, String> properties = new Hashtable<String, String>();
	protected ColumnSpec[] columns = new ColumnSpec[0];
	protected List<Object[]> rows;
	protected String viewSql;

	public TableInfo(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public String getSchema()
	{
		return this.schema;
	}

	public void setSchema(String schema)
	{
		this.schema = schema;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description == null ? "" : description;
	}

	public void setProperties(Hashtable<String, String> properties)
	{
		this.properties = new Hashtable<String, String>();
		for (String k : properties.keySet())
			this.properties.put(k.toLowerCase(), properties.get(k));
	}

	/** A schema-file attribute such as other:api; null when absent. */
	public String getProperty(String key)
	{
		return key == null ? null : this.properties.get(key.toLowerCase());
	}

	public Hashtable<String, String> getProperties()
	{
		return this.properties;
	}

	public ColumnSpec[] getColumns()
	{
		return this.columns;
	}

	public void setColumns(ColumnSpec[] columns)
	{
		this.columns = columns;
	}

	/** The column of this name, ignoring case; null when there is none. */
	public ColumnSpec getColumn(String name)
	{
		for (ColumnSpec c : this.columns)
		{
			if (c.getName().equalsIgnoreCase(name))
				return c;
		}
		return null;
	}

	/** The rows of a local table (values in column order); null for a table served elsewhere. */
	public List<Object[]> getRows()
	{
		return this.rows;
	}

	public void addRow(Object[] row)
	{
		if (this.rows == null)
			this.rows = new ArrayList<Object[]>();
		this.rows.add(row);
	}

	public boolean isView()
	{
		return this.viewSql != null;
	}

	/** The SELECT a view stands for; null for a table. */
	public String getViewSql()
	{
		return this.viewSql;
	}

	public void setViewSql(String sql)
	{
		this.viewSql = sql;
	}

	/** The columns a query reads: the table's columns. */
	ColumnSpec[] getQueryColumns() throws Exception
	{
		return this.columns;
	}
}
