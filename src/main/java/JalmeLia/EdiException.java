package JalmeLia;

/** The single unchecked error of the AS4, EDI, DER, stream and URL-encoding classes. */
public class EdiException extends RuntimeException
{
	private final int code;

	public EdiException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public EdiException(Throwable cause)
	{
		super(cause == null ? null : cause.getMessage(), cause);
		this.code = 0;
	}

	public int getCode()
	{
		return this.code;
	}
}
