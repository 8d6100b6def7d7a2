package JalmeLia;

import java.io.ByteArrayOutputStream;

/** Output buffer of the DER field classes: raw writes, and wrapping of the whole buffer in one TLV. */
class ByteWriter
{
	protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public ByteWriter()
	{
	}

	protected ByteArrayOutputStream current()
	{
		return buffer;
	}

	public void write(byte[] data)
	{
		current().writeBytes(data);
	}

	/** Replaces the buffer with tag, DER length and the former buffer as content. */
	public void wrapWithTag(int tag)
	{
		byte[] content = toByteArray();
		buffer.reset();
		buffer.writeBytes(tlv(tag, content));
	}

	public void applyTag(int tag)
	{
		wrapWithTag(tag);
	}

	public byte[] toByteArray()
	{
		return buffer.toByteArray();
	}

	static byte[] tlv(int tag, byte[] content)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
		out.write(tag);
		int len = content.length;
		if (len < 0x80)
		{
			out.write(len);
		}
		else
		{
			int n = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
			{
				out.write(len >>> (8 * i));
			}
		}
		out.writeBytes(content);
		return out.toByteArray();
	}
}
