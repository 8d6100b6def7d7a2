package JalmeLia;

/** A statement to run: the parsed statement, its command type (1 text, 4 procedure) and options. */
public class SqlCommand
{
	private final SqlStatement statement;
	private final int commandType;
	private ParameterList parameters;
	private int maxRows = -1;

	public SqlCommand(SqlStatement statement, int commandType)
	{
		this.statement = statement;
		this.commandType = commandType;
	}

	public SqlCommand(SqlStatement statement, ParameterList parameters, Object options, Object owner)
	{
		this(statement, 1);
		this.parameters = parameters;
	}

	public SqlStatement getStatement()
	{
		return this.statement;
	}

	public int getCommandType()
	{
		return this.commandType;
	}

	public ParameterList getParameters()
	{
		return this.parameters;
	}

	/** The statement's max-rows setting; -1 or 0 for no limit. */
	public int getMaxRows()
	{
		return this.maxRows;
	}

	public void setMaxRows(int maxRows)
	{
		this.maxRows = maxRows;
	}
}
