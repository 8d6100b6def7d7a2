package JalmeLia;

/** Defaults of the session-token request: the region when none is given. */
public class AuthDefaults
{
	public static final String[] KEYS = { "Region" };
	public static final String[] VALUES = { "NORTHERNVIRGINIA" };
}
