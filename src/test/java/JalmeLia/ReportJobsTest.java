/*
 * Drives report tables, the ReportList table and the RequestReport and GetReport procedures
 * through DriverManager in the SellingPartner and Marketplace schemas. All tests of the class
 * share one MarketplaceStub. Each test opens its own connection via open(), which points the URL
 * at the stub, and reads results with rows(). Several tests inspect stub.requests to see which
 * HTTP calls a query made, and one overrides stub.answers for the length of the test.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stub.MarketplaceStub;

/** Report tables, the report list and the report procedures through DriverManager against the stand-in. */
class ReportJobsTest
{
	/**
	 * Set once in start() and handed to MarketplaceTablesTest, so that its url() can put this
	 * stub's base URL into connection strings.
	 */
	static MarketplaceStub stub;

	@BeforeAll
	static void start() throws Exception
	{
		stub = MarketplaceStub.start();
		MarketplaceTablesTest.stub = stub;
	}

	@AfterAll
	static void stop()
	{
		stub.stop();
	}

	/** HTTPTestFile makes the polls wait 1 ms instead of seconds. */
	static Connection open(String schema, String extra) throws SQLException
	{
		// The replace only takes effect when the URL holds exactly the unquoted
		// Other=MarketplaceBaseURL=...; segment. It then quotes the Other value so that it can
		// carry a second option, HTTPTestFile=poll.
		return DriverManager.getConnection(MarketplaceTablesTest.url(schema, extra).replace("Other=MarketplaceBaseURL=" + stub.getBaseUrl() + ";",
				"Other=\"MarketplaceBaseURL=" + stub.getBaseUrl() + ";HTTPTestFile=poll\";"));
	}

	/**
	 * Joins the named columns of each remaining row with |, so a SQL NULL appears as the text
	 * null, as in R101|CANCELLED|null.
	 */
	static List<String> rows(ResultSet rs, String... cols) throws SQLException
	{
		List<String> out = new ArrayList<String>();
		while (rs.next())
		{
			StringBuilder sb = new StringBuilder();
			for (String c : cols)
				sb.append(sb.length() > 0 ? "|" : "").append(rs.getString(c));
			out.add(sb.toString());
		}
		return out;
	}

	@Test
	void reportTablesAreListedInBothDialects() throws Exception
	{
		try (Connection c = open("SellingPartner", "IncludeReports=true;"))
		{
			// In the SellingPartner schema, report tables are named REPORT_ plus the report type.
			List<String> names = rows(c.getMetaData().getTables(null, null, "REPORT_%", null), "TABLE_NAME");
			assertTrue(names.contains("REPORT_GET_MERCHANT_LISTINGS_DATA"), names.toString());
		}
		try (Connection c = open("Marketplace", "IncludeReports=true;"))
		{
			List<String> names = rows(c.getMetaData().getTables(null, null, "Report%", null), "TABLE_NAME");
			// In the Marketplace schema, a report table is named Report plus the type plus the
			// document id, and ReportList also matches the Report% pattern.
			assertEquals(List.of("ReportGET_FLAT_FILE_SALES_TAX_DATAD102", "ReportGET_MERCHANT_LISTINGS_DATAD100", "ReportList"), names);
		}
	}

	@Test
	void reportTableRequestsPollsAndReadsTypedRows() throws Exception
	{
		try (Connection c = open("SellingPartner", "IncludeReports=true;"))
		{
			// Empties the request log under its own lock, so the pattern below sees only this
			// query's calls.
			synchronized (stub.requests)
			{
				stub.requests.clear();
			}
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM REPORT_GET_MERCHANT_LISTINGS_DATA WHERE DataStartTime = '2023-05-01T00:00:00Z' AND DataEndTime = '2023-05-31T00:00:00Z'");
			// Expected sequence: one POST that creates the report, two status GETs while polling,
			// the document lookup, then the download.
			assertTrue(stub.requests.toString().matches(".*POST /reports/2021-06-30/reports, (GET /reports/2021-06-30/reports/R\\d+, ){2}GET /reports/2021-06-30/documents/D\\d+, GET /dl/D\\d+.*"), stub.requests.toString());
			assertEquals(java.sql.Types.BIGINT, rs.getMetaData().getColumnType(rs.findColumn("quantity")));
			assertEquals(List.of("SKU-RED|5|2023-05-01T00:00:00Z", "SKU-BLUE|0|2023-05-01T00:00:00Z", "SKU-LAMP|2|2023-05-01T00:00:00Z"), rows(rs, "sku", "quantity", "DataStartTime"));
			stub.requests.clear();
			rs = c.createStatement().executeQuery("SELECT sku, quantity FROM REPORT_GET_MERCHANT_LISTINGS_DATA WHERE DataStartTime = '2023-05-01T00:00:00Z' AND DataEndTime = '2023-05-31T00:00:00Z' AND sku = 'SKU-RED'");
			assertEquals(List.of("SKU-RED|5"), rows(rs, "sku", "quantity"));
			// The second query with the same date range makes no POST, so the earlier report is
			// reused.
			assertFalse(stub.requests.toString().contains("POST"), stub.requests.toString());
		}
	}

	@Test
	void xmlFormatReportKeepsEachRowWhileScanningTypes() throws Exception
	{
		// Runs once with the default scan depth and once with RowScanDepth=1; all three rows must
		// come back either way.
		for (String depth : new String[] { "", "RowScanDepth=1;" })
			try (Connection c = open("SellingPartner", "IncludeReports=true;" + depth))
			{
				assertEquals(List.of("1|Home", "2|Kitchen", "3|Garden"), rows(c.createStatement().executeQuery("SELECT * FROM REPORT_GET_XML_BROWSE_TREE_DATA WHERE DataStartTime = '2023-06-01T00:00:00Z' AND DataEndTime = '2023-06-30T00:00:00Z'"), "browseNodeId", "browseNodeName"));
			}
	}

	@Test
	void xmlReportListEndsAtATokenPageWithoutRows() throws Exception
	{
		// Makes the next-token page return an empty result, so the listing must stop there; the 20
		// s preemptive timeout fails the test if paging loops.
		stub.answers.put("GetReportRequestListByNextToken", "200 <GetReportRequestListByNextTokenResponse><GetReportRequestListByNextTokenResult/></GetReportRequestListByNextTokenResponse>");
		try
		{
			assertEquals(List.of("ReportGET_MERCHANT_LISTINGS_DATAD100", "ReportList"), assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> {
				try (Connection c = open("Marketplace", "IncludeReports=true;"))
				{
					return rows(c.getMetaData().getTables(null, null, "Report%", null), "TABLE_NAME");
				}
			}));
		}
		finally
		{
			// Cleared in finally so that later tests see the default answers.
			stub.answers.clear();
		}
	}

	@Test
	void xmlReportTableReadsTheTabSeparatedReport() throws Exception
	{
		try (Connection c = open("Marketplace", "IncludeReports=true;"))
		{
			// Prices come back as written in the file, so 10.00 keeps its zeros and 40 has none.
			assertEquals(List.of("SKU-RED|10.00", "SKU-BLUE|15.50", "SKU-LAMP|40"), rows(c.createStatement().executeQuery("SELECT sku, price FROM ReportGET_MERCHANT_LISTINGS_DATAD100"), "sku", "price"));
		}
	}

	@Test
	void reportListAndReportProcedures() throws Exception
	{
		try (Connection c = open("SellingPartner", ""))
		{
			// Only the first two matching rows are checked; the cancelled report has no document
			// id.
			assertEquals(List.of("R100|DONE|D100", "R101|CANCELLED|null"), rows(c.createStatement().executeQuery("SELECT * FROM ReportList WHERE ReportType = 'GET_MERCHANT_LISTINGS_DATA'"), "ReportId", "ProcessingStatus", "ReportDocumentId").subList(0, 2));
			String id = rows(c.createStatement().executeQuery("EXECUTE RequestReport ReportType='GET_FLAT_FILE_SALES_TAX_DATA', marketplaceIds='ATVPDKIKX0DER'"), "ReportId").get(0);
			// The new report is listed at once with status IN_QUEUE.
			assertEquals(List.of(id + "|IN_QUEUE"), rows(c.createStatement().executeQuery("SELECT * FROM ReportList WHERE ReportId = '" + id + "'"), "ReportId", "ProcessingStatus"));
			ResultSet rs = c.createStatement().executeQuery("EXECUTE GetReport ReportDocumentId='D100'");
			assertTrue(rs.next());
			// The procedure returns the file in FileData as Base64 text.
			String data = new String(Base64.getDecoder().decode(rs.getString("FileData")));
			assertTrue(data.startsWith("sku\tprice"), data);
			assertEquals("true", rs.getString("Success"));
		}
		try (Connection c = open("Marketplace", ""))
		{
			// In the Marketplace schema, GetReport is given a ReportId, here D102, whose file is
			// the sales tax CSV.
			ResultSet rs = c.createStatement().executeQuery("EXECUTE GetReport ReportId='D102'");
			assertTrue(rs.next());
			assertTrue(new String(Base64.getDecoder().decode(rs.getString("FileData"))).startsWith("Order ID,Tax"));
			rs = c.createStatement().executeQuery("EXECUTE GetReport ReportType='GET_MERCHANT_LISTINGS_DATA', StartDate='2024-01-01'");
			assertTrue(rs.next());
			assertTrue(new String(Base64.getDecoder().decode(rs.getString("FileData"))).startsWith("sku\tprice"));
			// Marketplace statuses carry surrounding underscores, unlike the SellingPartner
			// statuses IN_QUEUE and DONE.
			assertEquals("_DONE_", rs.getString("ReportProcessingStatus"));
			assertTrue(rows(c.createStatement().executeQuery("EXECUTE RequestReport ReportType='GET_AFN_INVENTORY_DATA'"), "ReportRequestId", "ReportProcessingStatus").get(0).matches("R\\d+\\|_IN_PROGRESS_"));
		}
	}

	@Test
	void reportsWithoutDataEndAsTheCodeSays() throws Exception
	{
		try (Connection c = open("Marketplace", ""))
		{
			ResultSet rs = c.createStatement().executeQuery("EXECUTE GetReport ReportType='GET_AFN_INVENTORY_DATA', StartDate='2024-01-01'");
			assertTrue(rs.next());
			// A report that ends with no data gives Success false, status _DONE_NO_DATA_ and a
			// null FileData.
			assertEquals("false|_DONE_NO_DATA_|null", rs.getString("Success") + "|" + rs.getString("ReportProcessingStatus") + "|" + rs.getString("FileData"));
		}
		try (Connection c = open("SellingPartner", "IncludeReports=true;"))
		{
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM REPORT_GET_AFN_INVENTORY_DATA WHERE DataStartTime = '2024-01-01' AND DataEndTime = '2024-01-02'"));
			// In the SellingPartner schema, the same report type surfaces as an SQLException
			// naming CANCELLED and the report id.
			assertTrue(e.getMessage().matches("(?s).*\\(CANCELLED\\) for report id: R\\d+!.*"), e.getMessage());
		}
	}

	@Test
	void existingReportIsReusedAndCsvKeepsQuotedDelimiters() throws Exception
	{
		try (Connection c = open("SellingPartner", "IncludeReports=true;"))
		{
			synchronized (stub.requests)
			{
				stub.requests.clear();
			}
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM REPORT_GET_FLAT_FILE_SALES_TAX_DATA WHERE DataStartTime = '2024-01-01T00:00:00Z' AND DataEndTime = '2024-01-31T00:00:00Z'");
			// The quoted a, b stays one Note value instead of splitting at the comma.
			assertEquals(List.of("111-0000001-0000001|1.25|a, b"), rows(rs, "Order ID", "Tax", "Note"));
			// No POST and a download of D102 show that an existing report for the range is reused.
			assertFalse(stub.requests.toString().contains("POST"), stub.requests.toString());
			assertTrue(stub.requests.toString().contains("/dl/D102"), stub.requests.toString());
		}
	}

	@Test
	void xmlReportListsPageOnWithTheirFilter() throws Exception
	{
		try (Connection c = open("SellingPartner", "IncludeReports=true;"))
		{
			// Queries a report for a new 2022 range first; the assertions below expect ReportList
			// to hold more than two ids.
			c.createStatement().executeQuery("SELECT * FROM REPORT_GET_MERCHANT_LISTINGS_DATA WHERE DataStartTime = '2022-01-01T00:00:00Z' AND DataEndTime = '2022-01-31T00:00:00Z'").close();
		}
		try (Connection c = open("Marketplace", "IncludeReports=true;ReportTypes=GET_MERCHANT_LISTINGS_DATA;"))
		{
			List<String> names = rows(c.getMetaData().getTables(null, null, "Report%", null), "TABLE_NAME");
			// ReportTypes limits the report tables to the listed type, so the sales tax table is
			// absent.
			assertFalse(names.contains("ReportGET_FLAT_FILE_SALES_TAX_DATAD102"), names.toString());
			List<String> ids = rows(c.createStatement().executeQuery("SELECT ReportId FROM ReportList"), "ReportId");
			// ReportList is not limited by ReportTypes: D102 still appears alongside D100.
			assertTrue(ids.size() > 2 && ids.containsAll(List.of("D100", "D102")), ids.toString());
		}
	}

	@Test
	void procedureInputsAndDownloadPathRules() throws Exception
	{
		try (Connection c = open("SellingPartner", ""))
		{
			// Leaving out ReportType, or leaving out ReportDocumentId when only DownloadPath is
			// given, fails with these messages.
			assertTrue(assertThrows(SQLException.class, () -> c.createStatement().executeQuery("EXECUTE RequestReport marketplaceIds='ATVPDKIKX0DER'")).getMessage()
					.contains("Missing required parameter 'ReportType' for stored procedure RequestReport"));
			assertTrue(assertThrows(SQLException.class, () -> c.createStatement().executeQuery("EXECUTE GetReport DownloadPath='x'")).getMessage().contains("ReportDocumentId is required."));
			java.nio.file.Path file = java.nio.file.Files.createTempFile("report", ".txt");
			// With DownloadPath, the file is written to disk and FileData comes back null.
			ResultSet rs = c.createStatement().executeQuery("EXECUTE GetReport ReportDocumentId='D102', DownloadPath='" + file + "'");
			assertTrue(rs.next());
			assertNull(rs.getString("FileData"));
			assertEquals("Order ID,Tax,Note", java.nio.file.Files.readAllLines(file).get(0));
		}
		// Inserts diskio=false inside a quoted Other value; replaceAll turns the URL's final
		// semicolon into a closing quote and semicolon.
		try (Connection c = DriverManager.getConnection(MarketplaceTablesTest.url("SellingPartner", "").replace("Other=", "Other=\"diskio=false;").replaceAll(";$", "\";")))
		{
			assertThrows(SQLException.class, () -> c.createStatement().executeQuery("EXECUTE RequestReport ReportType='GET_FLAT_FILE_SALES_TAX_DATA', marketplaceIds='ATVPDKIKX0DER', DownloadPath='x'"));
			// With disk access off, a DownloadPath is refused by both procedures, and GetReport's
			// message names diskio.
			assertTrue(assertThrows(SQLException.class, () -> c.createStatement().executeQuery("EXECUTE GetReport ReportDocumentId='D102', DownloadPath='x'")).getMessage().contains("diskio"));
		}
		try (Connection c = open("Marketplace", ""))
		{
			// In the Marketplace schema, GetReport by ReportType also needs StartDate.
			assertTrue(assertThrows(SQLException.class, () -> c.createStatement().executeQuery("EXECUTE GetReport ReportType='GET_MERCHANT_LISTINGS_DATA'")).getMessage()
					.contains("the attribute ReportType and StartDate is required"));
		}
	}
}
