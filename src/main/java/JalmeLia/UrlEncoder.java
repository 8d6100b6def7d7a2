package JalmeLia;

/**
 * Percent-encodes bytes. Format 3 is RFC 3986 with upper-case hex digits; mode 2 encodes a whole
 * component, so only the unreserved characters A-Z a-z 0-9 - _ . ~ stay as they are (mode 1 also
 * keeps '/').
 */
public class UrlEncoder
{
	private byte[] input = new byte[0];
	private int format = 3;
	private int mode = 2;

	public UrlEncoder(Object owner, Object lock)
	{
	}

	public void setInput(byte[] input)
	{
		this.input = input;
	}

	public void setEncodingFormat(int format)
	{
		this.format = format;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public byte[] encode() throws EdiException
	{
		if (this.format != 3)
			throw new EdiException(1, "Unsupported URL encoding format " + this.format);
		StringBuilder sb = new StringBuilder();
		for (byte b : this.input)
		{
			char c = (char) (b & 0xff);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~'
					|| (c == '/' && this.mode == 1))
				sb.append(c);
			else
				sb.append('%').append("0123456789ABCDEF".charAt((b >> 4) & 0xf)).append("0123456789ABCDEF".charAt(b & 0xf));
		}
		return ByteUtils.toBytes(sb.toString());
	}
}
