/*
 * Checks how deflateFlushed closes a chunk. A hand-built fixed-Huffman block of literals must end
 * in the empty stored block of a sync flush and inflate back to its text. Bits that already end on
 * a byte boundary get no stored block.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

class DeflateFlushTest
{
	/** Writes its input as one fixed-Huffman block of literals (all below 144), then sync-flushes. */
	static class LiteralStream extends AbstractDeflaterStream
	{
		LiteralStream()
		{
			deflater = new DeflateState();
			reset();
		}

		public int encodeChunk(byte[] result, int pos, int len)
		{
			// Value 2 in three bits, low bit first, is BFINAL 0 followed by block type 1, fixed
			// Huffman.
			deflater.writeBits(2, 3);
			for (int c; (c = readInputByte()) >= 0;)
				deflater.writeBits(Integer.reverse(0x30 + c) >>> 24, 8);
			// Seven zero bits are the fixed-Huffman code for end of block.
			deflater.writeBits(0, 7);
			return deflateFlushed(result, pos, len);
		}
	}

	@Test
	void syncFlushEndsWithTheEmptyStoredBlock() throws Exception
	{
		LiteralStream s = new LiteralStream();
		byte[] in = "Hi!".getBytes(StandardCharsets.US_ASCII);
		// Only the first two bytes are given, so the output holds "Hi" without the "!".
		s.setInput(in, 0, 2);
		byte[] out = new byte[64];
		int n = s.encodeChunk(out, 0, out.length);
		assertArrayEquals(new byte[] { 0, 0, -1, -1 }, Arrays.copyOfRange(out, n - 4, n));
		assertTrue(s.needsInput());

		Inflater inf = new Inflater(true);
		inf.setInput(out, 0, n);
		byte[] text = new byte[16];
		int m = inf.inflate(text);
		assertEquals("Hi", new String(text, 0, m, StandardCharsets.US_ASCII));
		// The block never set BFINAL, so the inflater still expects more data after consuming
		// every byte.
		assertFalse(inf.finished());
		assertEquals(0, inf.getRemaining());
	}

	@Test
	void alignedOutputGetsNoStoredBlock()
	{
		LiteralStream s = new LiteralStream();
		s.deflater.writeBits(0xAB, 8);
		byte[] out = new byte[8];
		// Eight written bits fill exactly one byte, so the flush returns just that byte.
		assertEquals(1, s.deflateFlushed(out, 0, 8));
		assertEquals((byte) 0xAB, out[0]);
	}
}
