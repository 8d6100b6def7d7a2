package JalmeLia;

/**
 * XML listener that ignores every event except errors, which it forwards when a listener is set.
 */
public class UrlEncodingListener extends XmlEventAdapter implements XmlEventListener
{
    private ErrorCodeListener listener;
    
    /**
     * Rewrites the encoder output. '*' becomes "%2a". A "%20" followed by at least one more
     * character becomes a space. A final '.' becomes "%2E".
     */
    public static String encodeUrlParameter(final String s) throws EdiException {
        final UrlEncoder encoder = new UrlEncoder(null, new Object());
        encoder.setInput(ByteUtils.toBytes(s));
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
                // Skips the "20" of the escape that has just been replaced.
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
    
    @Override
    public void onText(final String s) {
    }
    
    @Override
    public void onError(final int n, final String s) {
        if (this.listener != null) {
            this.listener.onError(n, s);
        }
    }
    
    @Override
    public void onCData(final String s) {
    }
    
    @Override
    public void onComment(final String s) {
    }
    
    @Override
    public void onEntityReference(final String s) {
    }
    
    @Override
    public void onDocType(final String s) {
    }
    
    @Override
    public void onStartElement(final String s, final String s2, final String s3, final boolean b) {
    }
    
    @Override
    public void onPrefixMapping(final String s, final String s2) {
    }
    
    @Override
    public void onProcessingInstruction(final String s, final String s2) {
    }
    
    @Override
    public void onEndElement(final String s, final String s2, final String s3, final boolean b) {
    }
    
    @Override
    public void onAttributes(final String s, final String[] array) {
    }
    
    @Override
    public void onWhitespace(final String s) {
    }
}
