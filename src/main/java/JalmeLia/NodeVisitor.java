/*
 * Callback for a walk over parsed nodes, receiving each node with its query scope.
 */
package JalmeLia;

public interface NodeVisitor
{
  void visit(ParsedNode node, QueryNode scope)
    throws Exception;
}
