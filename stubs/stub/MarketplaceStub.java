/*
 * STAND-IN SERVER, not part of the driver. A small local replacement for the marketplace's
 * outside services, for tests and for trying the driver by hand:
 *   - the token service (POST /auth/o2/token, POST /tokens/2021-03-01/restrictedDataToken),
 *   - the JSON API's order routes (GET /orders/v0/orders[/{id}[/orderItems]]), signed with
 *     version-4 signatures and carrying an access token,
 *   - the XML API's order actions (POST /Orders/2013-09-01/ with ListOrders, ListOrdersByNextToken,
 *     GetOrder, ListOrderItems, ListOrderItemsByNextToken), signed with version-2 signatures,
 *   - temporary credentials: the security-token service (GET /?Action=GetSessionToken, signed, with
 *     optional MFA serial and code) and the SAML exchange (POST /AssumeDecoratedRoleWithSAML, an
 *     unexpired base64 assertion naming the trusted role and principal);
 *     the JSON routes accept the keys they issue, with their session token, until they expire.
 * It keeps an in-memory store seeded from stubs/marketplace-data.json, filters by the request's
 * parameters, pages with next tokens, and answers errors in each API's error shape (tests may set
 * answers of their own in place of a route's).
 * It binds to 127.0.0.1 on a free port (or the port given as first argument). With --sqlline it
 * then starts sqlline connected to it through the driver (see README.md).
 */
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MarketplaceStub
{
	private static final ObjectMapper JSON = new ObjectMapper();
	private final HttpServer server;
	private final JsonNode creds;
	final List<JsonNode> orders = new ArrayList<JsonNode>();
	final TableRoutes tables;
	final int pageSize;
	/** Issued tokens: value to kind ("access", "grantless", "rdt"). */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** Temporary keys: access key to { secret, session token, expiry in epoch ms }. */
	private final Map<String, String[]> temporary = new ConcurrentHashMap<String, String[]>();
	/** Requests accepted with temporary keys, so tests can check what signed them. */
	public final java.util.concurrent.atomic.AtomicInteger temporarySigned = new java.util.concurrent.atomic.AtomicInteger();
	/** Next tokens: value to the remaining rows of the listing they continue. */
	private final Map<String, Page> pages = new ConcurrentHashMap<String, Page>();
	/** Requests seen, as "METHOD path?query", so tests can check what reached the server. */
	public final List<String> requests = new ArrayList<String>();
	/** Answers tests set in place of the routes': "METHOD path" prefix or XML Action to "status body". */
	public final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final ReportRoutes reports;
	private final FeedRoutes feeds;

	private static class Page
	{
		String kind;
		String orderId;
		List<JsonNode> rows;
	}

	public MarketplaceStub(File data, int port) throws IOException
	{
		JsonNode root = JSON.readTree(data);
		this.creds = root.get("credentials");
		// pageSize falls back to 2 rows when the data file sets none. Listings therefore page far
		// sooner here than in the real order APIs, whose pages hold many more orders.
		this.pageSize = root.path("pageSize").asInt(2);
		for (JsonNode o : root.get("orders"))
			this.orders.add(o);
		this.tables = new TableRoutes(this, new File(data.getParentFile(), "table-data.json"));
		this.reports = new ReportRoutes(this, root);
		this.feeds = new FeedRoutes(this, root);
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	public static MarketplaceStub start() throws IOException
	{
		File data = new File("stubs/marketplace-data.json");
		return new MarketplaceStub(data, 0);
	}

	public String getBaseUrl()
	{
		return "http://127.0.0.1:" + this.server.getAddress().getPort();
	}

	public void stop()
	{
		this.server.stop(0);
	}

	public JsonNode getCredentials()
	{
		return this.creds;
	}

	/** The kind of the request's access token ("access", "grantless", "rdt"), or null. */
	String tokenKind(HttpExchange ex)
	{
		String token = ex.getRequestHeaders().getFirst("x-amz-access-token");
		return token == null ? null : this.tokens.get(token);
	}

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			synchronized (this.requests)
			{
				this.requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
			}
			String form = "?" + query + "&" + new String(body, StandardCharsets.UTF_8);
			for (Map.Entry<String, String> a : this.answers.entrySet())
				if ((ex.getRequestMethod() + " " + path).startsWith(a.getKey()) || form.matches("(?s).*[?&]Action=" + a.getKey() + "(&.*)?"))
				{
					send(ex, Integer.parseInt(a.getValue().substring(0, 3)), a.getValue().startsWith("<", 4) ? "text/xml" : "application/json", a.getValue().substring(4));
					return;
				}
			if (this.tables.handle(ex, path, query, body))
				return;
			if (path.equals("/auth/o2/token"))
				tokenRoute(ex, body);
			else if (path.equals("/tokens/2021-03-01/restrictedDataToken"))
				rdtRoute(ex, body);
			else if (path.startsWith("/orders/v0/orders"))
				jsonOrders(ex, path, query, body);
			else if (path.startsWith("/reports/") || path.startsWith("/dl/"))
				this.reports.json(ex, path, query, body);
			else if (path.startsWith("/feeds/") || path.startsWith("/ul/") || path.startsWith("/fba/outbound/2020-07-01/fulfillmentOrders/") || path.startsWith("/listings/"))
				this.feeds.json(ex, path, query, body);
			else if (path.startsWith("/Orders/2013-09-01") || path.startsWith("/Reports/2009-01-01") || path.startsWith("/Feeds/2009-01-01"))
				xmlRoute(ex, path, query, body);
			else if (path.equals("/") && "GetSessionToken".equals(parseForm(query).get("Action")))
				stsRoute(ex, query, body);
			else if (path.equals("/AssumeDecoratedRoleWithSAML"))
				samlRoute(ex, body);
			else
				jsonError(ex, 404, "NotFound", "Resource " + path + " is not found.");
		}
		catch (Exception e)
		{
			jsonError(ex, 500, "InternalFailure", String.valueOf(e));
		}
	}

	// ---- token service ----

	private void tokenRoute(HttpExchange ex, byte[] body) throws IOException
	{
		Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
		String grant = form.getOrDefault("grant_type", "");
		if (!this.creds.get("clientId").asText().equals(form.get("client_id"))
				|| !this.creds.get("clientSecret").asText().equals(form.get("client_secret")))
		{
			oauthError(ex, 401, "invalid_client", "Client authentication failed");
			return;
		}
		String kind;
		if (grant.equals("refresh_token"))
		{
			if (!this.creds.get("refreshToken").asText().equals(form.get("refresh_token")))
			{
				oauthError(ex, 400, "invalid_grant", "The request has an invalid grant parameter : refresh_token");
				return;
			}
			kind = "access";
		}
		else if (grant.equals("client_credentials"))
		{
			if (isEmpty(form.get("scope")))
			{
				oauthError(ex, 400, "invalid_scope", "The request has an invalid parameter : scope");
				return;
			}
			kind = "grantless";
		}
		else
		{
			oauthError(ex, 400, "unsupported_grant_type", "The authorization grant type is not supported : " + grant);
			return;
		}
		// The token is stored with no age and is never checked for one, so it keeps working after
		// the 3600 seconds it advertises. The real token service's access tokens expire.
		String token = "Atza|" + UUID.randomUUID();
		this.tokens.put(token, kind);
		ObjectNode out = JSON.createObjectNode();
		out.put("access_token", token);
		out.put("token_type", "bearer");
		out.put("expires_in", 3600);
		send(ex, 200, "application/json", out.toString());
	}

	private void rdtRoute(HttpExchange ex, byte[] body) throws Exception
	{
		if (!checkJsonAuth(ex, body, false))
			return;
		JsonNode req = JSON.readTree(body);
		JsonNode res = req.path("restrictedResources");
		if (!res.isArray() || res.size() == 0)
		{
			jsonError(ex, 400, "InvalidInput", "restrictedResources is required.");
			return;
		}
		for (JsonNode r : res)
		{
			// Only order paths count as restricted here. The real token service also issues
			// restricted data tokens for other restricted operations.
			if (!r.path("path").asText().startsWith("/orders/v0/orders"))
			{
				jsonError(ex, 400, "InvalidInput", "Resource " + r.path("path").asText() + " is not restricted.");
				return;
			}
		}
		String token = "Atz.sprdt|" + UUID.randomUUID();
		this.tokens.put(token, "rdt");
		ObjectNode out = JSON.createObjectNode();
		out.put("restrictedDataToken", token);
		out.put("expiresIn", 3600);
		send(ex, 200, "application/json", out.toString());
	}

	// ---- JSON API ----

	/** Checks the access token and the version-4 signature; answers the error itself. */
	boolean checkJsonAuth(HttpExchange ex, byte[] body, boolean rdtAllowed) throws Exception
	{
		String token = ex.getRequestHeaders().getFirst("x-amz-access-token");
		String kind = token == null ? null : this.tokens.get(token);
		if (kind == null || (kind.equals("rdt") && !rdtAllowed))
		{
			jsonError(ex, 403, "Unauthorized", "Access to requested resource is denied.");
			return false;
		}
		String[] error = verifyV4(ex, body);
		if (error != null)
		{
			jsonError(ex, 403, error[0], error[1]);
			return false;
		}
		return true;
	}

	/**
	 * Checks a version-4 signature made with the stand-in's keys or with temporary keys it issued
	 * (which must come with their unexpired session token); returns { code, message } or null.
	 */
	private String[] verifyV4(HttpExchange ex, byte[] body) throws Exception
	{
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("AWS4-HMAC-SHA256 "))
			return new String[] { "MissingAuthenticationToken", "The request is not signed." };
		Map<String, String> parts = new TreeMap<String, String>();
		for (String p : auth.substring(17).split(","))
		{
			int eq = p.indexOf('=');
			if (eq > 0)
				parts.put(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
		}
		String[] scope = parts.getOrDefault("Credential", "").split("/");
		String secret = null;
		if (scope.length == 5 && scope[0].equals(this.creds.get("awsAccessKeyId").asText()))
			secret = this.creds.get("awsSecretKey").asText();
		else if (scope.length == 5 && this.temporary.containsKey(scope[0]))
		{
			String[] t = this.temporary.get(scope[0]);
			if (!t[1].equals(ex.getRequestHeaders().getFirst("x-amz-security-token")))
				return new String[] { "InvalidToken", "The security token included in the request is invalid." };
			if (Long.parseLong(t[2]) < System.currentTimeMillis())
				return new String[] { "ExpiredToken", "The security token included in the request is expired." };
			secret = t[0];
		}
		if (secret == null)
			return new String[] { "InvalidSignature", "The security token included in the request is invalid." };
		String signedHeaders = parts.getOrDefault("SignedHeaders", "");
		StringBuilder canonical = new StringBuilder();
		canonical.append(ex.getRequestMethod()).append('\n');
		canonical.append(ex.getRequestURI().getRawPath()).append('\n');
		canonical.append(canonicalQuery(ex.getRequestURI().getRawQuery())).append('\n');
		for (String h : signedHeaders.split(";"))
		{
			String v = ex.getRequestHeaders().getFirst(h);
			canonical.append(h).append(':').append(v == null ? "" : v.trim().replaceAll(" +", " ")).append('\n');
		}
		canonical.append('\n').append(signedHeaders).append('\n').append(hex(sha256(body)));
		// x-amz-date and the date in the credential scope only go into the string to sign; neither
		// is compared with the clock. The real service refuses a request signed too far from the
		// current time.
		String amzDate = ex.getRequestHeaders().getFirst("x-amz-date");
		String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope[1] + "/" + scope[2] + "/" + scope[3] + "/aws4_request\n"
				+ hex(sha256(canonical.toString().getBytes(StandardCharsets.UTF_8)));
		byte[] key = hmac(("AWS4" + secret).getBytes(StandardCharsets.UTF_8), scope[1]);
		key = hmac(key, scope[2]);
		key = hmac(key, scope[3]);
		key = hmac(key, "aws4_request");
		if (!hex(hmac(key, toSign)).equals(parts.get("Signature")))
			return new String[] { "InvalidSignature", "The request signature we calculated does not match the signature you provided." };
		if (this.temporary.containsKey(scope[0]))
			this.temporarySigned.incrementAndGet();
		return null;
	}

	// ---- temporary credentials ----

	/** Issues temporary keys valid for seconds; returns { access key, secret, session token, expiry ms }. */
	private String[] issue(long seconds)
	{
		String[] t = { "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(), UUID.randomUUID().toString(),
				"FwoG" + UUID.randomUUID(), String.valueOf(System.currentTimeMillis() + seconds * 1000) };
		this.temporary.put(t[0], new String[] { t[1], t[2], t[3] });
		return t;
	}

	private void stsRoute(HttpExchange ex, String rawQuery, byte[] body) throws Exception
	{
		String[] error = verifyV4(ex, body);
		if (error != null)
		{
			xmlError(ex, 403, error[0], error[1]);
			return;
		}
		Map<String, String> q = parseForm(rawQuery);
		long seconds = Long.parseLong(q.getOrDefault("DurationSeconds", "43200"));
		if (seconds < 900 || seconds > 129600)
		{
			xmlError(ex, 400, "ValidationError", "1 validation error detected: Value '" + seconds + "' at 'durationSeconds' failed to satisfy constraint.");
			return;
		}
		if (q.containsKey("SerialNumber") || q.containsKey("TokenCode"))
		{
			if (!this.creds.get("mfaSerial").asText().equals(q.get("SerialNumber")) || !this.creds.get("mfaCode").asText().equals(q.get("TokenCode")))
			{
				xmlError(ex, 403, "AccessDenied", "MultiFactorAuthentication failed with invalid MFA one time pass code.");
				return;
			}
		}
		String[] t = issue(seconds);
		send(ex, 200, "text/xml", "<GetSessionTokenResponse xmlns=\"https://sts.example/doc/2011-06-15/\"><GetSessionTokenResult><Credentials><SessionToken>" + t[2]
				+ "</SessionToken><SecretAccessKey>" + t[1] + "</SecretAccessKey><Expiration>" + Instant.ofEpochMilli(Long.parseLong(t[3])).toString().replaceAll("\\.\\d+", "")
				+ "</Expiration><AccessKeyId>" + t[0] + "</AccessKeyId></Credentials></GetSessionTokenResult><ResponseMetadata><RequestId>" + UUID.randomUUID()
				+ "</RequestId></ResponseMetadata></GetSessionTokenResponse>");
	}

	private void samlRoute(HttpExchange ex, byte[] body) throws Exception
	{
		JsonNode req = JSON.readTree(body);
		ObjectNode out = JSON.createObjectNode();
		if (!this.creds.get("roleArn").asText().equals(req.path("RoleArn").asText()) || !this.creds.get("principalArn").asText().equals(req.path("PrincipalArn").asText()))
		{
			out.put("__type", "AccessDeniedException");
			out.put("Message", "The role or principal is not trusted for this assertion.");
			send(ex, 403, "application/json", out.toString());
			return;
		}
		// The assertion is base64 XML whose Conditions give NotOnOrAfter and whose Role attribute
		// names the role and principal asked for.
		org.w3c.dom.Document doc = null;
		// The assertion's XML signature is never checked; only its NotOnOrAfter and Role values
		// are. The real SAML exchange refuses an assertion that is unsigned or wrongly signed.
		try
		{
			javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(req.path("SAMLAssertion").asText())));
		}
		catch (Exception e)
		{
			// not an assertion: refused below
		}
		org.w3c.dom.NodeList conditions = doc == null ? null : doc.getElementsByTagNameNS("*", "Conditions");
		String notAfter = conditions == null || conditions.getLength() == 0 ? "" : ((org.w3c.dom.Element) conditions.item(0)).getAttribute("NotOnOrAfter");
		boolean named = false;
		org.w3c.dom.NodeList values = doc == null ? null : doc.getElementsByTagNameNS("*", "AttributeValue");
		for (int i = 0; values != null && i < values.getLength(); i++)
			named |= values.item(i).getTextContent().trim().equals(req.path("RoleArn").asText() + "," + req.path("PrincipalArn").asText());
		if (notAfter.isEmpty() || !named || !Instant.parse(notAfter).isAfter(Instant.now()))
		{
			out.put("__type", notAfter.isEmpty() || !named ? "InvalidInputException" : "ExpiredTokenException");
			out.put("Message", notAfter.isEmpty() || !named ? "The SAML assertion is not valid." : "The SAML assertion expired at " + notAfter + ".");
			send(ex, 400, "application/json", out.toString());
			return;
		}
		String[] t = issue(3600);
		out.put("AccessKeyId", t[0]);
		out.put("SecretAccessKey", t[1]);
		out.put("SessionToken", t[2]);
		out.put("Expiration", Long.parseLong(t[3]) / 1000);
		send(ex, 200, "application/json", out.toString());
	}

	private void jsonOrders(HttpExchange ex, String path, String rawQuery, byte[] body) throws Exception
	{
		if (!checkJsonAuth(ex, body, true))
			return;
		boolean rdt = "rdt".equals(this.tokens.get(ex.getRequestHeaders().getFirst("x-amz-access-token")));
		Map<String, String> q = parseForm(rawQuery);
		String rest = path.substring("/orders/v0/orders".length());
		String[] seg = rest.isEmpty() || rest.equals("/") ? new String[0] : rest.substring(1).split("/");
		String id = seg.length > 0 ? decode(seg[0]) : q.get("AmazonOrderId");
		ObjectNode payload = JSON.createObjectNode();
		if ((seg.length > 1 && seg[1].equals("orderItems")) || (seg.length == 1 && seg[0].equals("orderItems")))
		{
			Page page;
			if (q.containsKey("NextToken"))
			{
				page = this.pages.remove(q.get("NextToken"));
				if (page == null || !page.kind.equals("items"))
				{
					jsonError(ex, 400, "InvalidInput", "Invalid NextToken.");
					return;
				}
			}
			else
			{
				if (seg.length == 1)
					id = q.get("AmazonOrderId");
				JsonNode order = findOrder(id);
				if (order == null)
				{
					jsonError(ex, 404, "NotFound", "Invalid AmazonOrderId: " + id);
					return;
				}
				page = new Page();
				page.kind = "items";
				page.orderId = id;
				page.rows = new ArrayList<JsonNode>();
				for (JsonNode item : order.get("items"))
					page.rows.add(item);
			}
			payload.put("AmazonOrderId", page.orderId);
			ArrayNode items = payload.putArray("OrderItems");
			String next = takePage(page, items);
			if (next != null)
				payload.put("NextToken", next);
		}
		else if (id != null)
		{
			JsonNode order = findOrder(id);
			if (order == null)
			{
				jsonError(ex, 404, "NotFound", "Invalid AmazonOrderId: " + id);
				return;
			}
			payload = orderJson(order, rdt);
		}
		else
		{
			Page page;
			if (q.containsKey("NextToken"))
			{
				page = this.pages.remove(q.get("NextToken"));
				if (page == null || !page.kind.equals("orders"))
				{
					jsonError(ex, 400, "InvalidInput", "Invalid NextToken.");
					return;
				}
			}
			else
			{
				if (isEmpty(q.get("MarketplaceIds")))
				{
					jsonError(ex, 400, "InvalidInput", "MarketplaceIds is required.");
					return;
				}
				if (isEmpty(q.get("CreatedAfter")) == isEmpty(q.get("LastUpdatedAfter")) || !isEmpty(q.get("CreatedBefore")) && !isEmpty(q.get("LastUpdatedAfter")))
				{
					jsonError(ex, 400, "InvalidInput", "Exactly one of CreatedAfter and LastUpdatedAfter must be specified, and CreatedBefore not with LastUpdatedAfter.");
					return;
				}
				page = new Page();
				page.kind = "orders";
				page.rows = filterOrders(q.get("MarketplaceIds"), q.get("CreatedAfter"), q.get("CreatedBefore"), q.get("LastUpdatedAfter"),
						q.get("LastUpdatedBefore"), q.get("OrderStatuses"), q.get("FulfillmentChannels"), q.get("PaymentMethods"),
						q.get("BuyerEmail"), q.get("SellerOrderId"), q.get("AmazonOrderIds"));
				sortOrders(page.rows, q.get("SortOrder"));
			}
			ArrayNode list = JSON.createArrayNode();
			String next = takePage(page, list);
			ArrayNode out = payload.putArray("Orders");
			for (JsonNode o : list)
				out.add(orderJson(o, rdt));
			if (next != null)
				payload.put("NextToken", next);
		}
		ObjectNode resp = JSON.createObjectNode();
		resp.set("payload", payload);
		send(ex, 200, "application/json", resp.toString());
	}

	private ObjectNode orderJson(JsonNode order, boolean withBuyerInfo)
	{
		ObjectNode o = ((ObjectNode) order).deepCopy();
		o.remove("items");
		if (!withBuyerInfo)
			o.remove("BuyerInfo");
		return o;
	}

	// ---- XML API ----

	private void xmlRoute(HttpExchange ex, String path, String rawQuery, byte[] body) throws Exception
	{
		Map<String, String> p = xmlParams(ex, path, rawQuery, body);
		if (p == null)
			return;
		String action = p.get("Action");
		if (path.startsWith("/Reports/") && this.reports.xml(ex, action, p))
			return;
		if (path.startsWith("/Feeds/") && this.feeds.xml(ex, action, p, body))
			return;
		xmlOrders(ex, p, action);
	}

	/** The XML API's parameters once the keys and the signature check out; null after answering the error. */
	Map<String, String> xmlParams(HttpExchange ex, String path, String rawQuery, byte[] body) throws Exception
	{
		Map<String, String> p = parseForm(rawQuery);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded"))
			p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
		for (String required : new String[] { "AWSAccessKeyId", "SellerId", "Signature", "SignatureVersion", "SignatureMethod", "Timestamp", "Action" })
		{
			if (isEmpty(p.get(required)))
			{
				xmlError(ex, 400, "MissingParameter", "The request must contain the parameter " + required + ".");
				return null;
			}
		}
		if (!p.get("AWSAccessKeyId").equals(this.creds.get("awsAccessKeyId").asText()))
		{
			xmlError(ex, 401, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
			return null;
		}
		// Timestamp only has to be present and is never compared with the clock. The real XML API
		// refuses a request whose Timestamp is too old.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet())
		{
			if (e.getKey().equals("Signature"))
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		String host = ex.getRequestHeaders().getFirst("Host").toLowerCase();
		String toSign = ex.getRequestMethod() + "\n" + host + "\n" + (path.isEmpty() ? "/" : path) + "\n" + sb;
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(this.creds.get("awsSecretKey").asText().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
		if (!expected.equals(p.get("Signature")))
		{
			xmlError(ex, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
			return null;
		}
		if (!p.get("SellerId").equals(this.creds.get("sellerId").asText())
				|| (p.containsKey("MWSAuthToken") && !p.get("MWSAuthToken").equals(this.creds.get("mwsAuthToken").asText())))
		{
			xmlError(ex, 401, "AccessDenied", "Access denied for SellerId " + p.get("SellerId") + ".");
			return null;
		}
		return p;
	}

	private void xmlOrders(HttpExchange ex, Map<String, String> p, String action) throws Exception
	{
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\"?><").append(action).append("Response xmlns=\"https://mws.example/Orders/2013-09-01\"><")
				.append(action).append("Result>");
		if (action.equals("ListOrders") || action.equals("ListOrderItems") || action.endsWith("ByNextToken"))
		{
			Page page;
			if (action.endsWith("ByNextToken"))
			{
				page = this.pages.remove(p.getOrDefault("NextToken", ""));
				if (page == null || !action.startsWith(page.kind.equals("orders") ? "ListOrders" : "ListOrderItems"))
				{
					xmlError(ex, 400, "InvalidParameterValue", "Invalid NextToken.");
					return;
				}
			}
			else if (action.equals("ListOrders"))
			{
				if (isEmpty(p.get("MarketplaceId.Id.1")))
				{
					xmlError(ex, 400, "MissingParameter", "The request must contain the parameter MarketplaceId.Id.1.");
					return;
				}
				if (isEmpty(p.get("CreatedAfter")) == isEmpty(p.get("LastUpdatedAfter")) || !isEmpty(p.get("CreatedBefore")) && !isEmpty(p.get("LastUpdatedAfter")))
				{
					xmlError(ex, 400, "InvalidParameterValue", "Exactly one of CreatedAfter and LastUpdatedAfter must be specified, and CreatedBefore not with LastUpdatedAfter.");
					return;
				}
				page = new Page();
				page.kind = "orders";
				page.rows = filterOrders(numbered(p, "MarketplaceId.Id"), p.get("CreatedAfter"), p.get("CreatedBefore"), p.get("LastUpdatedAfter"),
						p.get("LastUpdatedBefore"), numbered(p, "OrderStatus.Status"), numbered(p, "FulfillmentChannel.Channel"),
						numbered(p, "PaymentMethod.Method"), p.get("BuyerEmail"), p.get("SellerOrderId"), null);
			}
			else
			{
				JsonNode order = findOrder(p.get("AmazonOrderId"));
				if (order == null)
				{
					xmlError(ex, 400, "InvalidParameterValue", "Invalid AmazonOrderId: " + p.get("AmazonOrderId"));
					return;
				}
				page = new Page();
				page.kind = "items";
				page.orderId = p.get("AmazonOrderId");
				page.rows = new ArrayList<JsonNode>();
				for (JsonNode item : order.get("items"))
					page.rows.add(item);
			}
			ArrayNode list = JSON.createArrayNode();
			String next = takePage(page, list);
			if (next != null)
				xml.append("<NextToken>").append(next).append("</NextToken>");
			if (page.kind.equals("orders"))
			{
				xml.append("<Orders>");
				for (JsonNode o : list)
					appendXml(xml, "Order", o);
				xml.append("</Orders>");
			}
			else
			{
				xml.append("<AmazonOrderId>").append(page.orderId).append("</AmazonOrderId><OrderItems>");
				for (JsonNode o : list)
					appendXml(xml, "OrderItem", o);
				xml.append("</OrderItems>");
			}
		}
		else if (action.equals("GetOrder"))
		{
			xml.append("<Orders>");
			for (String id : numbered(p, "AmazonOrderId.Id").split(","))
			{
				JsonNode order = findOrder(id);
				if (order != null)
					appendXml(xml, "Order", order);
			}
			xml.append("</Orders>");
		}
		else
		{
			xmlError(ex, 400, "InvalidAction", "The action " + action + " is not valid for this endpoint.");
			return;
		}
		xml.append("</").append(action).append("Result><ResponseMetadata><RequestId>").append(UUID.randomUUID())
				.append("</RequestId></ResponseMetadata></").append(action).append("Response>");
		send(ex, 200, "text/xml", xml.toString());
	}

	/** Writes a JSON object as XML; BuyerInfo's fields sit on the order itself in this API. */
	static void appendXml(StringBuilder xml, String name, JsonNode node)
	{
		if (name.equals("items"))
			return;
		if (name.equals("BuyerInfo"))
		{
			node.fields().forEachRemaining(e -> appendXml(xml, e.getKey(), e.getValue()));
			return;
		}
		xml.append('<').append(name).append('>');
		if (node.isObject())
			node.fields().forEachRemaining(e -> appendXml(xml, e.getKey(), e.getValue()));
		else
			xml.append(node.asText().replace("&", "&amp;").replace("<", "&lt;"));
		xml.append("</").append(name).append('>');
	}

	/** Joins MWS-style numbered parameters name.1, name.2, ... into "a,b"; null when none. */
	static String numbered(Map<String, String> p, String name)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 1; p.containsKey(name + "." + i); i++)
			sb.append(sb.length() > 0 ? "," : "").append(p.get(name + "." + i));
		return sb.length() == 0 ? null : sb.toString();
	}

	// ---- store ----

	private JsonNode findOrder(String id)
	{
		for (JsonNode o : this.orders)
			if (o.get("AmazonOrderId").asText().equals(id))
				return o;
		return null;
	}

	private List<JsonNode> filterOrders(String marketplaces, String createdAfter, String createdBefore, String updatedAfter,
			String updatedBefore, String statuses, String channels, String payments, String email, String sellerOrderId, String ids)
	{
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode o : this.orders)
		{
			Instant purchased = Instant.parse(o.get("PurchaseDate").asText());
			Instant updated = Instant.parse(o.get("LastUpdateDate").asText());
			if (!inList(marketplaces, o.get("MarketplaceId").asText()) || !inList(statuses, o.get("OrderStatus").asText())
					|| !inList(channels, o.get("FulfillmentChannel").asText()) || !inList(payments, o.get("PaymentMethod").asText())
					|| !inList(ids, o.get("AmazonOrderId").asText()) || !inList(sellerOrderId, o.get("SellerOrderId").asText())
					|| !inList(email, o.path("BuyerInfo").path("BuyerEmail").asText()))
				continue;
			if ((!isEmpty(createdAfter) && purchased.isBefore(Instant.parse(createdAfter)))
					|| (!isEmpty(createdBefore) && purchased.isAfter(Instant.parse(createdBefore)))
					|| (!isEmpty(updatedAfter) && updated.isBefore(Instant.parse(updatedAfter)))
					|| (!isEmpty(updatedBefore) && updated.isAfter(Instant.parse(updatedBefore))))
				continue;
			out.add(o);
		}
		return out;
	}

	private static void sortOrders(List<JsonNode> rows, String order)
	{
		if (isEmpty(order))
			return;
		Comparator<JsonNode> c = Comparator.comparing(o -> Instant.parse(o.get("PurchaseDate").asText()));
		rows.sort(order.equalsIgnoreCase("DESC") ? c.reversed() : c);
	}

	private static boolean inList(String list, String value)
	{
		if (isEmpty(list))
			return true;
		for (String v : list.split(","))
			if (v.trim().equals(value))
				return true;
		return false;
	}

	/** Moves one page of rows into out; returns the next token, or null on the last page. */
	private String takePage(Page page, ArrayNode out)
	{
		int n = Math.min(this.pageSize, page.rows.size());
		for (int i = 0; i < n; i++)
			out.add(page.rows.remove(0));
		if (page.rows.isEmpty())
			return null;
		String token = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
		this.pages.put(token, page);
		return token;
	}

	// ---- helpers ----

	static void jsonError(HttpExchange ex, int status, String code, String message) throws IOException
	{
		ObjectNode err = JSON.createObjectNode();
		ObjectNode e = err.putArray("errors").addObject();
		e.put("code", code);
		e.put("message", message);
		e.put("details", "");
		send(ex, status, "application/json", err.toString());
	}

	private static void oauthError(HttpExchange ex, int status, String code, String message) throws IOException
	{
		ObjectNode err = JSON.createObjectNode();
		err.put("error_description", message);
		err.put("error", code);
		send(ex, status, "application/json", err.toString());
	}

	static void xmlError(HttpExchange ex, int status, String code, String message) throws IOException
	{
		send(ex, status, "text/xml", "<?xml version=\"1.0\"?><ErrorResponse xmlns=\"https://mws.example/\"><Error><Type>Sender</Type><Code>"
				+ code + "</Code><Message>" + message + "</Message></Error><RequestID>" + UUID.randomUUID() + "</RequestID></ErrorResponse>");
	}

	static void send(HttpExchange ex, int status, String type, String text) throws IOException
	{
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(b);
		}
	}

	static Map<String, String> parseForm(String raw)
	{
		Map<String, String> m = new TreeMap<String, String>();
		if (raw == null || raw.isEmpty())
			return m;
		for (String pair : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq < 0)
				m.put(decode(pair), "");
			else
				m.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
		return m;
	}

	private static String canonicalQuery(String raw)
	{
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : parseForm(raw).entrySet())
			sorted.put(encode(e.getKey()), encode(e.getValue()));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}

	private static String decode(String s)
	{
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** RFC 3986 percent-encoding: only A-Z a-z 0-9 - _ . ~ stay as they are. */
	private static String encode(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8))
		{
			char c = (char) (b & 0xff);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~')
				sb.append(c);
			else
				sb.append('%').append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	private static byte[] sha256(byte[] data) throws Exception
	{
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	private static byte[] hmac(byte[] key, String data) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	private static String hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	/**
	 * Starts the stand-in and prints its base URL. With --sqlline, also starts sqlline connected
	 * to it through the driver, with the stand-in's keys; the stand-in stops when sqlline exits.
	 */
	public static void main(String[] args) throws Exception
	{
		boolean sqlline = false;
		int port = 0;
		for (String a : args)
		{
			if (a.equals("--sqlline"))
				sqlline = true;
			else
				port = Integer.parseInt(a);
		}
		MarketplaceStub stub = new MarketplaceStub(new File("stubs/marketplace-data.json"), port);
		System.out.println("Marketplace stand-in listening at " + stub.getBaseUrl());
		if (!sqlline)
			return;
		JsonNode c = stub.getCredentials();
		String schema = System.getProperty("schema", "SellingPartner");
		String url = "jdbc:amazonmarketplace:Schema=" + schema + ";OAuthClientId=" + c.get("clientId").asText()
				+ ";OAuthClientSecret=" + c.get("clientSecret").asText() + ";OAuthRefreshToken=" + c.get("refreshToken").asText()
				+ ";AWSAccessKeyId=" + c.get("awsAccessKeyId").asText() + ";AWSSecretKey=" + c.get("awsSecretKey").asText()
				+ ";SellerId=" + c.get("sellerId").asText() + ";MWSAuthToken=" + c.get("mwsAuthToken").asText()
				+ ";Other=\"MarketplaceBaseURL=" + stub.getBaseUrl() + "\"";
		System.out.println("Connecting sqlline with " + url);
		Class.forName("sqlline.SqlLine").getMethod("main", String[].class).invoke(null,
				(Object) new String[] { "-d", "cdata.jdbc.amazonmarketplace.AmazonMarketplaceDriver", "-u", url, "-n", "", "-p", "" });
		stub.stop();
		System.exit(0);
	}
}
