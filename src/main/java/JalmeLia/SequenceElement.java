package JalmeLia;

/** A SEQUENCE whose first three parts are plain elements; subclasses add the rest in decodeFrom. */
class SequenceElement extends FieldSegment
{
	FieldSegment firstElement = new FieldSegment();
	FieldSegment secondElement = new FieldSegment();
	FieldSegment thirdElement = new FieldSegment();
	ByteSource source;

	public SequenceElement()
	{
		tag = 0x30;
	}

	/** Only keeps the source: subclass fields are not set yet, so nothing is decoded here. */
	public SequenceElement(ByteSource source)
	{
		this();
		this.source = source;
	}

	@Override
	protected int decodeContent(byte[] data, int index)
	{
		return decodeFrom(data, index);
	}

	protected int decodeFrom(byte[] data, int index)
	{
		return super.decodeContent(data, index);
	}
}
