/*
 * Keeps a column's metadata in protected fields that subclasses set directly. setType derives the
 * SQL type, size and precision from a type name, and copyFrom duplicates every field except name
 * and label. Properties are keyed in lower case, so their lookups ignore case.
 */
package JalmeLia;

import java.sql.Types;
import java.util.Hashtable;

/** Column metadata shared by table columns, result columns and procedure parameters. */
public abstract class ColumnBase
{
	protected String name;
	protected String label;
	/**
	 * These defaults match the string type that setType falls back to.
	 */
	protected String typeName = "string";
	protected int sqlType = Types.VARCHAR;
	protected int columnSize = 2000;
	protected int precision;
	protected int scale;
	protected boolean nullable = true;
	protected boolean readOnly;
	protected boolean primaryKey;
	protected String catalog;
	protected String schema;
	protected String tableName;
	protected String description = "";
	/**
	 * Keys are stored lower-cased by setProperty.
	 */
	protected Hashtable<String, String> properties = new Hashtable<String, String>();

	protected ColumnBase(String name, String type)
	{
		this.name = name;
		setType(type);
	}

	/** Sets the type from a schema-file type name ("string", "int", "datetime", ...). */
	public void setType(String type)
	{
		// A null or empty type becomes "string"; other names are trimmed and lower-cased, so " INT
		// " is read as "int".
		String t = StringUtils.isEmpty(type) ? "string" : type.trim().toLowerCase();
		this.typeName = t;
		switch (t)
		{
			case "int": case "integer": this.sqlType = Types.INTEGER; this.columnSize = 10; break;
			case "long": case "bigint": this.sqlType = Types.BIGINT; this.columnSize = 19; break;
			case "short": case "smallint": this.sqlType = Types.SMALLINT; this.columnSize = 5; break;
			case "double": case "float": this.sqlType = Types.DOUBLE; this.columnSize = 15; break;
			case "real": this.sqlType = Types.REAL; this.columnSize = 7; break;
			case "decimal": case "numeric": this.sqlType = Types.DECIMAL; this.columnSize = 38; this.scale = 6; break;
			case "bool": case "boolean": case "bit": this.sqlType = Types.BOOLEAN; this.columnSize = 1; break;
			case "datetime": case "timestamp": this.sqlType = Types.TIMESTAMP; this.columnSize = 23; break;
			case "date": this.sqlType = Types.DATE; this.columnSize = 10; break;
			case "time": this.sqlType = Types.TIME; this.columnSize = 12; break;
			// An unknown name such as "varchar" becomes a string column, and typeName is rewritten
			// to "string", so getTypeName never reports the unknown name.
			default: this.typeName = "string"; this.sqlType = Types.VARCHAR; this.columnSize = 2000;
		}
		// Precision follows the size just chosen, so "bigint" gives 19 and "decimal" gives 38.
		this.precision = this.columnSize;
	}

	public String getName()
	{
		return this.name;
	}

	public String getLabel()
	{
		// Without a label the name is used.
		return this.label == null ? this.name : this.label;
	}

	public int getDataType()
	{
		return this.sqlType;
	}

	public int getSqlType()
	{
		return this.sqlType;
	}

	public String getTypeName()
	{
		return this.typeName;
	}

	public int getColumnSize()
	{
		return this.columnSize;
	}

	public int getPrecision()
	{
		return this.precision;
	}

	public int getScale()
	{
		return this.scale;
	}

	public boolean isNullable()
	{
		return this.nullable;
	}

	public boolean isReadOnly()
	{
		return this.readOnly;
	}

	public boolean isPrimaryKey()
	{
		return this.primaryKey;
	}

	public String getCatalog()
	{
		return this.catalog;
	}

	public String getSchema()
	{
		return this.schema;
	}

	public String getTableName()
	{
		return this.tableName;
	}

	public String getDescription()
	{
		return this.description;
	}

	/** A schema-file attribute such as other:xPath; null when absent. */
	public String getProperty(String key)
	{
		// Lower-casing the key makes "other:XPath" and "other:xpath" find the same entry.
		return key == null ? null : this.properties.get(key.toLowerCase());
	}

	public String getAttribute(String key)
	{
		return getProperty(key);
	}

	public void setProperty(String key, String value)
	{
		// A null value removes the key, because a Hashtable cannot hold null values.
		if (value == null)
			this.properties.remove(key.toLowerCase());
		else
			this.properties.put(key.toLowerCase(), value);
	}

	/** Copies every attribute of another column, as a result column does from its source. */
	protected void copyFrom(ColumnBase c)
	{
		// Name and label are left as the caller set them.
		this.typeName = c.typeName;
		this.sqlType = c.sqlType;
		this.columnSize = c.columnSize;
		this.precision = c.precision;
		this.scale = c.scale;
		this.nullable = c.nullable;
		this.readOnly = c.readOnly;
		this.primaryKey = c.primaryKey;
		this.catalog = c.catalog;
		this.schema = c.schema;
		this.tableName = c.tableName;
		this.description = c.description;
		// A new table is made, so later setProperty calls on either column do not change the
		// other.
		this.properties = new Hashtable<String, String>(c.properties);
	}
}
