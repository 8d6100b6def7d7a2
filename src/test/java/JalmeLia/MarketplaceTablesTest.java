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

	@Test
	void orderItemsByIdInListAndJoin() throws Exception
	{
		requests();
		assertEquals(List.of("SKU-CHAIR", "SKU-PAD", "SKU-PEN"), column("SellingPartner", "SELECT SellerSKU FROM OrderItems WHERE AmazonOrderId = '111-0000005-0000005'", "SellerSKU"));
		System.out.println(requests());
		assertEquals(List.of("OI-1-1", "OI-1-2", "OI-3-1"), column("SellingPartner", "SELECT OrderItemId FROM OrderItems WHERE AmazonOrderId IN ('111-0000001-0000001', '111-0000003-0000003') ORDER BY OrderItemId", "OrderItemId"));
		System.out.println(requests());
		assertEquals(List.of("111-0000003-0000003:Pen set", "111-0000005-0000005:Pen set"), column("SellingPartner",
				"SELECT o.AmazonOrderId || ':' || i.Title AS x FROM Orders o JOIN OrderItems i ON o.AmazonOrderId = i.AmazonOrderId WHERE i.SellerSKU = 'SKU-PEN' ORDER BY o.AmazonOrderId", "x"));
		System.out.println(requests());
	}

	@Test
	void xmlDialectSignedRequests() throws Exception
	{
		requests();
		assertEquals(List.of("111-0000001-0000001", "111-0000003-0000003", "111-0000005-0000005"), column("Marketplace", "SELECT AmazonOrderId FROM Orders WHERE OrderStatus = 'Shipped'", "AmazonOrderId"));
		System.out.println(requests());
		assertEquals(List.of("SKU-CHAIR", "SKU-PAD", "SKU-PEN"), column("Marketplace", "SELECT SellerSKU FROM OrderItems WHERE AmazonOrderId = '111-0000005-0000005'", "SellerSKU"));
		System.out.println(requests());
	}

	@Test
	void wrongRefreshTokenAndMissingKeysCarryTheApiMessage()
	{
		SQLException e = assertThrows(SQLException.class, () -> {
			try (Connection c = DriverManager.getConnection(url("SellingPartner", "").replace("stub-refresh-token", "wrong")))
			{
				c.createStatement().executeQuery("SELECT * FROM Orders").next();
			}
		});
		assertTrue(e.getMessage().contains("invalid grant parameter"), e.getMessage());
		e = assertThrows(SQLException.class, () -> {
			try (Connection c = DriverManager.getConnection(url("Marketplace", "").replace("AWSAccessKeyId=AKIASTUBKEY;", "")))
			{
				c.createStatement().executeQuery("SELECT * FROM Orders").next();
			}
		});
		assertTrue(e.getMessage().contains("must contain the parameter AWSAccessKeyId"), e.getMessage());
	}
}
