package JalmeLia;

/**
 * Base of the envelope handlers of the EDI formats. segmentIds holds, in order, the interchange
 * header, group header, transaction header, transaction trailer, group trailer and interchange
 * trailer tags; "" where the format has no such level.
 */
abstract class EdiSegmentHandler
{
	protected String[] segmentIds;
	private String version;
	private DelimiterSet delimiters;

	abstract int getFormatId();

	abstract void setDefaultDelimiters(DelimiterSet delimiters);

	abstract String getControlNumber(Interchange header);

	abstract String getReceiverId(Interchange header);

	abstract String getFunctionalId(Interchange header);

	abstract String getSenderId(Interchange header);

	abstract void validateHeader(Interchange header);

	abstract Interchange parseHeader(ReaderContext context, String data) throws EdiException;

	abstract SegmentDefinition getSegmentDefinition(String segmentId);

	abstract String getGroupHeaderId();

	abstract void applyHeaderDefinition(Interchange header);

	abstract void applyGroupHeaderDefinition(Interchange header);

	abstract void buildTransactionHeader(ParseContext context, String id, Interchange node);

	abstract void validateControlNumber(Interchange segment);

	void reset()
	{
		this.version = null;
		this.delimiters = null;
	}

	/** The release character of the delimiters in force; '\0' (none) before any are set. */
	char getReleaseCharacter()
	{
		return this.delimiters == null ? '\0' : this.delimiters.getReleaseCharacter();
	}

	String getVersion()
	{
		return this.version;
	}

	void setVersion(String version)
	{
		this.version = version;
	}

	void setDelimiters(DelimiterSet delimiters)
	{
		this.delimiters = delimiters;
	}

	boolean isTransactionHeader(String tag)
	{
		return EdiUtil.idEquals(tag, this.segmentIds[2]);
	}

	boolean isTransactionTrailer(String tag)
	{
		return EdiUtil.idEquals(tag, this.segmentIds[3]);
	}

	/**
	 * Makes node the interchange trailer of parent: value 0 is the count of transaction sets among
	 * the parent's first endIndex segments, value 1 the parent's control number.
	 */
	void buildTrailer(Interchange parent, Interchange node, int endIndex)
	{
		int count = 0;
		for(int i = 0; i < endIndex && i < parent.getChildCount(); i++)
		{
			if(isTransactionHeader(parent.getChild(i).getTag()))
				count++;
		}
		node.setTag(this.segmentIds[5]);
		node.setDefinition(getSegmentDefinition(this.segmentIds[5]));
		node.setValue(0, String.valueOf(count));
		node.setValue(1, getControlNumber(parent));
	}
}
