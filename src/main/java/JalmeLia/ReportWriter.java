/*
 * Callback interface that receives byte blocks with a name, type and description, flagged blocks,
 * and error codes with their messages.
 */
package JalmeLia;

public abstract interface ReportWriter
{
  public abstract void writeBlock(byte[] data, String name, String type, String description, int start, int count);

  public abstract void writeFlaggedBlock(byte[] data, String name, String type, String description, boolean flag);

  public abstract void reportError(int code, String message, String detail);
}
