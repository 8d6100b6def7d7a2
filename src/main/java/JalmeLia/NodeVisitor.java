package JalmeLia;

/**
 * Callback applied to a parsed node together with the query node given as scope.
 */
public abstract interface NodeVisitor
{
  public abstract void visit(ParsedNode node, QueryNode scope)
    throws Exception;
}
