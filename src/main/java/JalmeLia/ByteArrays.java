/*
 * Holds one shared empty byte array for callers that need an empty value.
 */
package JalmeLia;

final class ByteArrays
{
	static final byte[] EMPTY = new byte[0];
}
