package JalmeLia;

/** CREATE, ALTER or DROP LOCAL VIEW name [AS query]. */
public class ViewStatement extends SqlStatement
{
	private final StatementType type;
	private final String viewName;
	private final String query;

	public ViewStatement(StatementType type, String viewName, String query)
	{
		this.type = type;
		this.viewName = viewName;
		this.query = query;
	}

	@Override
	public StatementType getType()
	{
		return this.type;
	}

	public String getViewName()
	{
		return this.viewName;
	}

	/** The SELECT text of a created or altered view. */
	public String getQuery()
	{
		return this.query;
	}

	/** The kind of object dropped. */
	public String getObjectType()
	{
		return "LOCAL VIEW";
	}

	@Override
	public ViewStatement getCreateView()
	{
		return this.type == StatementType.CREATE_VIEW ? this : null;
	}

	@Override
	public ViewStatement getAlterView()
	{
		return this.type == StatementType.ALTER_VIEW ? this : null;
	}

	@Override
	public ViewStatement getDrop()
	{
		return this.type == StatementType.DROP_VIEW ? this : null;
	}
}
