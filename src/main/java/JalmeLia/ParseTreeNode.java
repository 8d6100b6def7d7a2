/*
 * Records a parse-tree node's type, its tokens in order, its child nodes and the span it covers in
 * the SQL text. getValue reads the first token's text, and getText cuts the span from the source
 * once setSpan has given one, falling back to getValue before that.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** A node of the concrete parse tree: its type, tokens, children and span in the SQL text. */
class ParseTreeNode implements ParsedNode
{
	private int nodeType;
	private final List<ParseToken> tokens = new ArrayList<ParseToken>();
	private final List<ParseTreeNode> children = new ArrayList<ParseTreeNode>();
	private int start;
	private int end;
	private String source;

	void setNodeType(int type)
	{
		this.nodeType = type;
	}

	public String getValue()
	{
		// A node without tokens gives "" instead of failing.
		return this.tokens.isEmpty() ? "" : this.tokens.get(0).getValue();
	}

	boolean hasChild(int index)
	{
		// Lets callers test an index before getChild, which throws for one out of range.
		return index >= 0 && index < this.children.size();
	}

	ParseTreeNode getChild(int index)
	{
		return this.children.get(index);
	}

	int getTokenCount()
	{
		return this.tokens.size();
	}

	ParseToken getToken(int index)
	{
		return this.tokens.get(index);
	}

	void addToken(ParseToken token)
	{
		this.tokens.add(token);
	}

	int getStartPosition()
	{
		return this.start;
	}

	int getEndPosition()
	{
		return this.end;
	}

	void setSpan(String source, int start, int end)
	{
		this.source = source;
		this.start = start;
		this.end = end;
	}

	/** The SQL text this node spans. */
	String getText()
	{
		// Start is inclusive and end exclusive, as substring takes them: 0 and 6 over "SELECT *"
		// give "SELECT".
		return this.source == null ? getValue() : this.source.substring(this.start, this.end);
	}
}
