package JalmeLia;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One element of a BER-like tagged tree: a tag class (the flags, e.g. 192 = private), a tag
 * number, and either primitive content or numbered children. Child i is encoded inside the
 * context tag [i].
 */
class EncodedElement
{
	long tag;
	int flags;
	byte[] content;
	final List<EncodedElement> children = new ArrayList<EncodedElement>();

	static long tagFor(long n)
	{
		return n;
	}

	void setTag(long tag)
	{
		this.tag = tag;
	}

	void setFlags(int flags)
	{
		this.flags = flags;
	}

	EncodedElement getChild(int index)
	{
		return index < children.size() ? children.get(index) : null;
	}

	/** A null child removes child index. */
	void setChild(EncodedElement child, int index)
	{
		while (children.size() <= index)
		{
			children.add(null);
		}
		children.set(index, child);
	}

	/** The element a decoded child becomes. */
	EncodedElement newElement()
	{
		return new EncodedElement();
	}

	/** The first identifier octet: class, constructed bit and tag number (31 and up: 0x1F). */
	int getTagValue()
	{
		return flags | (content == null ? 0x20 : 0) | (tag < 31 ? (int) tag : 0x1F);
	}

	byte[] toByteArray()
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (content != null)
		{
			body.writeBytes(content);
		}
		else
		{
			for (int i = 0; i < children.size(); i++)
			{
				if (children.get(i) != null)
				{
					writeTlv(body, 0xA0, i, children.get(i).toByteArray());
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTlv(out, getTagValue() & 0xE0, tag, body.toByteArray());
		return out.toByteArray();
	}

	/** Reads this element from data at pos, replacing what it held; returns the offset after it. */
	int decode(byte[] data, int pos)
	{
		long[] header = new long[3];
		int start = readHeader(data, pos, header);
		int end = start + (int) header[2];
		flags = (int) header[0] & 0xC0;
		tag = header[1];
		children.clear();
		if ((header[0] & 0x20) == 0)
		{
			content = Arrays.copyOfRange(data, start, end);
			return end;
		}
		content = null;
		while (start < end)
		{
			int inner = readHeader(data, start, header);
			EncodedElement child = newElement();
			child.decode(data, inner);
			setChild(child, (int) header[1]);
			start = inner + (int) header[2];
		}
		return end;
	}

	private static void writeTlv(ByteArrayOutputStream out, int identifier, long number, byte[] body)
	{
		if (number < 31)
		{
			out.write(identifier | (int) number);
		}
		else
		{
			out.write(identifier | 0x1F);
			for (int shift = (63 - Long.numberOfLeadingZeros(number)) / 7 * 7; shift > 0; shift -= 7)
			{
				out.write(0x80 | (int) (number >>> shift) & 0x7F);
			}
			out.write((int) number & 0x7F);
		}
		if (body.length < 128)
		{
			out.write(body.length);
		}
		else
		{
			int bytes = (39 - Integer.numberOfLeadingZeros(body.length)) / 8;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--)
			{
				out.write(body.length >>> (8 * i));
			}
		}
		out.writeBytes(body);
	}

	/** Fills header with identifier, tag number and length; returns where the content starts. */
	private static int readHeader(byte[] data, int pos, long[] header)
	{
		int identifier = data[pos++] & 0xFF;
		long number = identifier & 0x1F;
		if (number == 0x1F)
		{
			number = 0;
			int b;
			do
			{
				b = data[pos++] & 0xFF;
				number = (number << 7) | (b & 0x7F);
			} while ((b & 0x80) != 0);
		}
		int length = data[pos++] & 0xFF;
		if (length > 0x7F)
		{
			int bytes = length & 0x7F;
			length = 0;
			while (bytes-- > 0)
			{
				length = (length << 8) | (data[pos++] & 0xFF);
			}
		}
		if (length < 0 || pos + length > data.length)
		{
			throw new EdiException(0, "Truncated element at offset " + pos);
		}
		header[0] = identifier;
		header[1] = number;
		header[2] = length;
		return pos;
	}
}
