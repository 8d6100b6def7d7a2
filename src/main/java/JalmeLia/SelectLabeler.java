package JalmeLia;

/** Names a select-list entry without an alias after its expression as written in the SQL text. */
class SelectLabeler implements NodeVisitor
{
	public void visit(ParsedNode node, QueryNode scope)
	{
		if (node instanceof ExpressionNode && scope instanceof SelectItem)
		{
			ExpressionNode e = (ExpressionNode)node;
			((SelectItem)scope).label = e.getTokenCount() == 1 ? e.getValue() : e.getText();
		}
	}
}
