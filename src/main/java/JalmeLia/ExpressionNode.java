/*
 * Parse-tree node of type 2. Its value comes from its first child, else its first token, else the
 * empty string. toString appends the start and end positions.
 */
package JalmeLia;

public class ExpressionNode extends ParseTreeNode {

    public ExpressionNode() {
        setNodeType(2);
    }

    @Override
    public String getValue() {
        if (hasChild(0)) {
            return getChild(0).getValue();
        } else {
            return getTokenCount() > 0 ? getToken(0).getValue() : "";
        }
    }

    @Override
    public String toString() {
        return "{ " + getValue() + "[" + getStartPosition() + "," + getEndPosition() + "] }";
    }

}
