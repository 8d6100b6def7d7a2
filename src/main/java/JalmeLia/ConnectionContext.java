package JalmeLia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The context of one operation: its input properties, its attributes ("connection" is the
 * ConnectionSettings, "table" the TableInfo, "query" the statement) and the rows it outputs.
 */
public class ConnectionContext
{
	private final AuthProperties properties;
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	private final List<AuthProperties> rows = new ArrayList<AuthProperties>();
	private AuthProperties currentRow = new AuthProperties();

	public ConnectionContext(ConnectionSettings settings, AuthProperties properties)
	{
		this.properties = properties == null ? new AuthProperties() : properties;
		if (settings != null)
			this.attributes.put("connection", settings);
	}

	public AuthProperties getProperties()
	{
		return this.properties;
	}

	public AuthProperties getConfiguration()
	{
		return this.properties;
	}

	public String getProperty(String name)
	{
		return this.properties.get(name);
	}

	public ConnectionSettings getSettings()
	{
		return (ConnectionSettings) this.attributes.get("connection");
	}

	public Object getAttribute(String name)
	{
		return this.attributes.get(name);
	}

	public void setAttribute(String name, Object value)
	{
		if (value == null)
			this.attributes.remove(name);
		else
			this.attributes.put(name, value);
	}

	public AuthProperties createRow()
	{
		return new AuthProperties();
	}

	public AuthProperties getCurrentRow()
	{
		return this.currentRow;
	}

	public void setCurrentRow(AuthProperties row)
	{
		this.currentRow = row;
	}

	public void setColumnValue(String name, String value)
	{
		this.currentRow.put(name, value);
	}

	/** Outputs the current row and starts a new one. */
	public void commitRow()
	{
		this.rows.add(this.currentRow);
		this.currentRow = new AuthProperties();
	}

	public List<AuthProperties> getRows()
	{
		return this.rows;
	}

	/** Runs the sub-operation props describe and returns its rows' selected columns. */
	public AuthProperties[] query(ColumnSelection columns, AuthProperties props) throws DataAccessException
	{
		throw QueryErrors.notSupported("The operation {0} cannot be run from a table request.", props.get("operationName"));
	}
}
