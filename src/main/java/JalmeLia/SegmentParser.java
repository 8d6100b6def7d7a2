package JalmeLia;

/**
 * Tokenises one segment: the tag, then the elements split on the element separator, up to the
 * segment terminator. A character after the release character is taken as it is. Component and
 * repetition separators stay inside the element values.
 */
class SegmentParser
{
	private DelimiterSet delimiters;
	private SegmentDefinition definition;
	private Interchange segment;

	void reset()
	{
		this.delimiters = null;
		this.definition = null;
		this.segment = null;
	}

	void init()
	{
		this.segment = new Interchange();
	}

	void setDelimiters(DelimiterSet delimiters)
	{
		this.delimiters = delimiters;
	}

	void setSegmentDefinition(SegmentDefinition definition)
	{
		this.definition = definition;
	}

	void parse(ReaderContext context, String data)
	{
		char release = this.delimiters.getReleaseCharacter();
		StringBuilder token = new StringBuilder();
		int index = -1;
		for(int i = 0; i < data.length(); i++)
		{
			char c = data.charAt(i);
			if(release != '\0' && c == release && i + 1 < data.length())
			{
				token.append(data.charAt(++i));
				continue;
			}
			boolean end = c == this.delimiters.getSegmentTerminator();
			if(!end && c != this.delimiters.getElementSeparator())
			{
				token.append(c);
				continue;
			}
			if(index < 0)
				this.segment.setTag(token.toString());
			else
				this.segment.setValue(index, token.toString());
			index++;
			token.setLength(0);
			if(end)
				return;
		}
		if(index < 0)
			this.segment.setTag(token.toString());
		else if(token.length() > 0)
			this.segment.setValue(index, token.toString());
	}

	/** Attaches the element definitions, by position, to the parsed segment. */
	void finish()
	{
		this.segment.setDefinition(this.definition);
	}

	Interchange getSegment()
	{
		return this.segment;
	}
}
