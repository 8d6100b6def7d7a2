/*
 * Receives report output in pieces: flag arrays, a count, formatted rows, name lists and binary
 * blobs with a length and type.
 */
package JalmeLia;

public interface ReportSink {
	public abstract void sendFlags(int length,boolean[] array);
	public abstract void sendCount(int count);
	public abstract void sendRow(String format,int mask,int strip,String text,boolean[] array);
	public abstract void sendNames(String[] names, boolean[] array);
	public abstract void sendBlob(byte[] data, String s, long len, int type);
}
