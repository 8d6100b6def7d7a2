package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** Builds a plan over the given columns and rows (a List or null for none). */
class ResultBuilder
{
	protected final ColumnSpec[] columns;
	protected final List rows;
	protected int rowCount = -1;

	ResultBuilder(ColumnSpec[] columns, Object rows)
	{
		this.columns = columns == null ? new ColumnSpec[0] : columns;
		this.rows = rows instanceof List ? (List)rows : new ArrayList();
	}

	ResultBuilder withFlags(int flags)
	{
		return this;
	}

	ResultBuilder setRowCount(int count)
	{
		this.rowCount = count;
		return this;
	}

	QueryPlan build()
	{
		ListResult r = new ListResult(null, this.rows, this.columns);
		r.rowCount = this.rowCount;
		return r;
	}
}
