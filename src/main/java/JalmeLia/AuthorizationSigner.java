package JalmeLia;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signatures: the version-4 Authorization header of the JSON API (and other services),
 * and the version-2 Signature parameter of the XML API.
 */
public class AuthorizationSigner
{
	/**
	 * The version-4 Authorization value for a request. It signs the host of url and every header
	 * in headers (which must already hold x-amz-date for the same date), the path, the query
	 * parameters and the SHA-256 of body.
	 */
	public static String sign(String service, String accessKey, String secretKey, CalendarDate date, String region, String method, String url, String body,
			Map<String, String> headers) throws DataAccessException
	{
		if (StringUtils.isEmpty(accessKey) || StringUtils.isEmpty(secretKey))
			throw new DataAccessException("500", "AWSAccessKeyId and AWSSecretKey are required to sign requests.");
		try
		{
			// Signed for the host the request goes to: an overridden base URL replaces the named host.
			if (headers instanceof HttpRequest.Headers)
				url = ((HttpRequest.Headers) headers).rewrite(url);
			URI uri = URI.create(url);
			String amzDate = date.toUniversal().format("yyyyMMdd'T'HHmmssZ");
			String day = amzDate.substring(0, 8);
			TreeMap<String, String> signed = new TreeMap<String, String>();
			signed.put("host", uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort());
			for (Map.Entry<String, String> h : headers.entrySet())
			{
				if (!h.getKey().equalsIgnoreCase("authorization"))
					signed.put(h.getKey().toLowerCase(), h.getValue() == null ? "" : h.getValue().trim().replaceAll(" +", " "));
			}
			StringBuilder canonical = new StringBuilder();
			canonical.append(method.toUpperCase()).append('\n');
			canonical.append(StringUtils.isEmpty(uri.getRawPath()) ? "/" : uri.getRawPath()).append('\n');
			canonical.append(canonicalQuery(uri.getRawQuery())).append('\n');
			for (Map.Entry<String, String> h : signed.entrySet())
				canonical.append(h.getKey()).append(':').append(h.getValue()).append('\n');
			String signedHeaders = String.join(";", signed.keySet());
			canonical.append('\n').append(signedHeaders).append('\n').append(hex(sha256(ByteUtils.toBytes(body))));
			String scope = day + "/" + region + "/" + service + "/aws4_request";
			String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + hex(sha256(ByteUtils.toBytes(canonical.toString())));
			byte[] key = hmac(ByteUtils.toBytes("AWS4" + secretKey), day);
			key = hmac(key, region);
			key = hmac(key, service);
			key = hmac(key, "aws4_request");
			return "AWS4-HMAC-SHA256 Credential=" + accessKey + "/" + scope + ", SignedHeaders=" + signedHeaders + ", Signature=" + hex(hmac(key, toSign));
		}
		catch (DataAccessException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "Could not sign the request: " + StringUtils.getMessage(e));
		}
	}

	/**
	 * The version-2 signature: Base64 of HMAC-SHA256 over "METHOD\nhost\npath\n" and the
	 * parameters sorted by name, each name and value encoded by UrlEncodingListener.
	 */
	public static String signV2(String secretKey, String method, String host, String path, Map<String, String> params) throws DataAccessException
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet())
		{
			if (sb.length() > 0)
				sb.append('&');
			sb.append(UrlEncodingListener.encodeUrlParameter(e.getKey())).append('=').append(UrlEncodingListener.encodeUrlParameter(e.getValue()));
		}
		String toSign = method.toUpperCase() + "\n" + host.toLowerCase() + "\n" + (StringUtils.isEmpty(path) ? "/" : path) + "\n" + sb;
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(ByteUtils.toBytes(secretKey), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(ByteUtils.toBytes(toSign)));
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "Could not sign the request: " + StringUtils.getMessage(e));
		}
	}

	/** Query parameters decoded, re-encoded by RFC 3986 and sorted by name. */
	private static String canonicalQuery(String raw)
	{
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		if (!StringUtils.isEmpty(raw))
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				sorted.put(StringUtils.urlEncode(k, true), StringUtils.urlEncode(v, true));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}

	private static byte[] sha256(byte[] data) throws Exception
	{
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	private static byte[] hmac(byte[] key, String data) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return mac.doFinal(ByteUtils.toBytes(data));
	}

	private static String hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
		return sb.toString();
	}

	private static final String[][] REGIONS = { { "NORTHERNVIRGINIA", "us-east-1" }, { "OHIO", "us-east-2" }, { "NORTHERNCALIFORNIA", "us-west-1" },
			{ "OREGON", "us-west-2" }, { "CANADA", "ca-central-1" }, { "IRELAND", "eu-west-1" }, { "LONDON", "eu-west-2" }, { "PARIS", "eu-west-3" },
			{ "FRANKFURT", "eu-central-1" }, { "STOCKHOLM", "eu-north-1" }, { "TOKYO", "ap-northeast-1" }, { "SEOUL", "ap-northeast-2" },
			{ "SINGAPORE", "ap-southeast-1" }, { "SYDNEY", "ap-southeast-2" }, { "MUMBAI", "ap-south-1" }, { "SAOPAULO", "sa-east-1" } };

	/** The region code when name already is one (e.g. us-east-1); null otherwise. */
	public static String lookupRegion(String name)
	{
		if (name == null)
			return null;
		for (String[] r : REGIONS)
		{
			if (r[1].equalsIgnoreCase(name.trim()))
				return r[1];
		}
		return null;
	}

	/** The region code of a region name such as NORTHERNVIRGINIA (spaces and case ignored); the name lower-cased when unknown. */
	public static String toRegionCode(String name)
	{
		String key = name == null ? "" : name.replace(" ", "").toUpperCase();
		for (String[] r : REGIONS)
		{
			if (r[0].equals(key))
				return r[1];
		}
		return key.toLowerCase();
	}

	/** The host suffix of a region's service endpoints, e.g. us-east-1.amazonaws.com. */
	public static String getServiceHost(String region)
	{
		return region + (region.startsWith("cn-") ? ".amazonaws.com.cn" : ".amazonaws.com");
	}
}
