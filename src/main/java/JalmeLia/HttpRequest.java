package JalmeLia;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One HTTP request: URL, headers, content type and authorization. When the connection sets the
 * Other sub-setting MarketplaceBaseURL (for example http://127.0.0.1:8080), every URL is sent to
 * that scheme and host instead, keeping its path and query.
 */
public class HttpRequest
{
	private String url;
	/** The request's headers; they know the base-URL override, so signatures name the host actually used. */
	public class Headers extends LinkedHashMap<String, String>
	{
		public String rewrite(String url)
		{
			return HttpRequest.this.rewrite(url);
		}
	}

	private final Headers headers = new Headers();
	private String contentType;
	private String accept;
	private String baseOverride;

	public HttpRequest(AuthProperties props, Object httpSettings)
	{
		if (httpSettings instanceof ConnectionSettings)
			this.baseOverride = ((ConnectionSettings) httpSettings).getProperty("MarketplaceBaseURL");
		if (StringUtils.isEmpty(this.baseOverride) && props != null)
			this.baseOverride = props.get("MarketplaceBaseURL");
	}

	public void setUrl(String url)
	{
		this.url = rewrite(url);
	}

	/** url with its scheme and host replaced by the base-URL override, when one is set. */
	String rewrite(String url)
	{
		if (StringUtils.isEmpty(this.baseOverride) || url == null || url.startsWith(this.baseOverride))
			return url;
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		String base = this.baseOverride.endsWith("/") ? this.baseOverride.substring(0, this.baseOverride.length() - 1) : this.baseOverride;
		return base + (path < 0 ? "/" : url.substring(path));
	}

	public String getUrl()
	{
		return this.url;
	}

	/** The host[:port] the URL names, as the Host header carries it. */
	public String getHost()
	{
		java.net.URI uri = java.net.URI.create(this.url);
		return uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public String getContentType()
	{
		return this.contentType;
	}

	public void setAccept(String accept)
	{
		this.accept = accept;
	}

	public String getAccept()
	{
		return this.accept;
	}

	public void setHeader(String name, String value)
	{
		this.headers.put(name, value);
	}

	public Headers getHeaders()
	{
		return this.headers;
	}

	public void setAuthorization(String value)
	{
		this.headers.put("Authorization", value);
	}

	/** Takes the header:name / header:value pairs and the content type of a request bag. */
	public void applyProperties(AuthProperties props)
	{
		List<String> names = props.getAll("header:name");
		List<String> values = props.getAll("header:value");
		for (int i = 0; i < names.size() && i < values.size(); i++)
			setHeader(names.get(i), values.get(i));
		if (!StringUtils.isEmpty(props.get("contenttype")))
			setContentType(props.get("contenttype"));
	}
}
