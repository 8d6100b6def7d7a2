package JalmeLia;

/** The connection's log: a line is written when level is within the Verbosity setting. */
public interface EventLog
{
	void log(int level, String category, String fmt, Object... args);
}
