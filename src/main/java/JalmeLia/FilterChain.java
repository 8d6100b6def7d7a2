/*
 * Runs two column filters in sequence. Each filter gets a fresh FilterInfo with the same source,
 * and the result columns of one filter become the input columns of the next.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FilterChain implements ColumnFilter
{
	private List<ColumnFilter> filters = new ArrayList<ColumnFilter>();
	
	public FilterChain(ColumnFilter parent, ColumnFilter filter)
	{
		this.filters.add(parent);
		this.filters.add(filter);
	}
	
	@Override
	public void apply(FilterInfo fi) throws Exception 
	{
		FilterInfo tempFi;
		ColumnSpec[] tempColSpecs = null;

		if(filters == null)
			return;	

		tempFi = new FilterInfo(fi.source, fi.columns);				
		Iterator<ColumnFilter> it = this.filters.iterator();
	
		while(it.hasNext())
		{
			ColumnFilter cf = it.next();
			cf.apply(tempFi);
	
			// When a filter sets no result columns, the next filter sees the same input columns as
			// this one did.
			if(tempFi.resultColumns != null)
			{
				tempColSpecs = tempFi.resultColumns;
				tempFi = new FilterInfo(fi.source, tempColSpecs);
			}
			else
				tempFi = new FilterInfo(fi.source, tempFi.columns);
		}

	    // The result is the last non-null resultColumns produced. If no filter set any, it is
	    // null.
	    fi.resultColumns = tempColSpecs;
	}
}
