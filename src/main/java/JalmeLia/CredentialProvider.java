/*
 * Declares authentication on a connection plus getters for both keys, the session token and
 * expiration.
 */
package JalmeLia;

/** Obtains temporary signing credentials. */
public interface CredentialProvider
{
	void authenticate(Connection2 conn, AuthProperties props) throws DataAccessException;

	String getAccessKeyId();

	String getSecretAccessKey();

	String getSessionToken();

	String getExpiration();
}
