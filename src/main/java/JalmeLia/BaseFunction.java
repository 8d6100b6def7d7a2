package JalmeLia;

/** A formatter function that maps its values to one text through computeCot. */
public abstract class BaseFunction implements Aggregator
{
	public abstract String computeCot(String[] args) throws DataAccessException;

	public String computeMax(String[] values, String[] params) throws DataAccessException
	{
		return computeCot(values);
	}
}
