package JalmeLia;

import java.util.List;

/** A value list as the parser builds it. */
public class ValueListExpression extends ValueList
{
	public ValueListExpression(List<SqlNode> items)
	{
		super(items);
	}
}
