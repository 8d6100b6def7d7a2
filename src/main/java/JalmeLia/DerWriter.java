/*
 * Builds DER bytes on ByteWriter while keeping a stack of open frames. beginTagged pushes an empty
 * buffer with its tag, endTagged pops it and writes the finished TLV into the enclosing frame or
 * the base buffer, and toByteArray closes any frames still open before returning the bytes.
 */
package JalmeLia;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayDeque;

/** DER output with open frames (SEQUENCE, context tags) that toByteArray closes. */
class DerWriter extends ByteWriter
{
	private final ArrayDeque<ByteArrayOutputStream> frames = new ArrayDeque<>();
	private final ArrayDeque<Integer> frameTags = new ArrayDeque<>();

	public DerWriter()
	{
	}

	@Override
	protected ByteArrayOutputStream current()
	{
		// peek gives the most recently pushed buffer, so the innermost open frame receives output.
		return frames.isEmpty() ? buffer : frames.peek();
	}

	public void writeRaw(byte[] data)
	{
		write(data);
	}

	public void wrap(int tag)
	{
		wrapWithTag(tag);
	}

	public void beginSequence()
	{
		beginTagged(0x30);
	}

	public void beginTagged(int tag)
	{
		frames.push(new ByteArrayOutputStream());
		frameTags.push(tag);
	}

	public void endTagged()
	{
		// The inner frame is popped before current() is read again, so its TLV lands in the
		// enclosing frame.
		byte[] content = frames.pop().toByteArray();
		current().writeBytes(tlv(frameTags.pop(), content));
	}

	public void writeOid(String dotted)
	{
		String[] arcs = dotted.split("\\.");
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// The first two arcs merge as first*40+second; for 1.2.840.10045.2.1 that is 1*40+2 = 42.
		writeArc(content, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
		for (int i = 2; i < arcs.length; i++)
		{
			writeArc(content, new BigInteger(arcs[i]));
		}
		writeTagged(content.toByteArray(), 6);
	}

	private static void writeArc(ByteArrayOutputStream out, BigInteger arc)
	{
		// Base-128 groups, most significant first, with the high bit set on all but the last: 840
		// has 10 bits, so groups = (10+6)/7 = 2, giving 0x86 0x48; zero still yields one 0x00
		// byte.
		int groups = Math.max(1, (arc.bitLength() + 6) / 7);
		for (int i = groups - 1; i >= 0; i--)
		{
			int bits = arc.shiftRight(7 * i).intValue() & 0x7F;
			out.write(i > 0 ? bits | 0x80 : bits);
		}
	}

	public void writeInteger(int value)
	{
		// BigInteger.toByteArray gives minimal two's-complement content, so 1 becomes the single
		// byte 0x01.
		writeTagged(BigInteger.valueOf(value).toByteArray(), 2);
	}

	public void writeTagged(byte[] content, int tag)
	{
		write(tlv(tag, content));
	}

	/** A BIT STRING with no unused bits. */
	public void writeBitString(byte[] bits, int tag)
	{
		// The leading zero byte is the unused-bits count a BIT STRING's content starts with.
		byte[] content = new byte[bits.length + 1];
		System.arraycopy(bits, 0, content, 1, bits.length);
		writeTagged(content, tag);
	}

	public void append(DerWriter other)
	{
		write(other.toByteArray());
	}

	/** The complete encoding, header included. */
	public byte[] contentBytes()
	{
		return toByteArray();
	}

	@Override
	public byte[] toByteArray()
	{
		// Closes open frames innermost first; contentBytes and append reach this through
		// toByteArray too.
		while (!frames.isEmpty())
		{
			endTagged();
		}
		return super.toByteArray();
	}
}
