package JalmeLia;

import org.tukaani.xz.simple.X86;

/**
 * The coder for method id 03030103, which is the 7z BCJ x86 filter; org.tukaani:xz does the work.
 * The optional 4-byte little-endian header is the start offset.
 */
class X86FilterDecoder implements StreamDecoder
{
	private int startOffset;
	private X86 filter;

	public void reset()
	{
		filter = null;
	}

	public void setHeader(byte[] header)
	{
		startOffset = 0;
		if (header != null && header.length >= 4)
		{
			startOffset = (header[0] & 0xFF) | (header[1] & 0xFF) << 8 | (header[2] & 0xFF) << 16 | (header[3] & 0xFF) << 24;
		}
	}

	public int decode(byte[] buf, int size, boolean encoding)
	{
		if (filter == null)
		{
			filter = new X86(encoding, startOffset);
		}
		return filter.code(buf, 0, size);
	}
}
