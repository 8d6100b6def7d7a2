/*
 * Collects bytes in memory, writing ints most significant byte first; toByteArray returns a copy
 * of everything written.
 */
package JalmeLia;

import java.io.ByteArrayOutputStream;

/** Writes big-endian values, as DataOutputStream does. */
class PacketWriter
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	PacketWriter()
	{
	}

	void writeInt(int value)
	{
		// write keeps only the low eight bits, so each shift picks one byte: 0x01020304 writes 01
		// 02 03 04.
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	void writeBytes(byte[] data)
	{
		out.writeBytes(data);
	}

	byte[] toByteArray()
	{
		return out.toByteArray();
	}
}
