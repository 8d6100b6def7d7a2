/*
 * encode writes every element into a scratch buffer, wraps it with the effective tag and appends
 * it to the writer. decodeContent rebuilds the list from fresh createComponent instances until
 * hasMore reports the end.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** A SEQUENCE OF elements, each decoded through createComponent. */
class SequenceOfElement extends FieldSegment
{
	List<FieldSegment> elements = new ArrayList<>();

	protected FieldSegment createComponent()
	{
		return new FieldSegment();
	}

	@Override
	public void encode(ByteWriter writer) throws EdiException
	{
		ByteWriter data = new ByteWriter();
		for (FieldSegment element : elements)
		{
			element.encode(data);
		}
		data.wrapWithTag(effectiveTag());
		writer.write(data.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] data, int index)
	{
		elements.clear();
		while (hasMore(data, index))
		{
			FieldSegment component = createComponent();
			int next = component.decode(data, index);
			// A component that fails to decode stops the loop. The list keeps only the elements
			// before it, and its end position is returned without finishDecode.
			if (!component.decoded)
			{
				return next;
			}
			elements.add(component);
			index = next;
		}
		return finishDecode(data, index);
	}
}
