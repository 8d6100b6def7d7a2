package JalmeLia;

/** What a scalar function may read while it is evaluated for a row. */
public interface EvalContext
{
	/** The column the result is computed for; null when there is none. */
	ColumnInfo getTargetColumn();

	ConnectionSettings getSettings();

	ValueConverter getDateConverter();

	ValueConverter getNumberConverter();

	/** The connection, for its logger; may be null. */
	Connection2 getConnection();
}
