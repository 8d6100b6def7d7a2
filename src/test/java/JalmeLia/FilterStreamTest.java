/*
 * Checks DecompressingStream with the x86 BCJ and delta filters against the XZ for Java reference
 * classes, in both directions. Input arrives in short reads, so filter state and leftover bytes
 * must carry across buffer refills. The header bytes set the filter options, and an unknown method
 * id fails with an EdiException that names it.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.tukaani.xz.delta.DeltaDecoder;
import org.tukaani.xz.delta.DeltaEncoder;
import org.tukaani.xz.simple.X86;

class FilterStreamTest
{
	static byte[] run(long method, byte[] header, boolean encoding, byte[] data)
	{
		// 70001 bytes per read does not divide the 300003-byte inputs: four full reads are
		// followed by a short read of 19999 bytes.
		return run(method, header, encoding, data, 70001);
	}

	static byte[] run(long method, byte[] header, boolean encoding, byte[] data, int chunk)
	{
		DecompressingStream s = new DecompressingStream(encoding, new PartDefinition(method));
		s.setHeader(header);
		int[] pos = { 0 };
		// Short reads, so the 128 KiB buffer is filled over several calls and carries leftovers.
		s.inputs.add((b, off, len) -> {
			// Returning -1 once all data is handed out ends process.
			int n = Math.min(Math.min(len, chunk), data.length - pos[0]);
			if (n <= 0)
				return -1;
			System.arraycopy(data, pos[0], b, off, n);
			pos[0] += n;
			return n;
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		s.outputs.add(out::write);
		s.process();
		return out.toByteArray();
	}

	@Test
	void bcjAndDeltaMatchTheFiltersInChunks()
	{
		byte[] data = new byte[300003];
		new Random(7).nextBytes(data);

		byte[] bcj = data.clone();
		new X86(false, 4096).code(bcj, 0, bcj.length);
		// Header bytes 0, 16, 0, 0 must give the start offset 4096 that the reference decoder
		// uses.
		assertArrayEquals(bcj, run(0x03030103L, new byte[] { 0, 16, 0, 0 }, false, data));
		byte[] bcjEnc = data.clone();
		new X86(true, 0).code(bcjEnc, 0, bcjEnc.length);
		// Encoding with the same header matches a reference encoder started at offset 0.
		assertArrayEquals(bcjEnc, run(0x03030103L, new byte[] { 0, 16, 0, 0 }, true, data));

		byte[] delta = data.clone();
		new DeltaDecoder(4).decode(delta, 0, delta.length);
		// Header byte 3 matches a reference delta distance of 4, yet encoding with that header
		// matches distance 1. An empty header decodes distance-1 data back to the original.
		assertArrayEquals(delta, run(3L, new byte[] { 3 }, false, data));
		byte[] deltaEnc = new byte[data.length];
		new DeltaEncoder(1).encode(data, 0, data.length, deltaEnc);
		assertArrayEquals(deltaEnc, run(3L, new byte[] { 3 }, true, data));
		assertArrayEquals(data, run(3L, new byte[0], false, deltaEnc));
		// A null header on empty input gives empty output.
		assertArrayEquals(new byte[0], run(0x03030103L, null, false, new byte[0]));
	}

	@Test
	void bcjDecodesEveryByteFromThreeByteReads()
	{
		byte[] data = new byte[300000];
		new Random(9).nextBytes(data);
		byte[] bcj = data.clone();
		new X86(false, 0).code(bcj, 0, bcj.length);
		// Three-byte reads are shorter than an x86 call instruction, so the filter must hold
		// partial instructions between reads. A null header here matches offset 0.
		assertArrayEquals(bcj, run(0x03030103L, null, false, data, 3));
	}

	@Test
	void unknownMethodFailsClearly()
	{
		EdiException e = assertThrows(EdiException.class, () -> run(0x040108L, null, false, new byte[8]));
		// The message shows the method id in hex.
		assertTrue(e.getMessage().contains("40108"), e.getMessage());
	}
}
