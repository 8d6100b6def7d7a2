package JalmeLia;

/** A formatter function over a list of values and a list of parameters. */
public interface Aggregator
{
	String computeMax(String[] values, String[] params) throws DataAccessException;
}
