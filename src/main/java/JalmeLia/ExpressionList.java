package JalmeLia;

import java.util.List;

/** A list of expressions, such as function arguments or VALUES. */
public class ExpressionList<T> extends SqlNodeList<T>
{
	public List<T> getItems()
	{
		return this;
	}
}
