/*
 * STAND-IN SERVER part, not part of the driver: the feed routes of MarketplaceStub, and the
 * fulfillment-return route of the JSON procedures.
 * JSON API: POST /feeds/2021-06-30/documents (a document and its upload URL on this server),
 * PUT /ul/{id} (unsigned upload, stored), POST .../feeds (the uploaded envelope is processed into
 * a result), GET .../feeds (by feedId, or the list by feedTypes), DELETE .../feeds/{id} (cancel),
 * GET .../documents/{resultFeedDocumentId} (a link on this server) and GET /ul/{that id} (the
 * feed's processing report, as GetFeedSubmissionResult gives it);
 * PUT /fba/outbound/2020-07-01/fulfillmentOrders/{id}/return (needs x-amzn-IdempotencyKey; a key
 * seen before gets the first answer again); PATCH /listings/2021-08-01/items/{seller}/{sku} (a JSON
 * patch of /attributes/..., applied to the attributes of the listing that the GET route of
 * TableRoutes serves).
 * XML API (Feeds/2009-01-01): SubmitFeed (the envelope is the body), GetFeedSubmissionResult (the
 * processing report) and CancelFeedSubmissions.
 * Processing: each Message must hold SKU (order feeds: AmazonOrderID; carton contents: ShipmentId);
 * an Inventory message's Quantity must be a whole number of 0 or more; a Price message holds SKU,
 * then StandardPrice, a positive amount with a currency; the envelope's MerchantIdentifier must be
 * the seller.
 */
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class FeedRoutes
{
	private static final ObjectMapper JSON = new ObjectMapper();
	private final MarketplaceStub stub;
	private final String sellerId;
	private final Map<String, byte[]> documents = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, ObjectNode> feeds = new ConcurrentHashMap<String, ObjectNode>();
	private final Map<String, String> returns = new ConcurrentHashMap<String, String>();
	private int next = 50001;

	FeedRoutes(MarketplaceStub stub, JsonNode root)
	{
		this.stub = stub;
		this.sellerId = root.path("credentials").path("sellerId").asText();
	}

	/** Processes an envelope into a feed: its id, type, status and the descriptions of its errors. */
	private synchronized ObjectNode process(String type, byte[] content)
	{
		ObjectNode f = JSON.createObjectNode();
		f.put("feedId", String.valueOf(this.next++));
		f.put("feedType", type);
		f.put("processingStatus", "DONE");
		f.put("resultFeedDocumentId", "FR" + f.path("feedId").asText());
		f.put("createdTime", java.time.Instant.now().toString());
		ArrayNode errors = f.putArray("errors");
		int messages = 0;
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(content)).getDocumentElement();
			if (!text(root, "MerchantIdentifier").equals(this.sellerId))
				errors.add("MerchantIdentifier " + text(root, "MerchantIdentifier") + " is not the seller.");
			NodeList list = root.getElementsByTagName("Message");
			messages = list.getLength();
			for (int i = 0; i < messages; i++)
			{
				Element m = (Element) list.item(i);
				String sku = text(m, "SKU"), qty = text(m, "Quantity");
				if (sku.isEmpty() && text(m, "AmazonOrderID").isEmpty() && text(m, "ShipmentId").isEmpty())
					errors.add("Message " + text(m, "MessageID") + ": SKU is required.");
				else if (type.contains("INVENTORY") && !qty.matches("\\d+"))
					errors.add("Message " + text(m, "MessageID") + ": Quantity '" + qty + "' for SKU " + sku + " is not a whole number of 0 or more.");
				else if (type.contains("PRICING") && !priced(m))
					errors.add("Message " + text(m, "MessageID") + ": the Price of SKU " + sku + " needs SKU, then StandardPrice, a positive amount with a currency.");
			}
		}
		catch (Exception e)
		{
			f.put("processingStatus", "FATAL");
			errors.add("The feed is not XML: " + e.getMessage());
		}
		f.put("messages", messages);
		this.feeds.put(f.path("feedId").asText(), f);
		return f;
	}

	private static String text(Element e, String name)
	{
		NodeList l = e.getElementsByTagName(name);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	/** A Price message's elements: SKU, then StandardPrice, a positive amount with a currency. */
	private static boolean priced(Element m)
	{
		Element price = (Element) m.getElementsByTagName("Price").item(0);
		List<String> names = new ArrayList<String>();
		for (org.w3c.dom.Node n = price == null ? null : price.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				names.add(n.getNodeName());
		if (names.size() < 2 || !names.subList(0, 2).equals(List.of("SKU", "StandardPrice")))
			return false;
		Element amount = (Element) price.getElementsByTagName("StandardPrice").item(0);
		String v = amount.getTextContent().trim();
		return v.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(v) > 0 && !amount.getAttribute("currency").isEmpty();
	}

	/** The processing report of a feed: its message counts and a Result for each error. */
	private static String report(ObjectNode f)
	{
		StringBuilder r = new StringBuilder("<?xml version=\"1.0\"?><AmazonEnvelope><Message><MessageID>1</MessageID><ProcessingReport><DocumentTransactionID>")
				.append(f.path("feedId").asText()).append("</DocumentTransactionID><StatusCode>Complete</StatusCode><ProcessingSummary><MessagesProcessed>")
				.append(f.path("messages").asInt()).append("</MessagesProcessed><MessagesWithError>").append(f.path("errors").size())
				.append("</MessagesWithError></ProcessingSummary>");
		for (JsonNode e : f.path("errors"))
			r.append("<Result><ResultCode>Error</ResultCode><ResultDescription>").append(e.asText().replace("&", "&amp;").replace("<", "&lt;"))
					.append("</ResultDescription></Result>");
		return r.append("</ProcessingReport></Message></AmazonEnvelope>").toString();
	}

	/** The feed whose result document is id; null when none is. */
	private ObjectNode result(String id)
	{
		for (ObjectNode f : this.feeds.values())
			if (f.path("resultFeedDocumentId").asText().equals(id))
				return f;
		return null;
	}

	private static ObjectNode view(ObjectNode f)
	{
		ObjectNode v = f.deepCopy();
		v.remove("errors");
		v.remove("messages");
		return v;
	}

	void json(HttpExchange ex, String path, String query, byte[] body) throws Exception
	{
		String method = ex.getRequestMethod();
		String[] seg = path.split("/");
		if (path.startsWith("/ul/") && method.equals("GET"))
		{
			ObjectNode f = result(seg[2]);
			if (f == null)
				MarketplaceStub.jsonError(ex, 404, "NotFound", "No document " + seg[2]);
			else
				MarketplaceStub.send(ex, 200, "text/xml", report(f));
			return;
		}
		if (path.startsWith("/ul/"))
		{
			this.documents.put(seg[2], body);
			MarketplaceStub.send(ex, 200, "text/plain", "");
			return;
		}
		if (!this.stub.checkJsonAuth(ex, body, false))
			return;
		if (path.startsWith("/listings/2021-08-01/items/") && method.equals("PATCH") && seg.length == 6)
		{
			JsonNode req = JSON.readTree(body);
			JsonNode patch = req.path("patches").path(0);
			if (!seg[4].equals(this.sellerId) || MarketplaceStub.isEmpty(MarketplaceStub.parseForm(query).get("marketplaceIds"))
					|| req.path("productType").asText().isEmpty() || !patch.path("op").asText().matches("add|replace|delete")
					|| !patch.path("path").asText().startsWith("/attributes/"))
			{
				MarketplaceStub.jsonError(ex, 400, "InvalidInput", "A seller, marketplaceIds, productType and patches of /attributes/ are required.");
				return;
			}
			// The listing of the GET route: a patch changes what that route answers.
			ObjectNode listing = this.stub.tables.row("/listings/2021-08-01/items/{sellerId}/{sku}", "sku", seg[5]);
			if (listing == null)
			{
				MarketplaceStub.jsonError(ex, 404, "NotFound", "The listing " + seg[5] + " is not found.");
				return;
			}
			String name = patch.path("path").asText().substring(12);
			if (patch.path("op").asText().equals("delete"))
				listing.withObject("attributes").remove(name);
			else
				listing.withObject("attributes").set(name, patch.path("value"));
			MarketplaceStub.send(ex, 200, "application/json", JSON.createObjectNode().put("sku", seg[5]).put("status", "ACCEPTED")
					.put("submissionId", "SUB-" + this.next++).toString());
			return;
		}
		if (path.startsWith("/fba/"))
		{
			String key = ex.getRequestHeaders().getFirst("x-amzn-IdempotencyKey");
			JsonNode req = JSON.readTree(body);
			if (key == null || !req.path("items").isArray())
			{
				MarketplaceStub.jsonError(ex, 400, "InvalidInput", "x-amzn-IdempotencyKey and items are required.");
				return;
			}
			ObjectNode out = JSON.createObjectNode();
			ObjectNode payload = out.putObject("payload");
			for (JsonNode item : req.path("items"))
			{
				boolean ok = item.path("returnReasonCode").asText().matches("[A-Z_]+");
				ObjectNode r = payload.withArray(ok ? "returnItems" : "invalidReturnItems").addObject();
				r.put("sellerReturnItemId", item.path("sellerReturnItemId").asText());
				if (!ok)
				{
					r.put("invalidItemReason", "InvalidReturnReasonCode");
					r.put("invalidItemReasonDescription", "Unknown return reason " + item.path("returnReasonCode").asText());
				}
			}
			MarketplaceStub.send(ex, 200, "application/json", this.returns.computeIfAbsent(key + seg[5], k -> out.toString()));
			return;
		}
		Map<String, String> q = MarketplaceStub.parseForm(query);
		JsonNode out;
		if (method.equals("POST") && seg[3].equals("documents"))
		{
			String id = "FD" + System.nanoTime();
			out = JSON.createObjectNode().put("feedDocumentId", id).put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/ul/" + id);
		}
		else if (seg[3].equals("documents") && seg.length == 5)
		{
			if (result(seg[4]) == null)
			{
				MarketplaceStub.jsonError(ex, 404, "NotFound", "Invalid feedDocumentId: " + seg[4]);
				return;
			}
			out = JSON.createObjectNode().put("feedDocumentId", seg[4]).put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/ul/" + seg[4]);
		}
		else if (method.equals("POST"))
		{
			JsonNode req = JSON.readTree(body);
			byte[] content = this.documents.get(req.path("inputFeedDocumentId").asText());
			if (content == null || req.path("feedType").asText().isEmpty() || !req.path("marketplaceIds").isArray())
			{
				MarketplaceStub.jsonError(ex, 400, "InvalidInput", "feedType, marketplaceIds and an uploaded inputFeedDocumentId are required.");
				return;
			}
			out = JSON.createObjectNode().put("feedId", process(req.path("feedType").asText(), content).path("feedId").asText());
		}
		else if (seg.length > 4 || q.containsKey("feedId"))
		{
			ObjectNode f = this.feeds.get(seg.length > 4 ? seg[4] : q.get("feedId"));
			if (f == null)
			{
				MarketplaceStub.jsonError(ex, 404, "NotFound", "Invalid feedId.");
				return;
			}
			if (method.equals("DELETE"))
			{
				f.put("processingStatus", "CANCELLED");
				MarketplaceStub.send(ex, 200, "application/json", "");
				return;
			}
			out = view(f);
		}
		else
		{
			if (MarketplaceStub.isEmpty(q.get("feedTypes")))
			{
				MarketplaceStub.jsonError(ex, 400, "InvalidInput", "feedTypes is required.");
				return;
			}
			ArrayNode list = JSON.createObjectNode().putArray("feeds");
			for (ObjectNode f : new ArrayList<ObjectNode>(this.feeds.values()))
				if (("," + q.get("feedTypes") + ",").contains("," + f.path("feedType").asText() + ","))
					list.add(view(f));
			out = JSON.createObjectNode().set("feeds", list);
		}
		MarketplaceStub.send(ex, method.equals("POST") ? 202 : 200, "application/json", out.toString());
	}

	/** Answers a feeds action of the XML API; false for an action it does not serve. */
	boolean xml(HttpExchange ex, String action, Map<String, String> p, byte[] body) throws Exception
	{
		StringBuilder xml = new StringBuilder();
		if (action.equals("SubmitFeed"))
		{
			ObjectNode f = process(p.getOrDefault("FeedType", ""), body);
			xml.append("<FeedSubmissionInfo><FeedSubmissionId>").append(f.path("feedId").asText()).append("</FeedSubmissionId><FeedType>")
					.append(f.path("feedType").asText()).append("</FeedType><FeedProcessingStatus>_SUBMITTED_</FeedProcessingStatus></FeedSubmissionInfo>");
		}
		else if (action.equals("GetFeedSubmissionResult"))
		{
			ObjectNode f = this.feeds.get(p.getOrDefault("FeedSubmissionId", ""));
			if (f == null)
			{
				MarketplaceStub.xmlError(ex, 400, "InvalidParameterValue", "Invalid FeedSubmissionId.");
				return true;
			}
			MarketplaceStub.send(ex, 200, "text/xml", report(f));
			return true;
		}
		else if (action.equals("CancelFeedSubmissions"))
		{
			String ids = MarketplaceStub.numbered(p, "FeedSubmissionIdList.Id"), types = MarketplaceStub.numbered(p, "FeedTypeList.Type");
			for (ObjectNode f : this.feeds.values())
			{
				if ((ids == null || ("," + ids + ",").contains("," + f.path("feedId").asText() + ","))
						&& (types == null || ("," + types + ",").contains("," + f.path("feedType").asText() + ",")))
				{
					f.put("processingStatus", "CANCELLED");
					xml.append("<FeedSubmissionInfo><FeedSubmissionId>").append(f.path("feedId").asText()).append("</FeedSubmissionId><FeedType>")
							.append(f.path("feedType").asText()).append("</FeedType><FeedProcessingStatus>_CANCELLED_</FeedProcessingStatus></FeedSubmissionInfo>");
				}
			}
		}
		else
			return false;
		MarketplaceStub.send(ex, 200, "text/xml", "<?xml version=\"1.0\"?><" + action + "Response><" + action + "Result>" + xml + "</" + action
				+ "Result></" + action + "Response>");
		return true;
	}
}
