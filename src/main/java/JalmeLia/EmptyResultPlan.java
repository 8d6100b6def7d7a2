package JalmeLia;

/** A result without rows, used for statements that only report an update count. */
class EmptyResultPlan extends ResultBuilder
{
	EmptyResultPlan(ColumnSpec[] columns, Object rows)
	{
		super(columns, null);
	}
}
