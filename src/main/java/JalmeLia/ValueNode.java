package JalmeLia;

/** A value in a parse tree: a literal, a parameter or a typed constant. */
public abstract class ValueNode
{
}
