/*
 * STAND-IN SERVER part, not part of the driver: the marketplace's other table routes, served by
 * MarketplaceStub. Each route in stubs/table-data.json names a JSON API path (with {name}
 * segments) or an XML API action, the parameters it requires, the store rows it serves and the
 * shape of its answer. Answers are computed from the request: rows filtered by the parameters
 * (lists, date and number bounds, path segments, body fields), paged with next tokens, lists
 * longer than the route allows refused; grantless routes take only grantless tokens, the others
 * only seller tokens; a PUT route applies its body to the rows it matches, a "rate" route answers
 * a request value times the row's rate. Order metrics are computed from the orders of the main
 * store.
 */
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class TableRoutes
{
	private static final ObjectMapper JSON = new ObjectMapper();
	private final MarketplaceStub stub;
	private final List<JsonNode> routes = new ArrayList<JsonNode>();
	/** Next tokens: value to the rows still to come. */
	private final Map<String, List<JsonNode>> pages = new ConcurrentHashMap<String, List<JsonNode>>();
	/** The exchange being answered, for the error answers. */
	private final ThreadLocal<HttpExchange> current = new ThreadLocal<HttpExchange>();

	TableRoutes(MarketplaceStub stub, File data) throws IOException
	{
		this.stub = stub;
		if (data.exists())
			JSON.readTree(data).get("routes").forEach(this.routes::add);
	}

	/** Answers the request when a route serves it; false when none does. */
	boolean handle(HttpExchange ex, String path, String rawQuery, byte[] body) throws Exception
	{
		// Only a form body (the XML API's) names an action.
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		boolean form = type == null || type.startsWith("application/x-www-form-urlencoded");
		String action = form ? MarketplaceStub.parseForm(new String(body, StandardCharsets.UTF_8)).getOrDefault("Action", "") : "";
		for (JsonNode r : this.routes)
		{
			if (r.has("action"))
			{
				if (path.replaceAll("/$", "").equals(r.get("path").asText())
						&& (action.equals(r.get("action").asText()) || action.equals(r.get("action").asText() + "ByNextToken")))
				{
					xml(ex, r, path, rawQuery, body, action);
					return true;
				}
				continue;
			}
			Map<String, String> p = match(r.get("path").asText(), path);
			// A route with "if" serves only the requests that carry that query parameter.
			if (p != null && ex.getRequestMethod().equals(r.path("method").asText("GET"))
					&& (!r.has("if") || MarketplaceStub.parseForm(rawQuery).containsKey(r.get("if").asText())))
			{
				json(ex, r, p, rawQuery, body);
				return true;
			}
		}
		return false;
	}

	/** The store row of the route for path whose field holds value (the one that route serves), or null. */
	ObjectNode row(String path, String field, String value)
	{
		for (JsonNode r : this.routes)
			if (r.path("path").asText().equals(path))
				for (JsonNode row : r.path("rows"))
					if (row.path(field).asText().equals(value))
						return (ObjectNode) row;
		return null;
	}

	/** The path's {name} segments by name, or null when path does not fit pattern. */
	private static Map<String, String> match(String pattern, String path)
	{
		String[] a = pattern.split("/"), b = path.split("/");
		if (a.length != b.length)
			return null;
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < a.length; i++)
		{
			if (a[i].startsWith("{"))
				p.put(a[i].substring(1, a[i].length() - 1), URLDecoder.decode(b[i], StandardCharsets.UTF_8));
			else if (!a[i].equals(b[i]))
				return null;
		}
		return p;
	}

	private void json(HttpExchange ex, JsonNode r, Map<String, String> p, String rawQuery, byte[] body) throws Exception
	{
		this.current.set(ex);
		String kind = this.stub.tokenKind(ex);
		if (kind != null && !kind.equals(r.path("grantless").asBoolean() ? "grantless" : "access"))
		{
			MarketplaceStub.jsonError(ex, 403, "Unauthorized", "Access to requested resource is denied.");
			return;
		}
		if (!this.stub.checkJsonAuth(ex, body, false))
			return;
		p.putAll(MarketplaceStub.parseForm(rawQuery));
		JsonNode in = body.length == 0 ? JSON.createObjectNode() : JSON.readTree(body);
		for (JsonNode h : r.path("headers"))
			p.put(h.asText(), ex.getRequestHeaders().getFirst(h.asText()));
		List<JsonNode> rows = next(r, p, in);
		if (rows == null)
			return;
		// A route with "apply" updates its rows: the body's fields at that path replace theirs.
		if (r.has("apply"))
			rows.forEach(row -> ((ObjectNode) row).setAll((ObjectNode) in.at(r.get("apply").asText())));
		// A route with "rate" answers at its "to" path the request's value at "from" times the row's rate.
		if (r.has("rate"))
		{
			BigDecimal from = new BigDecimal(value(p, in, r.at("/rate/from").asText()));
			rows.replaceAll(row -> put(row.deepCopy(), r.at("/rate/to").asText(), JSON.getNodeFactory().numberNode(from.multiply(row.get("rate").decimalValue()).setScale(2, RoundingMode.HALF_UP))));
		}
		ObjectNode out = JSON.createObjectNode();
		if (r.has("one"))
		{
			if (rows.isEmpty())
			{
				MarketplaceStub.jsonError(ex, 404, "NotFound", "The requested resource was not found.");
				return;
			}
			if (r.get("one").asText().isEmpty())
				out = (ObjectNode) rows.get(0);
			else
				put(out, r.get("one").asText(), rows.get(0));
		}
		else if (r.has("when"))
		{
			// Rows whose "when" field is true go to the list, the others to "rest".
			ArrayNode yes = JSON.createArrayNode(), no = JSON.createArrayNode();
			for (JsonNode row : rows)
				(row.path(r.get("when").asText()).asBoolean() ? yes : no).add(row);
			put(out, r.get("list").asText(), yes);
			put(out, r.get("rest").asText(), no);
		}
		else
		{
			// A list parameter may pick another list path (rows looked up by ASIN rather than SKU).
			String list = r.get("list").asText();
			for (Map.Entry<String, JsonNode> b : (Iterable<Map.Entry<String, JsonNode>>) () -> r.path("listBy").fields())
				if (value(p, in, b.getKey()) != null)
					list = b.getValue().asText();
			if (!r.has("next"))
				put(out, list, JSON.valueToTree(rows));
			else
			{
				String token = page(rows, out, list);
				if (token != null)
					put(out, r.get("next").asText(), out.textNode(token));
			}
		}
		MarketplaceStub.send(ex, 200, "application/json", out.toString());
	}

	/**
	 * The rows of this request: the rest of a listing when it carries the route's next token,
	 * else the route's rows for its parameters. Null after answering an error.
	 */
	private List<JsonNode> next(JsonNode r, Map<String, String> p, JsonNode in) throws Exception
	{
		String token = r.has("action") ? "NextToken" : r.path("token").asText("NextToken");
		boolean xml = r.has("action");
		if (p.containsKey(token))
		{
			List<JsonNode> rows = this.pages.remove(p.get(token));
			if (rows == null)
				error(xml, "InvalidParameterValue", "Invalid " + token + ".");
			return rows;
		}
		for (JsonNode name : r.path("required"))
		{
			if (value(p, in, name.asText()) == null)
				return error(xml, "MissingParameter", "The request must contain the parameter " + name.asText() + ".");
		}
		for (Map.Entry<String, JsonNode> max : (Iterable<Map.Entry<String, JsonNode>>) () -> r.path("max").fields())
		{
			String v = value(p, in, max.getKey());
			if (v != null && v.split(",").length > max.getValue().asInt())
				return error(xml, "InvalidInput", "At most " + max.getValue().asInt() + " values are allowed in " + max.getKey() + ".");
		}
		if (r.has("metrics"))
			return metrics(p.get("interval"), p.get("granularity"), p.get("marketplaceIds"));
		JsonNode source = r.get("rows");
		for (JsonNode o : this.routes)
			if (source.isTextual() && source.asText().equals(o.path("name").asText()))
				source = o.get("rows");
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode row : source)
		{
			boolean keep = true;
			for (Map.Entry<String, JsonNode> m : (Iterable<Map.Entry<String, JsonNode>>) () -> r.path("match").fields())
			{
				String v = value(p, in, m.getKey()), field = m.getValue().asText();
				if (v == null)
					continue;
				if (field.startsWith("$"))
					field = String.valueOf(value(p, in, field.substring(1))).toLowerCase();
				if (field.startsWith(">") || field.startsWith("<"))
				{
					// A bound holds for each value given (dates, or numbers such as weights).
					for (String bound : v.split(","))
					{
						int c = compare(row.at("/" + field.substring(1)).asText(), bound);
						keep &= field.startsWith(">") ? c >= 0 : c <= 0;
					}
				}
				else if (row.at("/" + field).isArray())
				{
					// A list in the row must hold every value given.
					List<String> has = new ArrayList<String>();
					row.at("/" + field).forEach(x -> has.add(x.asText()));
					keep &= has.containsAll(Arrays.asList(v.split(",")));
				}
				else
					keep &= Arrays.asList(v.split(",")).contains(row.at("/" + field).asText());
			}
			if (keep)
				out.add(r.has("pick") ? row.at("/" + r.get("pick").asText()) : row);
		}
		return out;
	}

	private List<JsonNode> error(boolean xml, String code, String message) throws IOException
	{
		if (xml)
			MarketplaceStub.xmlError(this.current.get(), 400, code, message);
		else
			MarketplaceStub.jsonError(this.current.get(), 400, code, message);
		return null;
	}

	/** A parameter from the query or path, else the body field at that path (arrays joined by commas). */
	private static String value(Map<String, String> p, JsonNode in, String name)
	{
		String v = p.get(name);
		JsonNode n = in.at("/" + name);
		// A path "list/*/field" is the field of each element of the body's list.
		int each = name.indexOf("/*/");
		if (each > 0)
		{
			ArrayNode fields = JSON.createArrayNode();
			in.at("/" + name.substring(0, each)).forEach(i -> fields.add(i.at(name.substring(each + 2))));
			n = fields;
		}
		if (v == null && n.isArray())
		{
			List<String> items = new ArrayList<String>();
			n.forEach(i -> items.add(i.asText()));
			v = String.join(",", items);
		}
		else if (v == null && !n.isMissingNode())
			v = n.isValueNode() ? n.asText() : n.toString();
		return v == null || v.isEmpty() ? null : v;
	}

	/** A store date is a time, or an age before now ("-P2D"). */
	private static Instant time(String s)
	{
		return s.isEmpty() ? Instant.EPOCH : s.startsWith("-P") ? Instant.now().plus(Duration.parse(s)) : OffsetDateTime.parse(s).toInstant();
	}

	private static int compare(String a, String b)
	{
		return a.matches("-?[0-9.]+") ? new BigDecimal(a).compareTo(new BigDecimal(b)) : time(a).compareTo(time(b));
	}

	/** Moves one page of rows to path in out; returns the next token, or null on the last page. */
	private String page(List<JsonNode> rows, ObjectNode out, String path)
	{
		ArrayNode list = JSON.createArrayNode();
		int n = Math.min(this.stub.pageSize, rows.size());
		rows.subList(0, n).forEach(list::add);
		if (path.isEmpty())
			out.set("rows", list);
		else
			put(out, path, list);
		if (n == rows.size())
			return null;
		String token = UUID.randomUUID().toString();
		this.pages.put(token, new ArrayList<JsonNode>(rows.subList(n, rows.size())));
		return token;
	}

	private static JsonNode put(ObjectNode out, String path, JsonNode value)
	{
		String[] s = path.split("/");
		ObjectNode cur = out;
		for (int i = 0; i < s.length - 1; i++)
			cur = cur.has(s[i]) ? (ObjectNode) cur.get(s[i]) : cur.putObject(s[i]);
		cur.set(s[s.length - 1], value);
		return out;
	}

	/**
	 * Sales metrics over the interval "start--end": one bucket for granularity Total, one per
	 * day for Day, each summing the items of the orders placed in it in the given marketplaces.
	 */
	private List<JsonNode> metrics(String interval, String granularity, String marketplaces) throws IOException
	{
		String[] bounds = interval.split("--");
		if (bounds.length != 2 || !(granularity.equals("Total") || granularity.equals("Day")))
		{
			error(false, "InvalidInput", "Invalid interval or granularity: " + interval + ", " + granularity + ".");
			return null;
		}
		Instant start = time(bounds[0]), end = time(bounds[1]);
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (Instant from = start; from.isBefore(end);)
		{
			Instant to = granularity.equals("Total") ? end : from.plus(1, ChronoUnit.DAYS);
			int units = 0, items = 0, orders = 0;
			BigDecimal sales = BigDecimal.ZERO;
			for (JsonNode o : this.stub.orders)
			{
				Instant at = time(o.get("PurchaseDate").asText());
				if (at.isBefore(from) || !at.isBefore(to) || !Arrays.asList(marketplaces.split(",")).contains(o.get("MarketplaceId").asText()))
					continue;
				orders++;
				for (JsonNode i : o.get("items"))
				{
					items++;
					units += i.get("QuantityOrdered").asInt();
					sales = sales.add(new BigDecimal(i.get("ItemPrice").get("Amount").asText()));
				}
			}
			if (granularity.equals("Total") || orders > 0)
			{
				ObjectNode m = JSON.createObjectNode();
				m.put("interval", from + "--" + to);
				m.put("unitCount", units);
				m.put("orderItemCount", items);
				m.put("orderCount", orders);
				m.putObject("totalSales").put("amount", sales.toPlainString()).put("currencyCode", "USD");
				out.add(m);
			}
			from = to;
		}
		return out;
	}

	private void xml(HttpExchange ex, JsonNode r, String path, String rawQuery, byte[] body, String action) throws Exception
	{
		this.current.set(ex);
		Map<String, String> p = this.stub.xmlParams(ex, path, rawQuery, body);
		if (p == null)
			return;
		synchronized (this.stub.requests)
		{
			this.stub.requests.add(action + " " + p);
		}
		// Numbered parameters (name.1, name.2, ...) are matched as one list "a,b".
		for (String k : new ArrayList<String>(p.keySet()))
			if (k.endsWith(".1"))
				p.put(k.substring(0, k.length() - 2), MarketplaceStub.numbered(p, k.substring(0, k.length() - 2)));
		List<JsonNode> rows = next(r, p, JSON.createObjectNode());
		if (rows == null)
			return;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><" + action + "Response xmlns=\"https://mws.example/\">");
		String[] list = r.get("list").asText().split("/");
		if (r.has("each"))
		{
			// One result per requested identifier, with its status.
			for (String id : p.get(r.get("each").asText()).split(","))
			{
				JsonNode row = null;
				for (JsonNode o : rows)
					if (r.path("keys").has(p.get("IdType")) && o.at("/" + r.path("keys").get(p.get("IdType")).asText()).asText().equals(id))
						row = o;
				xml.append("<" + action + "Result Id=\"" + id + "\" IdType=\"" + p.get("IdType") + "\" status=\"" + (row == null ? "ClientError\">" : "Success\">"));
				if (row == null)
					xml.append("<Error><Code>InvalidParameterValue</Code><Message>Invalid identifier " + id + "</Message></Error>");
				else
					xmlList(xml, list, List.of(row));
				xml.append("</" + action + "Result>");
			}
		}
		else
		{
			xml.append("<" + action + "Result>");
			ObjectNode out = JSON.createObjectNode();
			String token = page(rows, out, "");
			if (token != null)
				xml.append("<NextToken>" + token + "</NextToken>");
			List<JsonNode> shown = new ArrayList<JsonNode>();
			out.get("rows").forEach(shown::add);
			xmlList(xml, list, shown);
			xml.append("</" + action + "Result>");
		}
		xml.append("<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>");
		MarketplaceStub.send(ex, 200, "text/xml", xml.toString());
	}

	/** The rows as elements named by the path's last step, inside elements of its other steps. */
	private static void xmlList(StringBuilder xml, String[] path, List<JsonNode> rows)
	{
		for (int i = 0; i < path.length - 1; i++)
			xml.append('<').append(path[i]).append('>');
		for (JsonNode row : rows)
			MarketplaceStub.appendXml(xml, path[path.length - 1], row);
		for (int i = path.length - 2; i >= 0; i--)
			xml.append("</").append(path[i]).append('>');
	}
}
