/*
 * Registers a component under the name "AS4Server" and keeps seven request and response settings
 * that callers read or write by name through handleProperty. Names it does not know go to the base
 * class. The owner given to the constructor becomes the listener when it implements
 * ServerEventListener, and the event overrides pass events on to it. Response headers reach the
 * base class before the listener, while request and binary parts reach the listener first. Faults
 * and array events go only to the listener and never to the base class. processMessage hands a
 * document straight to processDocument.
 */
package JalmeLia;

/**
 * AS4Server component that forwards its events to an optional listener.
 */
public class As4ServerAdapter extends EdiComponent {

	private boolean usePrintWriter = true;
	private String responseToFile = "";
	private boolean responseToString = false;
	private String responseHeaders = "";
	private String responseBody = "";
	private String requestFile = "";
	private boolean updateOriginalSoapMessage = false;
	private boolean pendingFlag = false;
	/**
	 * Stays null unless the owner is a ServerEventListener, which is why every forwarding method
	 * checks it first.
	 */
	private ServerEventListener listener = null;

	/**
	 * The owner argument doubles as the listener when it implements ServerEventListener. It is
	 * passed to the base class either way.
	 */
	public As4ServerAdapter(Object owner, Object classId) {
		super("AS4Server", owner, classId);
		if (owner instanceof ServerEventListener) {
			listener = (ServerEventListener) owner;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String handleProperty(ConfigProperty prop) throws EdiException {
		// Every branch follows one pattern: a query returns the current value as a string, and a
		// set stores the new value and falls through to return an empty string.
		if (prop.isNamed("UsePrintWriter")) {
			if (prop.isQuery()) {
				return "" + usePrintWriter;
			}
			usePrintWriter = prop.getBoolean();
		}
		else if (prop.isNamed("responseToFile")) {
			if (prop.isQuery()) {
				return "" + responseToFile;
			}
			responseToFile = prop.getString();
		}
		else if (prop.isNamed("responseToString")) {
			if (prop.isQuery()) {
				return "" + responseToString;
			}
			responseToString = prop.getBoolean();
			// Only a true value switches the output mode; setting false leaves whatever mode is
			// already in effect.
			if (responseToString) {
				setOutputMode(2);
			}
		}
		else if (prop.isNamed("responseHeaders")) {
			if (prop.isQuery()) {
				return "" + responseHeaders;
			}
			responseHeaders = prop.getString();
		}
		else if (prop.isNamed("responseBody")) {
			if (prop.isQuery()) {
				return "" + responseBody;
			}
			responseBody = prop.getString();
		}
		else if (prop.isNamed("RequestFile")) {
			if (prop.isQuery()) {
				return "" + requestFile;
			}
			requestFile = prop.getString();
		}
		else if (prop.isNamed("updateOriginalSoapMessage")) {
			if (prop.isQuery()) {
				return "" + updateOriginalSoapMessage;
			}
			updateOriginalSoapMessage = prop.getBoolean();
		}
		else {
			// Names not matched above go to the base class, so both its result and its exceptions
			// come back unchanged.
			return super.handleProperty(prop);
		}
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void resetState() {
		// The base state is cleared first, and then the last request and response text are
		// emptied.
		super.resetState();
		lastRequest = "";
		lastResponse = "";
	}

	@Override
	public void onResponseHeaders(String status, String headers) {
		// The base class sees the headers before the listener does, which is the reverse of the
		// order used for the part events below.
		super.onResponseHeaders(status, headers);
		if (listener != null) {
			listener.onResponseHeaders(status, headers);
		}
	}

	@Override
	public void onRequestPart(String mimeType, String contentId, String messageId, String value) {
		if (listener != null) {
			listener.onRequestPart(mimeType, contentId, messageId, value);
		}
		super.onRequestPart(mimeType, contentId, messageId, value);
	}

	@Override
	public void onBinaryPart(String mimeType, String contentId, String messageId, byte[] value) {
		if (listener != null) {
			listener.onBinaryPart(mimeType, contentId, messageId, value);
		}
		super.onBinaryPart(mimeType, contentId, messageId, value);
	}

	@Override
	public void onFault(int code, String message) {
		// Faults reach only the listener; the base implementation is not called, so nothing
		// happens when there is no listener.
		if (listener != null) {
			listener.onFault(code, message);
		}
	}

	@Override
	public void onArrayEvent(String id, String[] contentIds, String base64Str, boolean[] binary) {
	  if (listener != null) {
	    listener.onArrayEvent(id, contentIds, base64Str, binary);
	  }
	}

	public void processMessage(String document) {
		processDocument(document);
	}

}
