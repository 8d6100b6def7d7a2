package JalmeLia;

/** The language of the driver's messages. */
public final class Localization
{
	private static String language = "en";

	private Localization()
	{
	}

	/** Never throws: it runs in the driver's static initialiser. A null language keeps the current one. */
	public static void setLanguage(String lang)
	{
		if(lang != null)
			language = lang;
	}
}
