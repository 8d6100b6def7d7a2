package JalmeLia;

/**
 * The bit writer behind AbstractDeflaterStream: bits are packed LSB first, as deflate does, and
 * whole bytes wait until read.
 */
class DeflateState
{
	int bitCount;
	private int bitBuffer;
	private byte[] pending = new byte[64];
	private int pendingStart;
	private int pendingEnd;

	void reset()
	{
		bitCount = 0;
		bitBuffer = 0;
		pendingStart = 0;
		pendingEnd = 0;
	}

	boolean isDrained()
	{
		return pendingStart == pendingEnd;
	}

	/** Appends the low n bits (n <= 16) of value. */
	void writeBits(int value, int n)
	{
		bitBuffer |= (value & ((1 << n) - 1)) << bitCount;
		bitCount += n;
		while (bitCount >= 8)
		{
			put(bitBuffer);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
	}

	void alignToByte()
	{
		if (bitCount > 0)
		{
			put(bitBuffer);
			bitBuffer = 0;
			bitCount = 0;
		}
	}

	/** Drains up to len pending bytes into b. */
	int read(byte[] b, int off, int len)
	{
		int n = Math.min(len, pendingEnd - pendingStart);
		System.arraycopy(pending, pendingStart, b, off, n);
		pendingStart += n;
		return n;
	}

	private void put(int b)
	{
		if (pendingEnd == pending.length)
		{
			int used = pendingEnd - pendingStart;
			byte[] grown = new byte[Math.max(64, 2 * used)];
			System.arraycopy(pending, pendingStart, grown, 0, used);
			pending = grown;
			pendingStart = 0;
			pendingEnd = used;
		}
		pending[pendingEnd++] = (byte) b;
	}
}
