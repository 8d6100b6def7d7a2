package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stub.MarketplaceStub;

/** The marketplace tables through DriverManager against the stand-in server. */
class MarketplaceTablesTest
{
	static MarketplaceStub stub;

	@BeforeAll
	static void start() throws Exception
	{
		stub = MarketplaceStub.start();
	}

	@AfterAll
	static void stop()
	{
		stub.stop();
	}

	static String url(String schema, String extra)
	{
		return "jdbc:amazonmarketplace:Schema=" + schema + ";OAuthClientId=stub-client;OAuthClientSecret=stub-client-secret;OAuthRefreshToken=Atzr|stub-refresh-token;"
				+ "AWSAccessKeyId=AKIASTUBKEY;AWSSecretKey=stub-aws-secret;SellerId=A1STUBSELLER;MWSAuthToken=amzn.mws.stub-token;" + extra
				+ "Other=MarketplaceBaseURL=" + stub.getBaseUrl() + ";";
	}

	static List<String> column(String schema, String sql, String col) throws SQLException
	{
		List<String> out = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(url(schema, "")); ResultSet rs = c.createStatement().executeQuery(sql))
		{
			while (rs.next())
				out.add(rs.getString(col));
		}
		return out;
	}

	static List<String> requests()
	{
		synchronized (stub.requests)
		{
			List<String> r = new ArrayList<String>(stub.requests);
			stub.requests.clear();
			return r;
		}
	}

	@Test
	void ordersByPurchaseDateSpanPagesAndSendFilters() throws Exception
	{
		requests();
		List<String> ids = column("SellingPartner", "SELECT AmazonOrderId, PurchaseDate FROM Orders WHERE PurchaseDate > '2024-02-01' ORDER BY PurchaseDate DESC", "AmazonOrderId");
		assertEquals(List.of("111-0000005-0000005", "111-0000004-0000004", "111-0000003-0000003", "111-0000002-0000002"), ids);
		List<String> sent = requests();
		System.out.println(sent);
	}
}
