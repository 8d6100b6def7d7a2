/*
 * Builds a binary prefix trie from every CodeTable entry and decodes bit codes back to characters.
 * A code byte equal to 1 moves right and any other value moves left, and the character is stored
 * on the node where the code ends.
 */
package JalmeLia;

class CodeTrie
{
  private TrieNode root;

  CodeTrie() {
    root = new TrieNode(null, null, null);
    buildTable();
  }

  private void buildTable() {
    for (int i = 0; i < CodeTable.size(); i++) {
      insert(CodeTable.getCode(i), CodeTable.getChar(i));
    }
  }

  /**
   * A code that is a prefix of another leaves its character on an inner node, which lookup then
   * rejects.
   */
  private void insert(byte[] code, char value) {
    TrieNode cur_node = root;

    for (int i = 0; i < code.length; i++) {
      if (code[i] != 1) {
        if (cur_node.left == null)
          cur_node.left = new TrieNode(cur_node, null, null);
        cur_node = cur_node.left;
      }
      else {
        if (cur_node.right == null)
          cur_node.right = new TrieNode(cur_node, null, null);
        cur_node = cur_node.right;
      }

    }

    cur_node.value = value;
  }

  /**
   * Example: inserting {0,1} for 'a' stores 'a' at root.left.right, so lookup of {0,1} appends 'a'
   * and returns true.
   */
  public boolean lookup(byte[] arrCode, StringBuffer buf) {
    TrieNode cur_node = root;
    for (int i = 0; i < arrCode.length; i++) {
      cur_node = arrCode[i] == 1 ? cur_node.right : cur_node.left;
      if (cur_node == null)
        return false;
    }
    // Lookup succeeds only at a leaf. A code ending on an inner node or leaving the trie returns
    // false and appends nothing.
    if ((cur_node.left != null) || (cur_node.right != null)) {
      return false;
    }

    buf.append(cur_node.value);
    return true;
  }
}
