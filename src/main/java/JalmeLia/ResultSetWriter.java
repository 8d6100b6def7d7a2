/*
 * Declares the callbacks, beyond RecordSink, for writing values, headers, footers, columns and
 * attributes by index, plus typed records, entries and spans with a length and format.
 */
package JalmeLia;

public interface ResultSetWriter
  extends RecordSink
{
  void writeValue(int index, String value);
  
  void writeNamedValue(String name, int index, String value);
  
  void writeHeader(int index, String value);
  
  void writeFooter(int index, String value);
  
  void writeColumn(String name, int index);
  
  void writeAttribute(int index, String name, String value);
  
  void writeRecord(String name, int type, String value, int length, String format, int[] positions);
  
  void writeEntry(String name, int type, String value, int length, String format);
  
  void writeSpan(String name, int type, String value, int length, String format, int start, int end);
}
