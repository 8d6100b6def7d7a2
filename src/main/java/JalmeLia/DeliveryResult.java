package JalmeLia;

/** The outcome of one delivery: HTTP status, the sent message id, and the signal received for it. */
public class DeliveryResult
{
	private final int statusCode;
	private final String messageId;
	private final String refToMessageId;
	private final String errorCode;

	DeliveryResult(int statusCode, String messageId, String refToMessageId, String errorCode)
	{
		this.statusCode = statusCode;
		this.messageId = messageId;
		this.refToMessageId = refToMessageId;
		this.errorCode = errorCode;
	}

	public int getStatusCode()
	{
		return this.statusCode;
	}

	public String getMessageId()
	{
		return this.messageId;
	}

	/** The RefToMessageId of the signal received in answer. */
	public String getRefToMessageId()
	{
		return this.refToMessageId;
	}

	/** The ebMS error code of an error signal, or "" for a receipt. */
	public String getErrorCode()
	{
		return this.errorCode;
	}
}
