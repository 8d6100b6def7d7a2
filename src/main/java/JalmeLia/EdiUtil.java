package JalmeLia;

/** Helpers of the EDI segment handlers. */
class EdiUtil extends StringUtils
{
	/** Lenient number: 0 when the text is not a whole number. */
	static int toInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch(RuntimeException e)
		{
			return 0;
		}
	}

	static boolean idEquals(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	static EdiException missingElementError(String segmentName, String elementName)
	{
		return new EdiException(1101, "Missing required element " + elementName + " in segment " + segmentName + ".");
	}
}
