/*
 * Tracks open element names, with a counter for each level, in two parallel arrays that start at
 * 16 slots and double when full; for example, the 17th push grows both to 32. peek, setCount and
 * increment act on the top level and fail with an index error when the stack is empty.
 */
package JalmeLia;

class NestingStack
{
  private String[] open = new String[16];

  private int[] count = new int[16];

  private int maxElements = 16;
  private int openElements = 0;
  private int mode = 0;

  public void push(String element) {
    if (this.openElements == this.maxElements) {
      this.maxElements *= 2;
      String[] newOpen = new String[this.maxElements];
      System.arraycopy(this.open, 0, newOpen, 0, this.openElements);
      this.open = newOpen;
      int[] newCount = new int[this.maxElements];
      System.arraycopy(this.count, 0, newCount, 0, this.openElements);
      this.count = newCount;
    }
    this.open[this.openElements] = element;
    this.count[this.openElements] = 0;
    this.openElements += 1;
  }

  public void pop() {
    this.openElements -= 1;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public String peek() {
    return this.open[(this.openElements - 1)];
  }

  public void setCount(int count) {
    this.count[(this.openElements - 1)] = count;
  }

  public void increment() {
    this.count[(this.openElements - 1)] += 1;
  }

  public int depth() {
    return this.openElements;
  }
}
