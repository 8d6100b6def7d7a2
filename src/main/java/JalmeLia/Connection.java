package JalmeLia;

/** The engine connection as the date ranges and row sources see it; ConnectionSettings implements it. */
public interface Connection
{
	boolean getBoolean(String name, boolean defaultValue);

	DateFormatter getDateFormatter();
}
