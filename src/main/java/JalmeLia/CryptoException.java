package JalmeLia;

/** The checked error of the crypto classes. */
public class CryptoException extends Exception
{
	public CryptoException(String message)
	{
		super(message);
	}
}
