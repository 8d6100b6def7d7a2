package JalmeLia;

/** The value of one element, kept as its encoding. */
class EncodedValue
{
	private final byte[] encoded;

	private EncodedValue(byte[] encoded)
	{
		this.encoded = encoded;
	}

	static EncodedValue of(EncodedElement element)
	{
		return new EncodedValue(element.toByteArray());
	}

	byte[] getEncoded()
	{
		return encoded.clone();
	}
}
