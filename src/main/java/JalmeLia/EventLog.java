package JalmeLia;

/** A connection's log: a level, a category and a message with plain {n} arguments. */
public interface EventLog
{
	void log(int level, String category, String fmt, Object... args);
}
