package JalmeLia;

import java.nio.ByteBuffer;

/** Reads big-endian values in the order PacketWriter wrote them. */
class PacketReader
{
	private final ByteBuffer buffer;

	PacketReader(byte[] data)
	{
		buffer = ByteBuffer.wrap(data);
	}

	int readInt()
	{
		return buffer.getInt();
	}

	byte[] readBytes(int length)
	{
		byte[] b = new byte[length];
		buffer.get(b);
		return b;
	}
}
