/*
 * Holds the five separator characters of an interchange as plain mutable fields, each '\0' until
 * its setter runs.
 */
package JalmeLia;

/** The separators of an EDI interchange. A '\0' separator or release character is switched off. */
class DelimiterSet
{
	private char elementSeparator;
	private char segmentTerminator;
	private char componentSeparator;
	private char repetitionSeparator;
	/**
	 * Read through getReleaseCharacter; the component and repetition separators have setters only.
	 */
	private char releaseCharacter;

	void setElementSeparator(char c)
	{
		this.elementSeparator = c;
	}

	void setSegmentTerminator(char c)
	{
		this.segmentTerminator = c;
	}

	void setComponentSeparator(char c)
	{
		this.componentSeparator = c;
	}

	void setRepetitionSeparator(char c)
	{
		this.repetitionSeparator = c;
	}

	void setReleaseCharacter(char c)
	{
		this.releaseCharacter = c;
	}

	char getElementSeparator()
	{
		return this.elementSeparator;
	}

	char getSegmentTerminator()
	{
		return this.segmentTerminator;
	}

	/**
	 * Returns '\0' when no release character was set, which by the class rule means escaping is
	 * off.
	 */
	char getReleaseCharacter()
	{
		return this.releaseCharacter;
	}
}
