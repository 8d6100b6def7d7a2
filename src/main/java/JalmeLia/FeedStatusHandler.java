/*
 * Runs the SqlStatement stored under the context's "query" attribute and emits each result row as
 * one output record, with one output per column label and its value converted to text.
 */
package JalmeLia;

/** Runs the statement in the context's query attribute through the engine and outputs its rows. */
public class FeedStatusHandler implements Operation
{
	@Override
	public void execute(ConnectionContext context) throws DataAccessException
	{
		ConnectionSettings settings = context.getSettings();
		try
		{
			QueryPlan plan = new QueryExecutor(settings, null).execute(new CommandHandler(settings, new SqlCommand((SqlStatement) context.getAttribute("query"), 1)), new ParameterList(), 0);
			ColumnSpec[] cols = plan.getColumns();
			while (plan.next())
			{
				for (int i = 0; i < cols.length; i++)
					context.setOutput(cols[i].getLabel(), SqlValues.toText(plan.getValue(i)));
				context.push();
			}
			plan.close();
		}
		catch (DataAccessException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure becomes a DataAccessException coded "500" carrying the exception's
			// message.
			throw new DataAccessException("500", StringUtils.getMessage(e));
		}
	}
}
