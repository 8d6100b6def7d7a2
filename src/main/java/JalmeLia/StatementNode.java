package JalmeLia;

/** A statement as parsed, asked for the clauses its SQL text holds. */
interface StatementNode
{
	Object getClause(ClauseType clause);
}
