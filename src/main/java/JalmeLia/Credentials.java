package JalmeLia;

/** Signing credentials: access key, secret key, and for temporary ones a session token and expiry. */
public class Credentials
{
	public final String accessKey;
	public final String secretKey;
	public final String sessionToken;
	/** Epoch milliseconds; Long.MAX_VALUE for keys that do not expire. */
	public final long expires;

	public Credentials(String accessKey, String secretKey, String sessionToken, long expires)
	{
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.sessionToken = sessionToken;
		this.expires = expires;
	}
}
