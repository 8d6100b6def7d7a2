/*
 * Holds one join step in final fields: the join type, the right-hand table, the ON condition, the
 * USING columns and a hint. The constructor sets each of them once without checks, so any may be
 * null, and the getters return them as stored.
 */
package JalmeLia;

import java.util.List;

/** A join of the table before it with rightTable, on a condition or USING columns. */
public class Join
{
	private final JoinType joinType;
	private final TableReference rightTable;
	private final Condition condition;
	private final List<String> usingColumns;
	private final String joinHint;

	public Join(JoinType joinType, TableReference rightTable, Condition condition, List<String> usingColumns, String joinHint)
	{
		this.joinType = joinType;
		this.rightTable = rightTable;
		this.condition = condition;
		this.usingColumns = usingColumns;
		this.joinHint = joinHint;
	}

	public JoinType getJoinType()
	{
		return this.joinType;
	}

	public TableReference getRightTable()
	{
		return this.rightTable;
	}

	public Condition getCondition()
	{
		return this.condition;
	}

	public List<String> getUsingColumns()
	{
		return this.usingColumns;
	}

	public String getJoinHint()
	{
		return this.joinHint;
	}
}
