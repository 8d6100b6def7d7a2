/*
 * Round-trips RetireConnectionIdFrame sequence numbers through QuicBuffer at each variable-length
 * integer size, and checks that a value out of range is refused.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QuicFrameTest
{
	@Test
	void retireFrameWritesAndReadsEachIntegerLength()
	{
		// Each pair straddles a size boundary: 63 is the largest one-byte value and 64 needs two
		// bytes, and likewise 16383/16384 and 2^30-1/2^30.
		long[] values = { 0, 63, 64, 16383, 16384, (1L << 30) - 1, 1L << 30, QuicBuffer.MAX_VALUE };
		int[] sizes = { 1, 1, 2, 2, 4, 4, 8, 8 };
		for (int i = 0; i < values.length; i++)
		{
			RetireConnectionIdFrame f = new RetireConnectionIdFrame();
			f.sequenceNumber = values[i];
			QuicBuffer out = new QuicBuffer(16);
			f.writeTo(out);
			byte[] bytes = out.toByteArray();
			assertEquals(0x19, bytes[0]);
			assertEquals(1 + sizes[i], bytes.length);

			QuicBuffer in = new QuicBuffer(bytes);
			// The frame type comes back as 25, the decimal form of 0x19.
			assertEquals(25, in.readVarLong());
			RetireConnectionIdFrame g = new RetireConnectionIdFrame();
			g.readFrom(in);
			assertEquals(values[i], g.sequenceNumber);
		}
		assertEquals(0x2F, new QuicBuffer(new byte[] { (byte) 0x40, 0x2F }).readVarLong());
	}

	@Test
	void valuesOutsideTheRangeAreRefused()
	{
		RetireConnectionIdFrame f = new RetireConnectionIdFrame();
		f.sequenceNumber = 1L << 62;
		assertThrows(IllegalArgumentException.class, () -> f.writeTo(new QuicBuffer(16)));
	}
}
