/*
 * An entry tied to an ElementNode and its parent, with an index and a label. When no node is
 * passed, the constructor creates a blank ElementNode under the given parent. The entry is
 * anonymous only when the label is empty, and the label must not be null because its length is
 * read.
 */
package JalmeLia;

import java.util.Vector;

public class NamedEntry extends EntryBase
{
  private int startLine = 0;
  private int startColumn = 0;
  private int endLine = 0;
  private int endColumn = 0;

  public int index = -1;
  protected ElementNode node = null;
  private ElementNode parentNode = null;

  public boolean isAnonymous = true;

  private String label = "";

  private Vector children = new Vector();

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  public NamedEntry()
  {
    this(null, null, -1, "");
  }

  public NamedEntry(ElementNode inNode, ElementNode parentNode, int index, String label) {
    if (inNode == null)
      inNode = new ElementNode(parentNode, "", "entry", "", "entry", new Vector(), new Vector(), -1, -1);
    this.node = inNode;
    this.parentNode = parentNode;
    this.index = index;
    if (label.length() > 0)
      this.isAnonymous = false;
    this.label = label;
  }

  public ElementNode getNode() {
    return this.node;
  }
}
