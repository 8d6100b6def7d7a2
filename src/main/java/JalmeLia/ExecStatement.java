package JalmeLia;

import java.util.LinkedHashMap;

/** EXEC[UTE] name [p = v, ...] or CALL name(v, ...): a stored procedure call. */
public class ExecStatement extends SqlStatement
{
	private final String procedureName;
	private final LinkedHashMap<String, Expression> arguments;

	public ExecStatement(String procedureName, LinkedHashMap<String, Expression> arguments)
	{
		this.procedureName = procedureName;
		this.arguments = arguments;
	}

	@Override
	public StatementType getType()
	{
		return StatementType.EXECUTE;
	}

	public String getProcedureName()
	{
		return this.procedureName;
	}

	/** Arguments by name; positional arguments are named "@1", "@2", ... */
	public LinkedHashMap<String, Expression> getArguments()
	{
		return this.arguments;
	}
}
