package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** The layout of one segment: its tag, name and elements by position. */
class SegmentDefinition
{
	private String tag;
	private String name;
	private final List<ElementDefinition> elements = new ArrayList<ElementDefinition>();

	void clear()
	{
		this.elements.clear();
	}

	void setTag(String tag)
	{
		this.tag = tag;
	}

	void setName(String name)
	{
		this.name = name;
	}

	String getName()
	{
		return this.name;
	}

	/** The type codes are the format's own and are only stored. */
	void addElement(String id, int type, int minLength, int maxLength, boolean optional, String name)
	{
		this.elements.add(new ElementDefinition(id, type, minLength, maxLength, optional, name));
	}

	/** The definition of the element at a position, or null past the defined ones. */
	ElementDefinition getElement(int index)
	{
		return index < this.elements.size() ? this.elements.get(index) : null;
	}
}
