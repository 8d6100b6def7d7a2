package JalmeLia;

/** Creates empty rows. */
public class PropertiesFactory
{
	public static AuthProperties create()
	{
		return new AuthProperties();
	}
}
