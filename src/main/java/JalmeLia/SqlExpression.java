package JalmeLia;

/** A node that can stand in an expression position. */
public abstract class SqlExpression extends SqlNode
{
}
