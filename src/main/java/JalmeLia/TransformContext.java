package JalmeLia;

/** What the statement transformers know about the run: the engine and the max-rows setting. */
class TransformContext
{
	final QueryEngine engine;
	final int maxRows;

	TransformContext(QueryEngine engine, int maxRows)
	{
		this.engine = engine;
		this.maxRows = maxRows;
	}
}
