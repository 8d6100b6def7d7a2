package JalmeLia;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A byte buffer with the QUIC variable-length integers (RFC 9000, section 16): the top two bits
 * of the first byte give a length of 1, 2, 4 or 8 bytes.
 */
class QuicBuffer
{
	static final long MAX_VALUE = (1L << 62) - 1;

	private final ByteBuffer buffer;

	/** An empty buffer to write into. */
	QuicBuffer(int capacity)
	{
		buffer = ByteBuffer.allocate(capacity);
	}

	/** A buffer to read data from. */
	QuicBuffer(byte[] data)
	{
		buffer = ByteBuffer.wrap(data);
	}

	/** The bytes written so far. */
	byte[] toByteArray()
	{
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	long readVarLong()
	{
		int first = buffer.get() & 0xFF;
		long value = first & 0x3F;
		for (int i = (1 << (first >> 6)) - 1; i > 0; i--)
		{
			value = (value << 8) | (buffer.get() & 0xFF);
		}
		return value;
	}

	void writeVarInt(int value)
	{
		writeVarLong(value);
	}

	void writeVarLong(long value)
	{
		if (value < 0 || value > MAX_VALUE)
		{
			throw new IllegalArgumentException("Out of the variable-length integer range: " + value);
		}
		if (value < 64)
		{
			buffer.put((byte) value);
		}
		else if (value < 16384)
		{
			buffer.putShort((short) (value | 0x4000));
		}
		else if (value < (1L << 30))
		{
			buffer.putInt((int) (value | 0x80000000L));
		}
		else
		{
			buffer.putLong(value | 0xC000000000000000L);
		}
	}
}
