package JalmeLia;

/** What the statement transformers know about the run: the max-rows setting. */
class TransformContext
{
	final int maxRows;

	TransformContext(int maxRows)
	{
		this.maxRows = maxRows;
	}
}
