package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** A parsed or built EDI segment: its tag, element values, definition and the segments under it. */
class Interchange
{
	private String tag = "";
	private SegmentDefinition definition;
	private final List<String> values = new ArrayList<String>();
	private final List<Interchange> children = new ArrayList<Interchange>();

	String getTag()
	{
		return this.tag;
	}

	void setTag(String tag)
	{
		this.tag = tag;
	}

	/** The definition's name, or the tag when there is no definition. */
	String getName()
	{
		return this.definition != null ? this.definition.getName() : this.tag;
	}

	void setDefinition(SegmentDefinition definition)
	{
		this.definition = definition;
	}

	int getElementCount()
	{
		return this.values.size();
	}

	/** Past the end this is an empty element. */
	Element getElement(int index)
	{
		return new Element(getValue(index), this.definition == null ? null : this.definition.getElement(index));
	}

	String getValue(int index)
	{
		return index < this.values.size() ? this.values.get(index) : "";
	}

	/** Grows the element list with empty values up to the index. */
	void setValue(int index, String value)
	{
		while(this.values.size() <= index)
			this.values.add("");
		this.values.set(index, value);
	}

	boolean hasValue(int index)
	{
		return !EdiUtil.isEmpty(getValue(index));
	}

	void addChild(Interchange child)
	{
		this.children.add(child);
	}

	int getChildCount()
	{
		return this.children.size();
	}

	Interchange getChild(int index)
	{
		return this.children.get(index);
	}
}
