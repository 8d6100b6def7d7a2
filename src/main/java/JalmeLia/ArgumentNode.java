package JalmeLia;

/** A function argument in the parse tree. */
interface ArgumentNode
{
	ScalarExpression getExpression();
}
