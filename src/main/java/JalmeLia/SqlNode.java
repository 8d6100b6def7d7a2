package JalmeLia;

/** A node of the SQL syntax tree. */
public abstract class SqlNode implements QueryNode
{
	private static final SqlNode[] NONE = new SqlNode[0];

	/** The literal this node stands for; null for other nodes. */
	public LiteralValue getLiteral()
	{
		return null;
	}

	/** The child nodes, in a fixed order, for tree walkers. */
	public SqlNode[] getChildren()
	{
		return NONE;
	}

	/** A copy of this node with new children in the order getChildren gives them. */
	public SqlNode withChildren(SqlNode[] children)
	{
		return this;
	}
}
