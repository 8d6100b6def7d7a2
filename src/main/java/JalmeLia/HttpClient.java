/*
 * Sends an HttpRequestMessage on one shared java.net.http client and returns the body or throws.
 * sendBytes copies headers, content type, accept and body into the request. Transport failures
 * become status 500, and answers of 400 or above become their own status, with errorMessage
 * pulling the service's message out of the body. send decodes the returned bytes as UTF-8.
 */
package JalmeLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.URI;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends requests over java.net.http. An answer with status 400 or above becomes a
 * DataAccessException carrying the status and the API's own message, read from any of the
 * services' error shapes: {"errors":[{"message"}]}, {"error_description"} or
 * &lt;ErrorResponse&gt;&lt;Error&gt;&lt;Message&gt;.
 */
public class HttpClient
{
	/**
	 * Shared by every instance. Connecting gives up after 30 seconds, while each request sets its
	 * own 120-second timeout.
	 */
	private static final java.net.http.HttpClient CLIENT = java.net.http.HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(30)).build();

	public String send(HttpRequestMessage message, String method) throws DataAccessException
	{
		return new String(sendBytes(message, method), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Sends the request and returns the answer's bytes. */
	public byte[] sendBytes(HttpRequestMessage message, String method) throws DataAccessException
	{
		HttpRequest req = message.getRequest();
		java.net.http.HttpRequest.Builder b = java.net.http.HttpRequest.newBuilder(URI.create(req.getUrl()))
				.timeout(Duration.ofSeconds(120));
		for (Map.Entry<String, String> h : req.getHeaders().entrySet())
		{
			// java.net.http refuses a caller-set Host header and derives it from the URI, so that
			// entry is skipped.
			if (!h.getKey().equalsIgnoreCase("host"))
				b.setHeader(h.getKey(), h.getValue());
		}
		// Set after the copied headers, so these values replace a Content-Type or Accept that was
		// already in the header map.
		if (!StringUtils.isEmpty(req.getContentType()))
			b.setHeader("Content-Type", req.getContentType());
		if (!StringUtils.isEmpty(req.getAccept()))
			b.setHeader("Accept", req.getAccept());
		byte[] body = message.getBody();
		b.method(method.toUpperCase(), body == null ? java.net.http.HttpRequest.BodyPublishers.noBody()
				: java.net.http.HttpRequest.BodyPublishers.ofByteArray(body));
		HttpResponse<byte[]> resp;
		try
		{
			resp = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag that catching the exception cleared, so callers further
			// up still see it.
			Thread.currentThread().interrupt();
			throw new DataAccessException("500", "The request to " + req.getUrl() + " was interrupted.");
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "The request to " + req.getUrl() + " failed: " + StringUtils.getMessage(e));
		}
		// The client does not follow redirects by default, so 3xx answers count as success here
		// and their bodies are returned.
		if (resp.statusCode() >= 400)
			throw new DataAccessException(String.valueOf(resp.statusCode()), errorMessage(resp.statusCode(), new String(resp.body(), java.nio.charset.StandardCharsets.UTF_8)));
		return resp.body();
	}

	/** The API's message in an error answer, or the status and body when none is found. */
	static String errorMessage(int status, String body)
	{
		String text = body == null ? "" : body.trim();
		if (text.startsWith("{"))
		{
			try
			{
				// Shapes are tried in order. For example,
				// {"errors":[{"code":"X","message":"bad"}]} gives "X: bad". Next comes
				// error/error_description, then a Message or message member prefixed by __type, or
				// by "Error" when there is none.
				JsonNode n = new ObjectMapper().readTree(text);
				JsonNode err = n.path("errors").path(0);
				if (err.has("message"))
					return err.path("code").asText() + ": " + err.path("message").asText()
							+ (StringUtils.isEmpty(err.path("details").asText()) ? "" : " " + err.path("details").asText());
				if (n.has("error_description"))
					return n.path("error").asText() + ": " + n.path("error_description").asText();
				if (n.has("Message") || n.has("message"))
					return n.path("__type").asText("Error") + ": " + (n.has("Message") ? n.path("Message") : n.path("message")).asText();
			}
			catch (Exception e)
			{
				// not JSON after all: fall through
			}
		}
		// An XML body such as <Code>Denied</Code><Message>No</Message> gives "Denied: No". DOTALL
		// lets the match span lines.
		Matcher m = Pattern.compile("<Code>(.*?)</Code>.*?<Message>(.*?)</Message>", Pattern.DOTALL).matcher(text);
		if (m.find())
			return m.group(1) + ": " + m.group(2);
		// Nothing was recognised. For example, status 503 with body "busy" gives "HTTP 503: busy".
		return "HTTP " + status + ": " + text;
	}
}
