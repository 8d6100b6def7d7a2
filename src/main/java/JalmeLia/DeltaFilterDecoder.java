package JalmeLia;

import org.tukaani.xz.delta.DeltaDecoder;
import org.tukaani.xz.delta.DeltaEncoder;

/**
 * The coder for method id 3, which is the 7z Delta filter; org.tukaani:xz does the work. The
 * header byte plus one is the distance (1 without a header).
 */
class DeltaFilterDecoder implements StreamDecoder
{
	private int distance = 1;
	private DeltaDecoder decoder;
	private DeltaEncoder encoder;

	public void reset()
	{
		decoder = null;
		encoder = null;
	}

	public void setHeader(byte[] header)
	{
		distance = (header != null && header.length > 0) ? (header[0] & 0xFF) + 1 : 1;
	}

	public int decode(byte[] buf, int size, boolean encoding)
	{
		if (encoding)
		{
			if (encoder == null)
			{
				encoder = new DeltaEncoder(distance);
			}
			// The encoder reads earlier input bytes again, so it cannot write over them.
			byte[] out = new byte[size];
			encoder.encode(buf, 0, size, out);
			System.arraycopy(out, 0, buf, 0, size);
		}
		else
		{
			if (decoder == null)
			{
				decoder = new DeltaDecoder(distance);
			}
			decoder.decode(buf, 0, size);
		}
		return size;
	}
}
