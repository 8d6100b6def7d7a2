/*
 * Pairs an HttpRequest with an optional body, stored as bytes whichever setter is used. A null
 * body makes HttpClient send no body, and close drops the bytes.
 */
package JalmeLia;

/** A request with its body, ready to send. */
public class HttpRequestMessage
{
	private final HttpRequest request;
	private byte[] body;

	public HttpRequestMessage(HttpRequest request)
	{
		this.request = request;
	}

	public HttpRequest getRequest()
	{
		return this.request;
	}

	public void setBody(String body)
	{
		this.body = body == null ? null : ByteUtils.toBytes(body);
	}

	public void setBody(byte[] body)
	{
		this.body = body;
	}

	public byte[] getBody()
	{
		return this.body;
	}

	public void close()
	{
		this.body = null;
	}
}
