package JalmeLia;

public class ResponseContentHandler extends ResultReader {

    public ResultWriter writer;

    public ResponseContentHandler() throws DataAccessException {
        super();
    }

    public ResponseContentHandler(ConnectionContext ctx)
            throws DataAccessException {
        super(ctx);
        return;
    }

    /**
     * Requires init to have set the writer first.
     */
    @Override
    public void onText(String text) {
        writer.writeText(text);
    }

    /**
     * prepare runs first. A writer already assigned is kept; otherwise a filtered writer is
     * created only when filters exist.
     */
    @Override
    public void init(ConnectionContext ctx) throws DataAccessException {
        prepare(ctx);
        if (writer == null) {
            writer = filters.size() == 0 ? new ResultWriter(ctx)
                    : new FilteredResultWriter(ctx);
        }
        // Pending elements are queued for finish, which writes elements before attributes.
        elements.addAll(pendingElements);
        if (filters.size() > 0) {
            writer.write(filters);
        }
        return;
    }

    @Override
    public void addNode(Object node) {
        if (node == null) {
            return;
        }
        // Null nodes and nodes other than ElementNode are ignored.
        if(node instanceof ElementNode) {
            writer.appendNode((ResultNode) node);
        }
        return;
    }

    @Override
    public void finish() throws DataAccessException {
        writer.write(elements);
        writer.write(attributes);
        return;
    }

    @Override
    public void onCharacters(char[] p1, int p2, int p3) throws Exception {
        this.writer.writeChars(p1, p2, p3);
        return;
    }

    @Override
    public void endParse() throws DataAccessException {
        // Closing is skipped when init never created a writer.
        if (this.writer != null) {
            writer.close();
        }
        return;
    }
}
