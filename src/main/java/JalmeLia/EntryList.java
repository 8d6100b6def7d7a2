/*
 * getEntry casts the inherited item at the given index to ListEntry; it throws for any other type.
 */
package JalmeLia;

class EntryList extends EntryContainer
{
  public ListEntry getEntry(int index)
  {
    return (ListEntry)this.items.get(index);
  }
}
