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
	private AuthProperties inputs = new AuthProperties();
	private AuthProperties output = new AuthProperties();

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

	/** Outputs what the current row holds now; the row stays current (a report reuses it line by line). */
	public void commitRow()
	{
		this.rows.add(this.currentRow.copy());
	}

	/** The procedure's inputs (its EXEC arguments). */
	public AuthProperties getInputs()
	{
		return this.inputs;
	}

	public void setInputs(AuthProperties inputs)
	{
		this.inputs = inputs;
	}

	public String getInput(String name)
	{
		return this.inputs.get(name);
	}

	public String getValue(String name)
	{
		return getInput(name);
	}

	public int getInputCount(String name)
	{
		return this.inputs.getAll(name).size();
	}

	public String getInputAt(String name, int index)
	{
		return this.inputs.getAll(name).get(index);
	}

	public Object getObject(String name)
	{
		return getAttribute(name);
	}

	public AuthProperties getOutput()
	{
		return this.output;
	}

	public void setOutput(String name, String value)
	{
		this.output.put(name, value);
	}

	/** Outputs the output row and starts a new one. */
	public void push()
	{
		this.rows.add(this.output);
		this.output = new AuthProperties();
	}

	public void pushRow()
	{
		push();
	}

	public void writeValue(String name, String value)
	{
		setOutput(name, value);
	}

	public void flush()
	{
		push();
	}

	public AuthProperties createProperties()
	{
		return new AuthProperties();
	}

	public DbConnection getConnection()
	{
		return getSettings();
	}

	public void checkAccess(String capability, String operation) throws DataAccessException
	{
		getSettings().requireCapability(capability, operation);
	}

	/** Runs a sub-operation and hands each row it outputs to callback, with the row as this context's output. */
	public void execute(ConnectionInitializer op, AuthProperties props, ResultCallback callback) throws DataAccessException
	{
		for (AuthProperties row : invoke(op, props))
		{
			for (String name : row.getNames())
				setOutput(name, row.get(name));
			callback.handleResult(row);
		}
	}

	public ResultRow[] executeQuery(ConnectionInitializer op, AuthProperties props) throws DataAccessException
	{
		return invoke(op, props);
	}

	/** Runs a sub-operation; the rows it outputs are this context's. */
	public void submit(ConnectionInitializer op, AuthProperties props) throws DataAccessException
	{
		for (AuthProperties row : invoke(op, props))
			this.rows.add(row);
	}

	/** Outputs the output row if it holds anything. */
	public void completeResult()
	{
		if (this.output.getNames().length > 0)
			push();
	}

	/** Runs a sub-operation on a copy of props (also its inputs), with this context's attributes, and returns the rows it outputs. */
	public AuthProperties[] invoke(ConnectionInitializer op, AuthProperties props) throws DataAccessException
	{
		ConnectionContext sub = new ConnectionContext(getSettings(), props.copy());
		sub.inputs = props;
		sub.attributes.putAll(this.attributes);
		op.execute(sub);
		return sub.rows.toArray(new AuthProperties[0]);
	}

	public List<AuthProperties> getRows()
	{
		return this.rows;
	}

	/** Runs the sub-operation props describe and returns its rows' selected columns. */
	public AuthProperties[] query(ColumnSelection columns, AuthProperties props) throws DataAccessException
	{
		return invoke(new ApiRequestOperation(columns.getNames()), props);
	}
}
