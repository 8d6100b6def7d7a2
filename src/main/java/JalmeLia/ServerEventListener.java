package JalmeLia;

/** Events of an AS4 server component (As4ServerAdapter). */
public interface ServerEventListener
{
	/** The response is built: its HTTP status and header lines. */
	void onResponseHeaders(String status, String headers);

	/** A text payload part of the received user message. */
	void onRequestPart(String mimeType, String contentId, String messageId, String value);

	/** A binary payload part of the received user message. */
	void onBinaryPart(String mimeType, String contentId, String messageId, byte[] value);

	/** The message was refused: the ebMS error number (4 for EBMS:0004) and description. */
	void onFault(int code, String message);

	/** The received user message: its id, the payload content ids, and which parts are binary. */
	void onArrayEvent(String id, String[] contentIds, String base64Str, boolean[] binary);
}
