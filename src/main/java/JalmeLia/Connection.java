package JalmeLia;

/** The engine connection as the plan steps see it; ConnectionSettings implements it. */
public interface Connection
{
	boolean getBoolean(String name, boolean defaultValue);
}
