/*
 * Provides a static URL-encoding helper, together with an XML event listener that ignores every
 * event except errors, which it passes on to an optional ErrorCodeListener.
 */
package JalmeLia;

public class UrlEncodingListener extends XmlEventAdapter implements XmlEventListener
{
    /**
     * May be null, in which case onError drops the error.
     */
    private ErrorCodeListener listener;
    
    /**
     * Encodes the value's bytes with UrlEncoder and then rewrites the result: each * becomes %2a,
     * %20 becomes a space, and a final dot becomes %2E. For example, an encoder output of
     * "a%20b*." becomes "a b%2a%2E".
     */
    public static String encodeUrlParameter(final String value) throws EdiException {
        final UrlEncoder encoder = new UrlEncoder(null, new Object());
        encoder.setInput(ByteUtils.toBytes(value));
        encoder.setEncodingFormat(3);
        encoder.setMode(2);
        final String encoded = ByteUtils.fromBytes(encoder.encode());
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < encoded.length(); ++i) {
            final char c = encoded.charAt(i);
            if (c == '*') {
                sb.append("%2a");
            }
            else if (i < encoded.length() - 3 && c == '%' && encoded.charAt(i + 1) == '2' && encoded.charAt(i + 2) == '0') {
                sb.append(' ');
                // Skips the "2" and "0" just consumed; the loop's increment then moves past them.
                i += 2;
            }
            else if (i == encoded.length() - 1 && c == '.') {
                sb.append("%2E");
            }
            else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Text events produce no output here.
     */
    @Override
    public void onText(final String text) {
    }
    
    @Override
    public void onError(final int code, final String message) {
        if (this.listener != null) {
            this.listener.onError(code, message);
        }
    }
    
    @Override
    public void onCData(final String text) {
    }
    
    @Override
    public void onComment(final String text) {
    }
    
    @Override
    public void onEntityReference(final String name) {
    }
    
    @Override
    public void onDocType(final String text) {
    }
    
    @Override
    public void onStartElement(final String namespace, final String element, final String qualifiedName, final boolean empty) {
    }
    
    @Override
    public void onPrefixMapping(final String prefix, final String uri) {
    }
    
    @Override
    public void onProcessingInstruction(final String target, final String data) {
    }
    
    @Override
    public void onEndElement(final String namespace, final String element, final String qualifiedName, final boolean empty) {
    }
    
    @Override
    public void onAttributes(final String element, final String[] attributes) {
    }
    
    @Override
    public void onWhitespace(final String text) {
    }
}
