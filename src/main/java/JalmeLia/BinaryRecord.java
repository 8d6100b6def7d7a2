package JalmeLia;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * A tagged record whose numbered fields are themselves records, with the typed encoders and
 * decoders of its values: INTEGER (2), BOOLEAN (1), OCTET STRING (4) and UTF8String (12).
 */
class BinaryRecord extends EncodedElement
{
	@Override
	EncodedElement newElement()
	{
		return new BinaryRecord();
	}

	BinaryRecord getField(int index)
	{
		return (BinaryRecord) getChild(index);
	}

	BinaryRecord getElement(int index)
	{
		return getField(index);
	}

	boolean hasField(int index)
	{
		return getChild(index) != null;
	}

	void setField(BinaryRecord value, int index)
	{
		setChild(value, index);
	}

	void setElement(BinaryRecord value, int index)
	{
		setChild(value, index);
	}

	void setTagClass(int tagClass)
	{
		setFlags(tagClass);
	}

	BinaryRecord fromLong(long value)
	{
		return primitive(2, BigInteger.valueOf(value).toByteArray());
	}

	BinaryRecord fromInt(int value)
	{
		return fromLong(value);
	}

	BinaryRecord fromBoolean(boolean value)
	{
		return primitive(1, new byte[] { (byte) (value ? 0xFF : 0) });
	}

	BinaryRecord fromBytes(byte[] value)
	{
		return primitive(4, value == null ? ByteArrays.EMPTY : value.clone());
	}

	long toLong(BinaryRecord value, long defaultValue)
	{
		return value == null ? defaultValue : new BigInteger(value.content).longValue();
	}

	boolean toBoolean(BinaryRecord value, boolean defaultValue)
	{
		return value == null ? defaultValue : value.content[0] != 0;
	}

	int toInt(BinaryRecord value)
	{
		return (int) toLong(value, 0L);
	}

	/** The time n minutes from now, in milliseconds since the epoch. */
	long toTimeValue(long n)
	{
		return System.currentTimeMillis() + n * 60000L;
	}

	BinaryRecord newValueElement(String text)
	{
		return primitive(4, text.getBytes(StandardCharsets.UTF_8));
	}

	BinaryRecord newTextElement(String text)
	{
		return primitive(12, text.getBytes(StandardCharsets.UTF_8));
	}

	String textOf(BinaryRecord value, String defaultValue)
	{
		return value == null ? defaultValue : value.getText(false);
	}

	/** The content as UTF-8 text; raw gives one char per byte instead. */
	String getText(boolean raw)
	{
		if (content == null)
		{
			return "";
		}
		return new String(content, raw ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
	}

	/** The whole encoding in hex. */
	String getEncodedText()
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : toByteArray())
		{
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	private static BinaryRecord primitive(long tag, byte[] content)
	{
		BinaryRecord r = new BinaryRecord();
		r.tag = tag;
		r.content = content;
		return r;
	}
}
