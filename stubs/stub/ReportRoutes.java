/*
 * STAND-IN SERVER part, not part of the driver: the report routes of MarketplaceStub.
 * JSON API: list (GET /reports/2021-06-30/reports), create (POST, IN_QUEUE), get one (the first
 * poll answers IN_QUEUE, later ones DONE with a document, or CANCELLED when the store has no data
 * for the type), the document link (GET .../documents/{id}, a URL on this server, GZIP where the
 * store says so) and the download (GET /dl/{id}, unsigned).
 * XML API (Reports/2009-01-01): RequestReport, GetReportRequestList[ByNextToken] (the first poll
 * answers _IN_PROGRESS_, later ones _DONE_ or _DONE_NO_DATA_), GetReportList[ByNextToken] and
 * GetReport (the report as tab-separated text with CRLF line ends). A next token continues its
 * list with the same filter.
 */
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

class ReportRoutes
{
	private static final ObjectMapper JSON = new ObjectMapper();
	private final MarketplaceStub stub;
	private final List<ObjectNode> reports = new ArrayList<ObjectNode>();
	private final JsonNode data;
	private int next = 200;

	ReportRoutes(MarketplaceStub stub, JsonNode root)
	{
		this.stub = stub;
		this.data = root.path("reportData");
		for (JsonNode r : root.path("reports"))
			this.reports.add((ObjectNode) r.deepCopy());
	}

	private synchronized ObjectNode find(String field, String value)
	{
		for (ObjectNode r : this.reports)
			if (r.path(field).asText().equals(value))
				return r;
		return null;
	}

	private synchronized ObjectNode create(String type)
	{
		ObjectNode r = JSON.createObjectNode();
		r.put("reportId", "R" + this.next++);
		r.put("reportType", type);
		r.put("processingStatus", "IN_QUEUE");
		r.put("createdTime", java.time.Instant.now().toString());
		this.reports.add(r);
		return r;
	}

	/** The report as it stands at this poll: a queued report is answered as queued, then finished. */
	private synchronized String poll(ObjectNode r)
	{
		String status = r.path("processingStatus").asText();
		if (status.equals("IN_QUEUE"))
		{
			boolean data = this.data.has(r.path("reportType").asText());
			r.put("processingStatus", data ? "DONE" : "CANCELLED");
			if (data)
				r.put("reportDocumentId", "D" + r.path("reportId").asText().substring(1));
		}
		return status;
	}

	private static boolean listed(String list, String value)
	{
		return MarketplaceStub.isEmpty(list) || ("," + list + ",").contains("," + value + ",");
	}

	void json(HttpExchange ex, String path, String query, byte[] body) throws Exception
	{
		String[] seg = path.split("/");
		JsonNode doc = seg.length > 2 ? find("reportDocumentId", seg[seg.length - 1]) : null;
		if (path.startsWith("/dl/"))
		{
			if (doc == null)
			{
				MarketplaceStub.jsonError(ex, 404, "NotFound", "No document " + seg[2]);
				return;
			}
			JsonNode d = this.data.path(doc.path("reportType").asText());
			byte[] b = d.path("text").asText().getBytes(StandardCharsets.UTF_8);
			if (d.path("gzip").asBoolean())
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(out))
				{
					gz.write(b);
				}
				b = out.toByteArray();
			}
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody())
			{
				os.write(b);
			}
			return;
		}
		if (!this.stub.checkJsonAuth(ex, body, false))
			return;
		Map<String, String> q = MarketplaceStub.parseForm(query);
		ObjectNode out = JSON.createObjectNode();
		if (seg.length == 5 && seg[3].equals("documents"))
		{
			if (doc == null)
			{
				MarketplaceStub.jsonError(ex, 404, "NotFound", "Invalid reportDocumentId: " + seg[4]);
				return;
			}
			out.put("reportDocumentId", seg[4]);
			// The document link points back at this server and never expires, unlike the real
			// reports service, which answers with a signed link to outside storage that expires
			// after a few minutes.
			out.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/dl/" + seg[4]);
			if (this.data.path(doc.path("reportType").asText()).path("gzip").asBoolean())
				out.put("compressionAlgorithm", "GZIP");
		}
		else if (seg.length == 5 && seg[3].equals("reports"))
		{
			ObjectNode r = find("reportId", seg[4]);
			if (r == null)
			{
				MarketplaceStub.jsonError(ex, 404, "NotFound", "Invalid reportId: " + seg[4]);
				return;
			}
			out = r.deepCopy();
			out.put("processingStatus", poll(r));
		}
		else if (ex.getRequestMethod().equals("POST"))
		{
			JsonNode req = JSON.readTree(body);
			if (req.path("reportType").asText().isEmpty() || !req.path("marketplaceIds").isArray())
			{
				MarketplaceStub.jsonError(ex, 400, "InvalidInput", "reportType and marketplaceIds are required.");
				return;
			}
			ObjectNode r = create(req.path("reportType").asText());
			for (String f : new String[] { "dataStartTime", "dataEndTime" })
				if (req.has(f)) // kept in the list's own form, whole seconds in UTC, whatever form was sent
					r.put(f, java.time.Instant.parse(req.get(f).asText()).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
			out.put("reportId", r.path("reportId").asText());
		}
		else
		{
			if (MarketplaceStub.isEmpty(q.get("reportTypes")) && MarketplaceStub.isEmpty(q.get("nextToken")))
			{
				MarketplaceStub.jsonError(ex, 400, "InvalidInput", "reportTypes is required.");
				return;
			}
			int from = 0;
			String types = q.get("reportTypes"), statuses = q.get("processingStatuses");
			if (q.containsKey("nextToken"))
			{
				String[] t = q.get("nextToken").split("~", -1);
				from = Integer.parseInt(t[0]);
				types = t[1];
				statuses = t[2];
			}
			ArrayNode list = out.putArray("reports");
			int i = 0;
			synchronized (this)
			{
				for (ObjectNode r : this.reports)
				{
					if (!listed(types, r.path("reportType").asText()) || !listed(statuses, r.path("processingStatus").asText()) || i++ < from)
						continue;
					// Pages hold two reports each, and any pageSize parameter is ignored; the real
					// report list defaults to ten per page and accepts a pageSize that changes
					// this.
					if (list.size() == 2)
					{
						out.put("nextToken", (from + 2) + "~" + types + "~" + (statuses == null ? "" : statuses));
						break;
					}
					list.add(r);
				}
			}
		}
		MarketplaceStub.send(ex, ex.getRequestMethod().equals("POST") ? 202 : 200, "application/json", out.toString());
	}

	private static void info(StringBuilder xml, String element, ObjectNode r, String status)
	{
		String x = status.equals("IN_QUEUE") ? "_IN_PROGRESS_" : status.equals("CANCELLED") ? "_DONE_NO_DATA_" : "_" + status + "_";
		xml.append('<').append(element).append("><ReportRequestId>").append(r.path("reportId").asText()).append("</ReportRequestId><ReportType>")
				.append(r.path("reportType").asText()).append("</ReportType><ReportProcessingStatus>").append(x).append("</ReportProcessingStatus>");
		if (r.has("reportDocumentId") && !status.equals("IN_QUEUE"))
			xml.append("<GeneratedReportId>").append(r.path("reportDocumentId").asText()).append("</GeneratedReportId><ReportId>")
					.append(r.path("reportDocumentId").asText()).append("</ReportId>");
		xml.append("</").append(element).append('>');
	}

	/** Answers a reports action of the XML API; false for an action it does not serve. */
	boolean xml(HttpExchange ex, String action, Map<String, String> p) throws Exception
	{
		StringBuilder xml = new StringBuilder();
		if (action.equals("GetReport"))
		{
			ObjectNode r = find("reportDocumentId", p.getOrDefault("ReportId", ""));
			if (r == null)
				MarketplaceStub.xmlError(ex, 400, "InvalidParameterValue", "Invalid ReportId: " + p.get("ReportId"));
			else
				MarketplaceStub.send(ex, 200, "text/plain", this.data.path(r.path("reportType").asText()).path("text").asText().replace("\n", "\r\n"));
			return true;
		}
		if (action.equals("RequestReport"))
		{
			if (MarketplaceStub.isEmpty(p.get("ReportType")))
			{
				MarketplaceStub.xmlError(ex, 400, "MissingParameter", "ReportType is required.");
				return true;
			}
			info(xml, "ReportRequestInfo", create(p.get("ReportType")), "IN_QUEUE");
		}
		else if (action.startsWith("GetReportRequestList") || action.startsWith("GetReportList"))
		{
			String ids = MarketplaceStub.numbered(p, "ReportRequestIdList.Id"), types = MarketplaceStub.numbered(p, "ReportTypeList.Type");
			int from = 0, i = 0, n = 0;
			// A next token holds the place and the filter of its list: the next page continues that list.
			if (action.endsWith("ByNextToken"))
			{
				String[] t = p.getOrDefault("NextToken", "").split("~", -1);
				from = Integer.parseInt(t[0]);
				ids = t[1];
				types = t[2];
			}
			for (ObjectNode r : new ArrayList<ObjectNode>(this.reports))
			{
				if (!listed(ids, r.path("reportId").asText()) || !listed(types, r.path("reportType").asText())
						|| (action.startsWith("GetReportList") && !r.has("reportDocumentId")) || i++ < from)
					continue;
				// Pages hold two entries each, and any MaxCount parameter is ignored; the real XML
				// report lists default to ten entries per page and accept a MaxCount that changes
				// this.
				if (n++ == 2)
				{
					xml.append("<NextToken>").append(from + 2).append('~').append(ids == null ? "" : ids).append('~').append(types == null ? "" : types).append("</NextToken>");
					break;
				}
				info(xml, action.startsWith("GetReportList") ? "ReportInfo" : "ReportRequestInfo", r, poll(r));
			}
		}
		else
			return false;
		MarketplaceStub.send(ex, 200, "text/xml", "<?xml version=\"1.0\"?><" + action + "Response><" + action + "Result>" + xml + "</" + action
				+ "Result></" + action + "Response>");
		return true;
	}
}
