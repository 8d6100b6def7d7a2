package JalmeLia;

/** How JsonBuilder writes a value: as a JSON string, as raw JSON text, or typed from the text. */
public class JsonType
{
	public static final int DEFAULT = 0;
	public static final int STRING = 1;
	public static final int RAW = 2;
}
