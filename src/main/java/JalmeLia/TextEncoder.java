/*
 * Escapes text for HTML by replacing five markup characters with references and copying all other
 * characters unchanged.
 */
package JalmeLia;

/** HTML text encoding. */
final class TextEncoder
{
	private TextEncoder()
	{
	}

	/** The text with &, <, >, " and ' written as character references. */
	static String encode(String s)
	{
		// Sized to the input length, since escaping only grows it.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
