/*
 * Forwards parse events to a ResultWriter. init prepares the reader and creates a filtered writer
 * when filters exist, unless a writer was already set. It also copies pending elements and hands
 * the filters to the writer. Text, characters and element nodes are passed straight through, while
 * other node types are ignored. finish writes the collected elements and then the attributes, and
 * endParse closes the writer if there is one.
 */
package JalmeLia;

public class ResponseContentHandler extends ResultReader {

    public ResultWriter writer;

    public ResponseContentHandler() throws DataAccessException {
        super();
    }

    public ResponseContentHandler(ConnectionContext ctx)
            throws DataAccessException {
        super(ctx);
    }

    @Override
    public void onText(String text) {
        writer.writeText(text);
    }

    @Override
    public void init(ConnectionContext ctx) throws DataAccessException {
        prepare(ctx);
        if (writer == null) {
            writer = filters.size() == 0 ? new ResultWriter(ctx)
                    : new FilteredResultWriter(ctx);
        }
        elements.addAll(pendingElements);
        if (filters.size() > 0) {
            writer.write(filters);
        }
    }

    @Override
    public void addNode(Object node) {
        if (node == null) {
            return;
        }
        if(node instanceof ElementNode) {
            writer.appendNode((ResultNode) node);
        }
    }

    @Override
    public void finish() throws DataAccessException {
        writer.write(elements);
        writer.write(attributes);
    }

    @Override
    public void onCharacters(char[] chars, int start, int length) throws Exception {
        this.writer.writeChars(chars, start, length);
    }

    @Override
    public void endParse() throws DataAccessException {
        if (this.writer != null) {
            writer.close();
        }
    }
}
