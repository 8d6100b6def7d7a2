package JalmeLia;

/** Categories written in front of each log line. */
public class LogCategory
{
	public static final String connection = "[CONN]\t";
	public static final String QUERY = "[QUERY]\t";
}
