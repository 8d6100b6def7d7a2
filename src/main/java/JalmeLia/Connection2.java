package JalmeLia;

/** The engine connection as a logging caller sees it; ConnectionSettings implements it. */
public interface Connection2
{
	/** The connection's log; may be null. */
	EventLog getLogger();

	/** What HTTP requests take their settings (such as the base-URL override) from. */
	default Object getHttpSettings()
	{
		return this;
	}
}
