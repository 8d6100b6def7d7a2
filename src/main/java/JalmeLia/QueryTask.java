/*
 * Executes no query: a schema-aware statement just takes the current schema's name, any other is
 * logged as ignored, and each run returns an empty zero-row plan.
 */
package JalmeLia;

class QueryTask
extends QueryParams
{
	@Override
	protected QueryPlan run() throws Exception
	{
		ParsedStatement parsed = getStatement();
		if (parsed instanceof SchemaAwareStatement)
		{
			try
			{
				SchemaInfo schema = queryInfo.getSchema();
				if (schema != null)
				{
					((SchemaAwareStatement)parsed).setSchema(schema.getName());
				}
			} catch (SchemaException e)
			{
				// Schema failures are logged, not thrown.
				logger.log(0, LogCategory.QUERY, "Query Ignored: \"{0}\". {1}", queryInfo.getSql(), ExceptionUtil.getMessage(e));
			}
		}
		else
		{
			logger.log(0, LogCategory.QUERY, "Query Ignored: \"{0}\". ", queryInfo.getSql());
		}
		return new EmptyResultPlan(metadata, null).setRowCount(0).build();
	}
}
