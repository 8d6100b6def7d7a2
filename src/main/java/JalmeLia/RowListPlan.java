package JalmeLia;

import java.util.List;

/** A list plan over row maps, as the system tables build them. */
class RowListPlan extends ListResult
{
	RowListPlan(Object source, List rows, ColumnSpec[] columns)
	{
		super(source, rows, columns);
	}
}
