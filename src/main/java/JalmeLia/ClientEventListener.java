package JalmeLia;

/** Events of an AS4 client component (ForwardingAs4Client). */
public interface ClientEventListener
{
	/** One response header line: name and value. */
	void onMessage(String name, String value);

	/** A text payload part of a received user message. */
	void onTextPayload(String mimeType, String contentId, String messageId, String data);

	/** A binary payload part of a received user message. */
	void onBinaryPayload(String mimeType, String contentId, String messageId, byte[] data);

	void onVerbose(int level, String txt);

	void onTerse(int level, String txt);

	/** The size in bytes of the response body. */
	void onDataSize(int size);

	void onStatus(int status, String statusMessage);

	/** The received signal: the ebMS error code and description, or "" and "Receipt". */
	void onSignal(String errorCode, String statusMessage);

	void onFileInfo(String q, String prod, String user, String fn, String size, boolean flag);

	/** The HTTP status of the response. */
	void onStatusCode(int statusCode);

	void onPayload(int role, long checkCode, int seqNum, byte[] msgHeaders);

	void onParameters(String param, String[] values, String user, boolean[] flags);
}
