/*
 * Converts between strings and UTF-8 bytes; null becomes an empty value in both directions.
 */
package JalmeLia;

import java.nio.charset.StandardCharsets;

/** UTF-8 conversions. */
public class ByteUtils
{
	public static byte[] toBytes(String s)
	{
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	public static String fromBytes(byte[] b)
	{
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}
}
