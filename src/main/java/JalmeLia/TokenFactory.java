/*
 * Gets access tokens for the API by posting a form to a token service, using either a
 * refresh-token grant or a client-credentials grant, and keeps each token in a static map shared
 * by every instance until one minute before it expires. getRestrictedDataToken first gets such an
 * access token, then posts a signed JSON request naming one GET path to the API host and returns
 * the restricted-data token it answers with. Each setting is looked up in the AuthProperties first
 * and in the connection settings second. Both token calls parse the answer through read and throw
 * a DataAccessException with code 401 when the expected token field is missing or empty.
 */
package JalmeLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access tokens of the JSON API from the token service: from the refresh token (OAuthClientId,
 * OAuthClientSecret, OAuthRefreshToken), grantless ones from the client credentials, and
 * restricted-data tokens for the restricted paths. Tokens are kept until a minute before they
 * expire.
 */
public class TokenFactory
{
	private static final String TOKEN_URL = "https://api.amazon.com/auth/o2/token";
	/**
	 * The key is MarketplaceBaseURL, a bar, then the whole form body, so grant type, scope and
	 * credentials all separate entries. The value is {token, expiry in epoch milliseconds as
	 * text}, and it is shared across threads and factories.
	 */
	private static final ConcurrentHashMap<String, String[]> CACHE = new ConcurrentHashMap<String, String[]>();
	private final ConnectionSettings settings;
	private final AuthProperties props;

	public TokenFactory(ConnectionContext session, AuthProperties props)
	{
		// A null session leaves settings null, so setting() then reads only the props.
		this.settings = session == null ? null : session.getSettings();
		this.props = props;
	}

	public TokenFactory(ConnectionSettings settings, AuthProperties props)
	{
		this.settings = settings;
		this.props = props;
	}

	private String setting(String name)
	{
		String v = this.props == null ? null : this.props.get(name);
		// A props value wins, and the connection settings are consulted only when
		// StringUtils.isEmpty calls it empty.
		return StringUtils.isEmpty(v) && this.settings != null ? this.settings.getProperty(name) : v;
	}

	public String getAccessToken() throws DataAccessException
	{
		boolean grantless = StringUtils.toBoolean(setting("grantless"), false);
		String refresh = setting("OAuthRefreshToken");
		// A fixed OAuthAccessToken is returned as it is, with no request and no caching, but only
		// when the grant is not grantless and no refresh token is set.
		if (!grantless && StringUtils.isEmpty(refresh) && !StringUtils.isEmpty(setting("OAuthAccessToken")))
			return setting("OAuthAccessToken");
		String clientId = setting("OAuthClientId");
		String secret = setting("OAuthClientSecret");
		String form = grantless
				? "grant_type=client_credentials&scope=" + enc(setting("scope"))
				: "grant_type=refresh_token&refresh_token=" + enc(refresh);
		form += "&client_id=" + enc(clientId) + "&client_secret=" + enc(secret);
		// Tokens are kept per token service: the same client may reach a second one through MarketplaceBaseURL.
		String key = setting("MarketplaceBaseURL") + "|" + form;
		String[] cached = CACHE.get(key);
		// A cached token is reused only while its stored expiry is still in the future; otherwise
		// a new one is fetched and replaces it.
		if (cached != null && Long.parseLong(cached[1]) > System.currentTimeMillis())
			return cached[0];
		HttpRequest request = new HttpRequest(this.props, this.settings);
		request.setUrl(TOKEN_URL);
		request.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
		HttpRequestMessage message = new HttpRequestMessage(request);
		message.setBody(form);
		JsonNode answer = read(new HttpClient().send(message, "POST"));
		String token = answer.path("access_token").asText(null);
		if (StringUtils.isEmpty(token))
			throw new DataAccessException("401", "The token service gave no access token.");
		// The expiry is now plus (expires_in minus 60) seconds, with 3600 when the field is
		// absent. For example, expires_in 3600 keeps the token for 3540 s. An expires_in under 60
		// stores a past expiry, so the next call fetches again.
		CACHE.put(key, new String[] { token, String.valueOf(System.currentTimeMillis() + (answer.path("expires_in").asLong(3600) - 60) * 1000) });
		return token;
	}

	/** A restricted-data token for a GET of path on the API host baseUrl. */
	public String getRestrictedDataToken(ReportMetadata table, String baseUrl, String path) throws DataAccessException
	{
		// Restricted-data tokens are not cached, so each call makes two requests unless the access
		// token is already cached.
		String access = getAccessToken();
		JsonBuilder body = new JsonBuilder();
		// The body names one restricted resource, entry 0, with method GET and the given path.
		body.put("/json/restrictedResources[0]/method", "GET", JsonType.STRING);
		body.put("/json/restrictedResources[0]/path", path, JsonType.STRING);
		HttpRequest request = new HttpRequest(this.props, this.settings);
		request.setUrl(baseUrl + "/tokens/2021-03-01/restrictedDataToken");
		request.setContentType("application/json");
		request.setHeader("x-amz-access-token", access);
		HttpRequestMessage message = new HttpRequestMessage(request);
		message.setBody(body.toString());
		// Signing is done after the URL, headers and body are all set on the request and message.
		MarketplaceHttpRequest.signJson(request, message, "POST", this.settings, this.props);
		String token = read(new HttpClient().send(message, "POST")).path("restrictedDataToken").asText(null);
		if (StringUtils.isEmpty(token))
			throw new DataAccessException("401", "The token service gave no restricted-data token for " + path + ".");
		return token;
	}

	private static JsonNode read(String text) throws DataAccessException
	{
		try
		{
			return new ObjectMapper().readTree(text);
		}
		catch (Exception e)
		{
			// The raw answer text is put into the message so a non-JSON reply can be seen.
			throw new DataAccessException("500", "Unreadable token answer: " + text);
		}
	}

	private static String enc(String s)
	{
		return StringUtils.urlEncode(s, true);
	}
}
