package JalmeLia;

/** Reads filters out of a WHERE expression. */
public class ExpressionUtil
{
	/** The literal compared by '=' with the named column in an AND-ed condition; null when none. */
	public static String getParameter(FilterExpression expression, String column)
	{
		if (expression instanceof LogicalCondition && ((LogicalCondition) expression).getOperator() == LogicalOperator.And)
		{
			String v = getParameter(((LogicalCondition) expression).getLeft(), column);
			return v != null ? v : getParameter(((LogicalCondition) expression).getRight(), column);
		}
		if (expression instanceof ComparisonCondition)
		{
			ComparisonCondition c = (ComparisonCondition) expression;
			if (c.getOperator() == ComparisonOperator.EQUAL && c.getLeft() instanceof ColumnReference && c.getRight() instanceof TypedValue
					&& ((ColumnReference) c.getLeft()).getColumnName().equalsIgnoreCase(column))
				return ((TypedValue) c.getRight()).getText();
		}
		return null;
	}
}
