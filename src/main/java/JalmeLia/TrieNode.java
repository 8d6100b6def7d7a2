package JalmeLia;

/** A node of CodeTrie: two children and, at a leaf, the decoded character. */
class TrieNode
{
	TrieNode parent;
	TrieNode left;
	TrieNode right;
	char value;

	TrieNode(TrieNode parent, TrieNode left, TrieNode right)
	{
		this.parent = parent;
		this.left = left;
		this.right = right;
	}
}
