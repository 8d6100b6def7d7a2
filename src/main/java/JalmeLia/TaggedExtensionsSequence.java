/*
 * Encodes and decodes a sequence in this order: three inherited elements, an optional element
 * tagged 161, a required field, and an optional sequence tagged 162. encode skips absent optional
 * parts and wraps the result in this element's tag. decodeFrom returns the index reached so far
 * whenever a part reports itself incomplete. The two seen flags make the presence check for each
 * optional part happen once per instance.
 */
package JalmeLia;

class TaggedExtensionsSequence extends SequenceElement {
	TaggedElement optionalFirst = new TaggedElement();
	
	SequenceField mandatory = new SequenceField();
	
	TaggedSequence optionalLast = new TaggedSequence();
	
	private boolean firstTagSeen = false;
	
	private boolean lastTagSeen = false;
  
	/**
	 * Both constructors start with the optional parts marked absent, so they are encoded only once
	 * marked present.
	 */
	public TaggedExtensionsSequence()
	{
		this.optionalFirst.setPresent(false);
		this.optionalFirst.tag = 161;

		this.optionalLast.setPresent(false);
		this.optionalLast.tag = 162;
	}

	public TaggedExtensionsSequence(ByteSource source) {
		super(source);

		this.optionalFirst.setPresent(false);
		this.optionalFirst.tag = 161;

		this.optionalLast.setPresent(false);
		this.optionalLast.tag = 162;
	}
  
	@Override
	public void encode(ByteWriter os) throws EdiException
	{
		ByteWriter data = new ByteWriter();

		this.firstElement.encode(data);
		this.secondElement.encode(data);
		this.thirdElement.encode(data);

		if (this.optionalFirst.isPresent()) {
			// The tag is applied again just before encoding.
			this.optionalFirst.applyTag(161);
			this.optionalFirst.encode(data);
		}

		this.mandatory.encode(data);

		if (this.optionalLast.isPresent()) {
			this.optionalLast.applyTag(162);
			this.optionalLast.encode(data);
		}

		data.wrapWithTag(tag);
		os.write(data.toByteArray());
	}
  
	@Override
	protected int decodeFrom(byte[] input, int startIndex)
	{
		int index = this.firstElement.decode(input, startIndex);

		if (!this.firstElement.complete) {
			return index;
		}

		index = this.secondElement.decode(input, index);

		if (!this.secondElement.complete) {
			return index;
		}

		index = this.thirdElement.decode(input, index);

		if (!this.thirdElement.complete) {
			return index;
		}

		if (!this.firstTagSeen)
		{
			// If the input ends here, presence stays undecided and firstTagSeen stays false, so a
			// later call can still make the check.
			if (index >= input.length) {
				return index;
			}

			decodeOptionalFirst(input, index);
		}

		if (this.optionalFirst.isPresent()) {
			index = this.optionalFirst.decode(input, index);

			if (!this.optionalFirst.complete) {
				return index;
			}
		}

		index = this.mandatory.decode(input, index);

		if (!this.mandatory.complete) {
			return index;
		}

		// The trailing optional part is considered only while input remains; otherwise it keeps
		// its current presence.
		if (index < input.length) {
			if (!this.lastTagSeen) {
				decodeOptionalLast(input, index);
			}

			if (this.optionalLast.isPresent()) {
				index = this.optionalLast.decode(input, index);

				if (!this.optionalLast.complete) {
					return index;
				}
			}
		}

		return finishDecode(input, index);
	}
  
	/**
	 * Marks the optional part present only if the next tag is 161, and records that the check was
	 * made.
	 */
	protected void decodeOptionalFirst(byte[] input, int startIndex)
	{
		if (peekTag(input, startIndex) == 161)
			this.optionalFirst.setPresent(true);
		else {
			this.optionalFirst.setPresent(false);
		}
		this.firstTagSeen = true;
	}
  
	protected void decodeOptionalLast(byte[] input, int startIndex)
	{
		if (peekTag(input, startIndex) == 162)
			this.optionalLast.setPresent(true);
		else
			this.optionalLast.setPresent(false);
		this.lastTagSeen = true;
	}
}
