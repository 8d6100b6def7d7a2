package JalmeLia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A ResultWriter that outputs only the nodes named by its filters (the first collection written). */
public class FilteredResultWriter extends ResultWriter
{
	private List<String> names;

	public FilteredResultWriter(ConnectionContext context)
	{
		super(context);
	}

	@Override
	public void write(Collection<?> nodes)
	{
		if (this.names == null)
		{
			this.names = new ArrayList<String>();
			for (Object n : nodes)
				this.names.add(n instanceof ResultNode ? ((ResultNode) n).getName() : String.valueOf(n));
			return;
		}
		super.write(nodes);
	}

	@Override
	public void appendNode(ResultNode node)
	{
		if (this.names == null || this.names.contains(node.getName()))
			super.appendNode(node);
	}
}
