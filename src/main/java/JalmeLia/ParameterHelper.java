package JalmeLia;

/** Tells parameters from other value nodes. */
class ParameterHelper
{
	static boolean isParameter(SqlNode node)
	{
		return node instanceof ParameterNode;
	}
}
