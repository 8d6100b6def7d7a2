package JalmeLia;

import java.util.Arrays;

/**
 * One BER/DER element (tag, length, content). A plain element keeps its content bytes; structured
 * subclasses decode and encode their parts. decode returns the index after the element, or the
 * given index unchanged while the element's bytes are not all there yet, so a caller can resume.
 */
class FieldSegment
{
	/** Identifier octet; 0 takes whatever tag the decoded data has. */
	protected int tag;
	/** Identifier octet used in place of tag when set. */
	protected int segmentType;
	boolean decoded;
	boolean complete;
	byte[] value;
	protected int contentEnd;
	private int encodedLength;
	private boolean present;

	int effectiveTag()
	{
		return segmentType != 0 ? segmentType : tag;
	}

	public void setTag(int tag)
	{
		this.tag = tag;
	}

	public void applyTag(int tag)
	{
		setTag(tag);
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public boolean isPresent()
	{
		return present;
	}

	/** Gives the element content of this many bytes. */
	public void setSize(int size)
	{
		value = new byte[size];
	}

	/** encode(DerWriter) reaches whichever of the three encode forms a subclass overrides. */
	public void encode(DerWriter writer) throws EdiException
	{
		encode((ByteWriter) writer);
	}

	public void encode(ByteWriter writer) throws EdiException
	{
		write(writer);
	}

	public void write(ByteWriter writer) throws EdiException
	{
		writer.write(ByteWriter.tlv(effectiveTag(), value == null ? new byte[0] : value));
	}

	public int decode(byte[] data, int index)
	{
		if (decoded || complete)
		{
			return index + encodedLength;
		}
		int pos = index + 1;
		if (pos >= data.length)
		{
			return index;
		}
		int len = data[pos++] & 0xFF;
		if (len == 0x80 || len > 0x84)
		{
			throw new EdiException(1, "Unsupported DER length at offset " + (index + 1) + ".");
		}
		if (len > 0x80)
		{
			int n = len & 0x7F;
			if (pos + n > data.length)
			{
				return index;
			}
			len = 0;
			for (int i = 0; i < n; i++)
			{
				len = (len << 8) | (data[pos++] & 0xFF);
			}
		}
		if (len < 0 || len > data.length - pos)
		{
			return index;
		}
		if (tag == 0 && segmentType == 0)
		{
			tag = data[index] & 0xFF;
		}
		contentEnd = pos + len;
		encodedLength = contentEnd - index;
		return decodeContent(data, pos);
	}

	protected int decodeContent(byte[] data, int index)
	{
		value = Arrays.copyOfRange(data, index, contentEnd);
		return finishDecode(data, contentEnd);
	}

	protected int finishDecode(byte[] data, int index)
	{
		decoded = true;
		complete = true;
		return contentEnd;
	}

	protected int endDecode(byte[] data, int index)
	{
		return finishDecode(data, index);
	}

	protected boolean hasMore(byte[] data, int index)
	{
		return index < contentEnd && index < data.length;
	}

	protected int tagAt(byte[] data, int index)
	{
		return data[index] & 0xFF;
	}

	protected int peekTag(byte[] data, int index)
	{
		return tagAt(data, index);
	}

	protected int readByte(byte[] data, int index)
	{
		return tagAt(data, index);
	}
}
