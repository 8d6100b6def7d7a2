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
		return DriverManager.getConnection(MarketplaceTablesTest.url(schema, extra).replace("Other=MarketplaceBaseURL=" + stub.getBaseUrl() + ";",
				"Other=\"MarketplaceBaseURL=" + stub.getBaseUrl() + ";HTTPTestFile=poll\";"));
	}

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
			List<String> names = rows(c.getMetaData().getTables(null, null, "REPORT_%", null), "TABLE_NAME");
			assertTrue(names.contains("REPORT_GET_MERCHANT_LISTINGS_DATA"), names.toString());
		}
		try (Connection c = open("Marketplace", "IncludeReports=true;"))
		{
			List<String> names = rows(c.getMetaData().getTables(null, null, "Report%", null), "TABLE_NAME");
			assertEquals(List.of("ReportGET_FLAT_FILE_SALES_TAX_DATAD102", "ReportGET_MERCHANT_LISTINGS_DATAD100", "ReportList"), names);
		}
	}

	@Test
	void reportTableRequestsPollsAndReadsTypedRows() throws Exception
	{
		try (Connection c = open("SellingPartner", "IncludeReports=true;"))
		{
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM REPORT_GET_MERCHANT_LISTINGS_DATA WHERE DataStartTime = '2023-05-01T00:00:00Z' AND DataEndTime = '2023-05-31T00:00:00Z'");
			assertEquals(java.sql.Types.BIGINT, rs.getMetaData().getColumnType(rs.findColumn("quantity")));
			assertEquals(List.of("SKU-RED|5|2023-05-01T00:00:00Z", "SKU-BLUE|0|2023-05-01T00:00:00Z", "SKU-LAMP|2|2023-05-01T00:00:00Z"), rows(rs, "sku", "quantity", "DataStartTime"));
		}
	}
}
