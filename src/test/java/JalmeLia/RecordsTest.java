/*
 * Encodes records and a settings wrapper to bytes and decodes them into fresh objects, then checks
 * the tagged-string value branches, a truncated-input error and BufferPool reuse by size class.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class RecordsTest
{
	@Test
	void recordsEncodeAndDecodeTheSameValues()
	{
		BinaryPayload p = new BinaryPayload(7, new byte[] { 1, 2, 3 });
		BinaryPayload q = new BinaryPayload(new PacketReader(p.serialize()));
		assertEquals(7, q.kind);
		assertArrayEquals(new byte[] { 1, 2, 3 }, q.data);
		// A null data array serializes so that decoding yields an empty array rather than null.
		assertEquals(0, new BinaryPayload(new PacketReader(new BinaryPayload(2, null).serialize())).data.length);

		ConfigRecord c = new ConfigRecord();
		c.setStartTime(-5L);
		c.setEnabled(true);
		c.setCount(300);
		c.setPayload(new byte[200]);
		ConfigRecord d = new ConfigRecord();
		// These fields are set before decode to show that decode replaces them: end time takes the
		// encoded value and visible goes back to false.
		d.setEndTime(1L);
		d.setVisible(true);
		d.decode(c.toByteArray(), 0);
		assertEquals(-5L, d.getStartTime());
		assertEquals(c.getEndTime(), d.getEndTime());
		assertTrue(d.isEnabled());
		assertFalse(d.isVisible());
		assertEquals(300, d.getCount());
		assertArrayEquals(c.toByteArray(), d.toByteArray());

		TaggedStringRecord t = new TaggedStringRecord();
		t.setValue("caf\u00e9");
		t.setNote("n");
		TaggedStringRecord u = new TaggedStringRecord();
		// Likewise, the old description is replaced by the empty string.
		u.setDescription("old");
		u.decode(t.toByteArray(), 0);
		assertEquals("caf\u00e9", u.getValue(false));
		assertEquals("", u.getDescription());
		assertEquals("n", u.getNote());
		assertEquals(0xFF, t.toByteArray()[0] & 0xFF);

		ProtocolSettings s = new ProtocolSettings();
		s.setChild(c, 0);
		ProtocolSettings s2 = new ProtocolSettings();
		s2.decode(s.toByteArray(), 0);
		assertArrayEquals(c.toByteArray(), s2.createSettings().getEncoded());
	}

	@Test
	void taggedValueBranches()
	{
		TaggedStringRecord t = new TaggedStringRecord();
		assertEquals("", t.getValue(false));
		t.setValue("\u00e9");
		// With true, the two UTF-8 bytes of é come back as two separate chars.
		assertEquals("\u00c3\u00a9", t.getValue(true));
		t.setValue("");
		assertFalse(t.hasField(0));

		BinaryRecord app = t.fromBytes(new byte[] { 'x' });
		app.setTagClass(64);
		app.setTag(0);
		// An element with tag class 64 in field 0 gives an empty value.
		t.setElement(app, 0);
		assertEquals("", t.getValue(false));

		BinaryRecord wrapped = new BinaryRecord();
		wrapped.setTagClass(128);
		wrapped.setTag(17);
		wrapped.setElement(t.newTextElement("x"), 0);
		t.setElement(wrapped, 0);
		// A class-128 wrapper around a text element yields this string rather than the inner text.
		assertEquals("b105a0030c0178", t.getValue(false));
	}

	@Test
	void truncatedRecordIsAnError()
	{
		byte[] b = new ConfigRecord().toByteArray();
		// Cutting one byte off an encoded record makes decode throw EdiException.
		assertThrows(EdiException.class, () -> new ConfigRecord().decode(Arrays.copyOf(b, b.length - 1), 0));
	}

	@Test
	void poolHandsOutBySizeClass()
	{
		BufferPool pool = new BufferPool(256, 1024, 4096);
		assertEquals(256, pool.acquire(256).capacity());
		assertEquals(1024, pool.acquire(257).capacity());
		assertEquals(4096, pool.acquire(1025).capacity());
		// Sizes above the largest class, 4096, get 8192-byte buffers here, for 5000 and for 8192
		// alike.
		assertEquals(8192, pool.acquire(5000).capacity());
		assertEquals(8192, pool.acquire(8192).capacity());
		PooledBuffer small = pool.acquire(10), big = pool.acquire(5000);
		pool.release(small);
		pool.release(big);
		// Released buffers are handed out again: the 256-byte one for a request of 200 and the
		// 8192-byte one for 6000.
		assertSame(small, pool.acquire(200));
		assertSame(big, pool.acquire(6000));
	}
}
