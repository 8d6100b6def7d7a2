/*
 * Composite segment with tag 0x30 that holds a header segment followed by a body segment. Encoding
 * writes header then body into a buffer and wraps it with the tag. Decoding reads them in the same
 * order and stops as soon as either is incomplete.
 */
package JalmeLia;

class CompositeMessage extends FieldSegment
{
	HeaderSegment header = new HeaderSegment();
	BodySegment body = new BodySegment();
	
	public CompositeMessage()
	{
		this.segmentType = 0x30;
	}

	@Override
	public void write(ByteWriter os) throws EdiException 
	{
		// The parts go into a separate buffer so that wrapWithTag can wrap the complete
		// header-plus-body content before it reaches os.
		ByteWriter msgBody = new ByteWriter();
		this.header.write(msgBody);
		this.body.write(msgBody);
		
		msgBody.wrapWithTag(this.segmentType);
		os.write(msgBody.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] segmentBytes, int ptr) 
	{
		ptr = this.header.decode(segmentBytes, ptr);
		
		// A header or body that did not fully decode returns the current pointer at once, and
		// finishDecode is skipped.
		if(!this.header.decoded)
			return ptr;
		
		ptr = this.body.decode(segmentBytes, ptr);
		
		if(!this.body.decoded)
			return ptr;
		
		return this.finishDecode(segmentBytes, ptr);
	}

}
