package JalmeLia;

import java.util.List;

/** A rewrite pass over parsed statements; failures of nested parts are collected in errors. */
abstract class QueryRewriter
{
	protected List<Exception> errors;

	QueryRewriter(QueryRewriter parent, List<Exception> errors)
	{
		this.errors = errors;
	}

	public abstract void rewriteStatement(SqlStatement statement, QueryContext context) throws Exception;
}
