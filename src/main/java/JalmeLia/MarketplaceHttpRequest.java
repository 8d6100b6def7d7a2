package JalmeLia;

import java.util.List;
import java.util.TreeMap;

/**
 * Sends one request described by a request bag (url, method, action, version, postdata, token,
 * header:name/value and the requestparametername#/requestparametervalue# pairs) and returns the
 * answer's text.
 * JSON API: the pairs go in the query (those named pathparamname# are already in the path), the
 * access token in x-amz-access-token (the bag's token, else one from the refresh token), and with
 * AWSAccessKeyId/AWSSecretKey the request carries a version-4 signature for execute-api.
 * XML API: a form POST of Action, Version, the keys, the pairs, a Timestamp and the version-2
 * Signature.
 */
public class MarketplaceHttpRequest implements Operation
{
	private CsvSource csvSource;

	public MarketplaceHttpRequest()
	{
	}

	public void setCsvSource(CsvSource source)
	{
		this.csvSource = source;
	}

	public CsvSource getCsvSource()
	{
		return this.csvSource;
	}

	/**
	 * As an operation: one request described by the context's bag: url, requestType (the method),
	 * postdata (or the context's postdata bytes), contenttype, noSignature (a presigned upload) and,
	 * for the XML API, action, version and feedtype. Outputs the rows at repeatelementxpath (the
	 * whole answer by default), each child element or member a column; an answer without content
	 * outputs no row.
	 */
	@Override
	public void execute(ConnectionContext context) throws DataAccessException
	{
		AuthProperties props = context.getProperties().copy();
		props.set("method", props.get("requestType"));
		boolean xml = StringUtils.equalsIgnoreCase(context.getSettings().getProperty("Schema"), "MarketPlace");
		if (!StringUtils.isEmpty(props.get("feedtype")))
		{
			props.add("requestparametername#", "FeedType");
			props.add("requestparametervalue#", props.get("feedtype"));
		}
		String text;
		Object bytes = context.getAttribute("postdata");
		if (StringUtils.toBoolean(props.get("noSignature"), false))
		{
			HttpRequest request = new HttpRequest(props, context.getSettings());
			request.setUrl(props.get("url"));
			request.applyProperties(props);
			HttpRequestMessage message = new HttpRequestMessage(request);
			if (bytes instanceof byte[])
				message.setBody((byte[]) bytes);
			else
				message.setBody(StringUtils.defaultIfEmpty(props.get("postdata"), ""));
			text = new HttpClient().send(message, StringUtils.defaultIfEmpty(props.get("method"), "PUT"));
		}
		else
			text = execute(context.getSettings(), context, props);
		MwsResultHandler parser = new MwsResultHandler();
		parser.setFormat(xml ? ReportFormat.XML_STREAM_AGGREGATES : ReportFormat.JSON_STREAM_AGGREGATES);
		props.set("repeatelementxpath", StringUtils.defaultIfEmpty(props.get("repeatelementxpath"), "/"));
		if (StringUtils.isEmpty(text) || (xml && !text.trim().startsWith("<")))
			return;
		for (AuthProperties row : parser.parse(text, props).rows)
		{
			for (String name : row.getNames())
				context.setOutput(name, row.get(name));
			context.push();
		}
	}

	public String execute(ConnectionSettings settings, ConnectionContext session, AuthProperties props) throws DataAccessException
	{
		List<NameValuePair> params = HttpRequestFactory.pairs(props.getAll("requestparametername#"), props.getAll("requestparametervalue#"));
		List<String> inPath = props.getAll("pathparamname#");
		params.removeIf(p -> inPath.contains(p.name) || p.value == null);
		if (StringUtils.toBoolean(props.get("noSignature"), false))
			return ByteUtils.fromBytes(download(settings, props));
		if (StringUtils.equalsIgnoreCase(value(props, settings, "Schema"), "MarketPlace"))
			return sendXml(settings, props, params);
		return sendJson(settings, session, props, params);
	}

	/**
	 * GET of the bag's url, unsigned and without a token (a presigned document link); the answer
	 * is gunzipped when compressionAlgorithm is GZIP.
	 */
	static byte[] download(ConnectionSettings settings, AuthProperties props) throws DataAccessException
	{
		HttpRequest request = new HttpRequest(props, settings);
		request.setUrl(props.get("url"));
		byte[] data = new HttpClient().sendBytes(new HttpRequestMessage(request), "GET");
		if (!StringUtils.equalsIgnoreCase(props.get("compressionAlgorithm"), "GZIP"))
			return data;
		try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data)))
		{
			return in.readAllBytes();
		}
		catch (java.io.IOException e)
		{
			throw new DataAccessException("500", "The report document could not be unzipped: " + StringUtils.getMessage(e));
		}
	}

	private static String value(AuthProperties props, ConnectionSettings settings, String name)
	{
		String v = props.get(name);
		return StringUtils.isEmpty(v) && settings != null ? settings.getProperty(name) : v;
	}

	private String sendJson(ConnectionSettings settings, ConnectionContext session, AuthProperties props, List<NameValuePair> params) throws DataAccessException
	{
		String method = StringUtils.defaultIfEmpty(props.get("method"), "get").toUpperCase();
		HttpRequest request = new HttpRequest(props, settings);
		String url = props.get("url");
		request.setUrl(url + (url.contains("?") && !params.isEmpty() ? HttpRequestFactory.buildQuery(params).replaceFirst("\\?", "&") : HttpRequestFactory.buildQuery(params)));
		request.setAccept("application/json");
		request.applyProperties(props);
		HttpRequestMessage message = new HttpRequestMessage(request);
		if (!method.equals("GET"))
		{
			message.setBody(StringUtils.defaultIfEmpty(props.get("postdata"), "{}"));
			if (StringUtils.isEmpty(request.getContentType()))
				request.setContentType("application/json");
		}
		String token = props.get("token");
		if (StringUtils.isEmpty(token))
			token = new TokenFactory(settings, props).getAccessToken();
		request.setHeader("x-amz-access-token", token);
		signJson(request, message, method, settings, props);
		return new HttpClient().send(message, method);
	}

	/** Adds x-amz-date and the version-4 Authorization when the AWS keys are set. */
	static void signJson(HttpRequest request, HttpRequestMessage message, String method, ConnectionSettings settings, AuthProperties props) throws DataAccessException
	{
		String region = StringUtils.defaultIfEmpty(value(props, settings, "region"), settings == null ? "us-east-1" : settings.getRegion());
		Credentials c = settings == null ? null : HttpRequestFactory.createCredentials(settings, region);
		if (c == null)
			return;
		CalendarDate now = CalendarDate.now().toUniversal();
		request.setHeader("x-amz-date", now.format("yyyyMMdd'T'HHmmssZ"));
		if (!StringUtils.isEmpty(c.sessionToken))
			request.setHeader("x-amz-security-token", c.sessionToken);
		String body = message.getBody() == null ? "" : ByteUtils.fromBytes(message.getBody());
		request.setAuthorization(AuthorizationSigner.sign("execute-api", c.accessKey, c.secretKey, now, region, method, request.getUrl(), body, request.getHeaders()));
	}

	private String sendXml(ConnectionSettings settings, AuthProperties props, List<NameValuePair> params) throws DataAccessException
	{
		TreeMap<String, String> form = new TreeMap<String, String>();
		// Without an action, the answer's root named by the row path (<Action>Response/...) gives it.
		String action = props.get("action");
		if (StringUtils.isEmpty(action) && StringUtils.defaultIfEmpty(props.get("repeatelementxpath"), "").replaceFirst("^/", "").matches("\\w+Response/.*"))
			action = props.get("repeatelementxpath").replaceFirst("^/", "").replaceFirst("Response/.*", "");
		form.put("Action", action);
		if (!StringUtils.isEmpty(props.get("version")))
			form.put("Version", props.get("version"));
		String ak = value(props, settings, "AWSAccessKeyId");
		String sk = value(props, settings, "AWSSecretKey");
		if (!StringUtils.isEmpty(ak))
			form.put("AWSAccessKeyId", ak);
		if (!StringUtils.isEmpty(value(props, settings, "SellerId")))
			form.put("SellerId", value(props, settings, "SellerId"));
		if (!StringUtils.isEmpty(value(props, settings, "MWSAuthToken")))
			form.put("MWSAuthToken", value(props, settings, "MWSAuthToken"));
		form.put("SignatureVersion", StringUtils.defaultIfEmpty(props.get("SignatureVersion"), "2"));
		form.put("SignatureMethod", StringUtils.defaultIfEmpty(props.get("SignatureMethod"), "HmacSHA256"));
		form.put("Timestamp", CalendarDate.now().toUniversal().format("yyyy-MM-dd'T'HH:mm:ssZ"));
		for (NameValuePair p : params)
			form.put(p.name, p.value);
		HttpRequest request = new HttpRequest(props, settings);
		request.setUrl(props.get("url"));
		request.setContentType("application/x-www-form-urlencoded; charset=utf-8");
		request.applyProperties(props);
		if (!StringUtils.isEmpty(ak) && !StringUtils.isEmpty(sk))
		{
			java.net.URI uri = java.net.URI.create(request.getUrl());
			form.put("Signature", AuthorizationSigner.signV2(sk, "POST", request.getHost(), uri.getRawPath(), form));
		}
		StringBuilder body = new StringBuilder();
		for (java.util.Map.Entry<String, String> e : form.entrySet())
			body.append(body.length() > 0 ? "&" : "").append(StringUtils.urlEncode(e.getKey(), true)).append('=').append(StringUtils.urlEncode(e.getValue(), true));
		HttpRequestMessage message = new HttpRequestMessage(request);
		// A request with content (a feed) sends the parameters in the query and the content as the body.
		if (!StringUtils.isEmpty(props.get("postdata")))
		{
			request.setUrl(request.getUrl() + "?" + body);
			request.setContentType(StringUtils.defaultIfEmpty(props.get("contenttype"), "text/xml; charset=utf-8"));
			message.setBody(props.get("postdata"));
		}
		else
			message.setBody(body.toString());
		return new HttpClient().send(message, "POST");
	}
}
