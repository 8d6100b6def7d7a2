/*
 * Runs marketplace queries and updates through DriverManager against MarketplaceStub, whose base
 * URL goes into the Other setting of every connection URL. One static server serves the whole
 * class; it is started before all tests, stopped after them, and logs each request it receives.
 * requests drains that log, so helpers call it before a query to start empty and again afterwards
 * to read what the query sent. Tests cover both the SellingPartner and Marketplace schemas:
 * paging, filters sent or applied locally, date bound shifts, signing, restricted data, and
 * temporary credentials from session tokens and SAML.
 */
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
	/**
	 * Also assigned when MarketplaceMoreTablesTest's setup calls start.
	 */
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
		// extra sits between the fixed credentials and Other, so it must end with its own ';', as
		// IncludeRestrictedData=true; does.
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
		// Copying and clearing while holding the list's monitor makes the drain one step for any
		// thread that also locks the list.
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
		// The date bound (one second past, for ">") and the sort are sent; the second page follows the token.
		sent.remove("POST /auth/o2/token");
		// After the removal, entry 0 is the first orders page.
		assertTrue(sent.get(0).contains("CreatedAfter=2024-02-01T00%3A00%3A01Z") && sent.get(0).contains("SortOrder=DESC"), sent.get(0));
		assertTrue(sent.get(1).startsWith("GET /orders/v0/orders?NextToken="), sent.toString());
		// Two orders requests cover the four rows, so the result spans two pages.
		assertEquals(2, sent.size());
	}

	@Test
	void orderItemsByIdInListAndJoin() throws Exception
	{
		requests();
		assertEquals(List.of("SKU-CHAIR", "SKU-PAD", "SKU-PEN"), column("SellingPartner", "SELECT SellerSKU FROM OrderItems WHERE AmazonOrderId = '111-0000005-0000005'", "SellerSKU"));
		// An IN list over two orders returns the items of both, sorted by item id.
		assertEquals(List.of("OI-1-1", "OI-1-2", "OI-3-1"), column("SellingPartner", "SELECT OrderItemId FROM OrderItems WHERE AmazonOrderId IN ('111-0000001-0000001', '111-0000003-0000003') ORDER BY OrderItemId", "OrderItemId"));
		assertEquals(List.of("111-0000003-0000003:Pen set", "111-0000005-0000005:Pen set"), column("SellingPartner",
				"SELECT o.AmazonOrderId || ':' || i.Title AS x FROM Orders o JOIN OrderItems i ON o.AmazonOrderId = i.AmazonOrderId WHERE i.SellerSKU = 'SKU-PEN' ORDER BY o.AmazonOrderId", "x"));
	}

	@Test
	void xmlDialectSignedRequests() throws Exception
	{
		requests();
		// The Marketplace schema runs the same kinds of filter and join against that dialect's
		// data.
		assertEquals(List.of("111-0000001-0000001", "111-0000003-0000003", "111-0000005-0000005"), column("Marketplace", "SELECT AmazonOrderId FROM Orders WHERE OrderStatus = 'Shipped'", "AmazonOrderId"));
		assertEquals(List.of("SKU-CHAIR", "SKU-PAD", "SKU-PEN"), column("Marketplace", "SELECT SellerSKU FROM OrderItems WHERE AmazonOrderId = '111-0000005-0000005'", "SellerSKU"));
		// The item filters leave one row for each of the two orders.
		assertEquals(List.of("111-0000002-0000002:Desk lamp", "111-0000005-0000005:Chair"), column("Marketplace",
				"SELECT o.AmazonOrderId || ':' || i.Title AS x FROM Orders o JOIN OrderItems i ON o.AmazonOrderId = i.AmazonOrderId WHERE i.AmazonOrderId IN ('111-0000002-0000002', '111-0000005-0000005') AND i.QuantityShipped <= 1 AND i.ItemPrice_Amount > 30 ORDER BY x", "x"));
	}

	@Test
	void wrongRefreshTokenAndMissingKeysCarryTheApiMessage()
	{
		SQLException e = assertThrows(SQLException.class, () -> {
			try (Connection c = DriverManager.getConnection(url("SellingPartner", "").replace("stub-refresh-token", "wrong")))
			{
				// next forces the query, so failures at connect time and at request time both
				// surface inside the lambda.
				c.createStatement().executeQuery("SELECT * FROM Orders").next();
			}
		});
		// The token service's error text reaches the SQLException.
		assertTrue(e.getMessage().contains("invalid grant parameter"), e.getMessage());
		e = assertThrows(SQLException.class, () -> {
			try (Connection c = DriverManager.getConnection(url("Marketplace", "").replace("AWSAccessKeyId=AKIASTUBKEY;", "")))
			{
				c.createStatement().executeQuery("SELECT * FROM Orders").next();
			}
		});
		// Without the access key, the service's missing-parameter message comes back.
		assertTrue(e.getMessage().contains("must contain the parameter AWSAccessKeyId"), e.getMessage());
	}

	/** The query strings the stand-in saw for sql, decoded. */
	static List<String> sent(String schema, String extra, String sql) throws Exception
	{
		requests();
		try (Connection c = DriverManager.getConnection(url(schema, extra)); ResultSet rs = c.createStatement().executeQuery(sql))
		{
			// Reading every row makes the driver fetch all pages before the log is read.
			while (rs.next())
				;
		}
		List<String> out = new ArrayList<String>();
		for (String r : requests())
			out.add(java.net.URLDecoder.decode(r, "UTF-8"));
		return out;
	}

	@Test
	void dateBoundsShiftAndListsJoinPerDialect() throws Exception
	{
		// ">=" moves the lower bound one second earlier, "<=" the upper one a second later.
		String q = sent("SellingPartner", "", "SELECT * FROM Orders WHERE LastUpdateDate >= '2024-03-20 16:45:00' AND LastUpdateDate <= '2024-04-02 07:30:00'").get(0);
		// Here 16:45:00 goes out as 16:44:59, and 07:30:00 goes out as 07:30:01.
		assertTrue(q.contains("LastUpdatedAfter=2024-03-20T16:44:59Z") && q.contains("LastUpdatedBefore=2024-04-02T07:30:01Z"), q);
		q = sent("SellingPartner", "", "SELECT * FROM Orders WHERE OrderStatus IN ('Shipped', 'Canceled')").get(0);
		// Either order of the status list is accepted, since the test does not fix it.
		assertTrue(q.contains("OrderStatuses=Shipped,Canceled") || q.contains("OrderStatuses=Canceled,Shipped"), q);
		// Without a date filter the list starts at the column's default lower bound.
		assertTrue(q.contains("LastUpdatedAfter=1970-01-01T00:00:00Z"), q);
		// The same status list in the Marketplace schema yields the single canceled or pending
		// order.
		assertEquals(List.of("111-0000004-0000004"), column("Marketplace", "SELECT AmazonOrderId FROM Orders WHERE OrderStatus IN ('Canceled', 'Pending')", "AmazonOrderId"));
	}

	@Test
	void ordersWithBothDateRangesSendOneAndFilterTheRest() throws Exception
	{
		// Only the update-date range goes out; the engine applies the purchase-date bounds.
		for (String schema : new String[] { "SellingPartner", "Marketplace" })
			assertEquals(List.of("111-0000003-0000003"), column(schema, "SELECT AmazonOrderId FROM Orders WHERE PurchaseDate > '2024-02-11' AND PurchaseDate < '2024-04-01'"
					+ " AND LastUpdateDate > '2024-02-12' AND LastUpdateDate < '2024-05-01'", "AmazonOrderId"));
	}

	@Test
	void updateValueWithAPercentSign() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url("SellingPartner", "")))
		{
			// A '%' in a set value must pass through encoding intact; the update reports one row.
			assertEquals(1, c.createStatement().executeUpdate("UPDATE ListingsItemsAttributes SET AttributeValue = '50% off', ProductType = 'LAMP' WHERE SKU = 'SKU-LAMP' AND AttributeName = 'color'"));
		}
	}

	@Test
	void unpushedFiltersAreAppliedByTheEngine() throws Exception
	{
		// An OR cannot be sent: the whole list is read and filtered locally.
		assertEquals(List.of("111-0000002-0000002", "111-0000004-0000004"),
				column("SellingPartner", "SELECT AmazonOrderId FROM Orders WHERE OrderStatus = 'Unshipped' OR OrderTotal_Amount < 1 ORDER BY AmazonOrderId", "AmazonOrderId"));
		List<String> q = sent("SellingPartner", "", "SELECT * FROM Orders WHERE OrderStatus = 'Unshipped' OR PaymentMethod = 'COD'");
		// The status filter under OR is absent from the logged request.
		assertFalse(q.get(1).contains("OrderStatuses"), q.get(1));
		// A key filter switches to the single-order route.
		q = sent("SellingPartner", "", "SELECT * FROM Orders WHERE AmazonOrderId = '111-0000002-0000002'");
		assertTrue(q.get(0).startsWith("GET /orders/v0/orders/111-0000002-0000002"), q.get(0));
		// The Marketplace schema also answers a key lookup.
		assertEquals(List.of("S-1002"), column("Marketplace", "SELECT SellerOrderId FROM Orders WHERE AmazonOrderId = '111-0000002-0000002'", "SellerOrderId"));
	}

	@Test
	void restrictedDataOnlyWithItsToken() throws Exception
	{
		// Without IncludeRestrictedData the buyer email comes back null, which nulls maps to the
		// empty string.
		assertEquals(List.of(""), nulls(column("SellingPartner", "SELECT BuyerEmail FROM Orders WHERE AmazonOrderId = '111-0000003-0000003'", "BuyerEmail")));
		List<String> q = sent("SellingPartner", "IncludeRestrictedData=true;", "SELECT BuyerEmail FROM Orders WHERE AmazonOrderId = '111-0000003-0000003'");
		// With the setting, the driver asks for a restricted data token.
		assertTrue(q.contains("POST /tokens/2021-03-01/restrictedDataToken"), q.toString());
		try (Connection c = DriverManager.getConnection(url("SellingPartner", "IncludeRestrictedData=true;"));
				ResultSet rs = c.createStatement().executeQuery("SELECT BuyerEmail FROM Orders WHERE AmazonOrderId = '111-0000003-0000003'"))
		{
			assertTrue(rs.next());
			assertEquals("cy@buyer.example", rs.getString(1));
		}
	}

	static List<String> nulls(List<String> l)
	{
		// Replaces nulls in place because List.of, used for the expected lists, cannot hold null.
		l.replaceAll(v -> v == null ? "" : v);
		return l;
	}

	@Test
	void badSignaturesAndUnknownMarketplaceAreRefused()
	{
		for (String schema : new String[] { "SellingPartner", "Marketplace" })
		{
			SQLException e = assertThrows(SQLException.class, () -> {
				try (Connection c = DriverManager.getConnection(url(schema, "").replace("stub-aws-secret", "other-secret")))
				{
					c.createStatement().executeQuery("SELECT * FROM Orders").next();
				}
			});
			// A wrong secret key fails the stub's signature check in both dialects.
			assertTrue(e.getMessage().contains("signature we calculated does not match"), e.getMessage());
		}
		SQLException e = assertThrows(SQLException.class, () -> {
			try (Connection c = DriverManager.getConnection(url("SellingPartner", "Marketplace=Atlantis;")))
			{
				c.createStatement().executeQuery("SELECT * FROM Orders").next();
			}
		});
		// An unknown Marketplace name is refused with this message.
		assertTrue(e.getMessage().contains("The marketplace, Atlantis, is not valid."), e.getMessage());
	}

	@Test
	void signatureEncodingRules()
	{
		// Inner spaces stay spaces, a final '.' is escaped, anything else is RFC 3986.
		assertEquals("a b%2Fc~%2E", UrlEncodingListener.encodeUrlParameter("a b/c~."));
		// A trailing space is encoded as %20, unlike the inner space in the first example.
		assertEquals("x%20", UrlEncodingListener.encodeUrlParameter("x "));
	}

	/** A JSON-dialect URL whose Other setting also holds the given sub-settings. */
	static String withOther(String extra, String other)
	{
		// Wraps the Other value in double quotes so its ';'-separated sub-settings stay inside
		// Other. With other A=1, the URL ends with Other="MarketplaceBaseURL=<base>;A=1";.
		return url("SellingPartner", extra).replace("Other=MarketplaceBaseURL=" + stub.getBaseUrl() + ";", "Other=\"MarketplaceBaseURL=" + stub.getBaseUrl() + ";" + other + "\";");
	}

	static List<String> signedWith(String connectionUrl) throws Exception
	{
		requests();
		// The single canceled order must come back, so the credentials under test really signed
		// the request.
		try (Connection c = DriverManager.getConnection(connectionUrl); ResultSet rs = c.createStatement().executeQuery("SELECT AmazonOrderId FROM Orders WHERE OrderStatus = 'Canceled'"))
		{
			assertTrue(rs.next());
			assertEquals("111-0000004-0000004", rs.getString(1));
		}
		return requests();
	}

	/** A base64 SAML assertion naming the stand-in's role and principal, valid for the next seconds. */
	static String assertion(long seconds)
	{
		// NotOnOrAfter is now plus seconds, so a negative count gives an assertion that has
		// already expired.
		String xml = "<a:Assertion xmlns:a=\"urn:oasis:names:tc:SAML:2.0:assertion\"><a:Conditions NotOnOrAfter=\"" + java.time.Instant.now().plusSeconds(seconds)
				+ "\"/><a:Attribute Name=\"https://aws.amazon.com/SAML/Attributes/Role\"><a:AttributeValue>arn:aws:iam::123456789012:role/stub-role,"
				+ "arn:aws:iam::123456789012:saml-provider/stub-idp</a:AttributeValue></a:Attribute></a:Assertion>";
		// The assertion is passed as Base64 of the UTF-8 XML.
		return java.util.Base64.getEncoder().encodeToString(xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	@Test
	void sessionTokenAndSamlCredentialsSignTheRequests() throws Exception
	{
		// temporarySigned counts requests signed with temporary keys; taking a baseline keeps the
		// later check independent of earlier tests.
		int signed = stub.temporarySigned.get();
		List<String> r = signedWith(withOther("", "MfaSerial=arn:aws:iam::123456789012:mfa/stub-user;MfaToken=123456;Duration=900"));
		// Duration=900 becomes DurationSeconds=900 on the session token request, which is sent
		// before any API call.
		assertTrue(r.get(0).startsWith("GET /?Action=GetSessionToken&DurationSeconds=900&SerialNumber="), r.toString());
		// Every API request after it is signed with the session's keys.
		assertEquals(signed + r.stream().filter(x -> x.startsWith("GET /orders/")).count(), stub.temporarySigned.get(), r.toString());
		// Without keys of its own the connection can only sign with what the SAML exchange gives.
		r = signedWith(withOther("AWSRoleARN=arn:aws:iam::123456789012:role/stub-role;",
				"PrincipalARN=arn:aws:iam::123456789012:saml-provider/stub-idp;SamlAssertion=" + assertion(300)).replace("AWSAccessKeyId=AKIASTUBKEY;AWSSecretKey=stub-aws-secret;", ""));
		// The first request is the SAML role exchange.
		assertEquals("POST /AssumeDecoratedRoleWithSAML", r.get(0));
	}

	@Test
	void refusedCredentialRequestsCarryTheServiceMessage()
	{
		// A wrong MFA code brings back the service's refusal text.
		SQLException e = assertThrows(SQLException.class, () -> signedWith(withOther("", "MfaSerial=arn:aws:iam::123456789012:mfa/stub-user;MfaToken=999999")));
		assertTrue(e.getMessage().contains("MultiFactorAuthentication failed"), e.getMessage());
		// The service rejects this assertion as invalid.
		e = assertThrows(SQLException.class, () -> signedWith(withOther("AWSRoleARN=arn:aws:iam::123456789012:role/stub-role;",
				"PrincipalARN=arn:aws:iam::123456789012:saml-provider/stub-idp;SamlAssertion=bm90LXRydXN0ZWQ=")));
		assertTrue(e.getMessage().contains("The SAML assertion is not valid."), e.getMessage());
		// An assertion that expired five seconds ago gives the expiry message.
		e = assertThrows(SQLException.class, () -> signedWith(withOther("AWSRoleARN=arn:aws:iam::123456789012:role/stub-role;",
				"PrincipalARN=arn:aws:iam::123456789012:saml-provider/stub-idp;SamlAssertion=" + assertion(-5))));
		assertTrue(e.getMessage().contains("ExpiredTokenException: The SAML assertion expired at "), e.getMessage());
	}

	@Test
	void samlKeysServeEveryPageInAnyTimeZone() throws Exception
	{
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// A zone far from UTC makes any expiry or date arithmetic done in local time show up;
		// finally restores the old zone for later tests.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
		try (Connection c = DriverManager.getConnection(withOther("AWSRoleARN=arn:aws:iam::123456789012:role/stub-role;",
				"PrincipalARN=arn:aws:iam::123456789012:saml-provider/stub-idp;SamlAssertion=" + assertion(300))))
		{
			// Drains whatever connecting logged, so only the query's requests are counted.
			requests();
			ResultSet rs = c.createStatement().executeQuery("SELECT AmazonOrderId FROM Orders WHERE PurchaseDate > '2024-01-01'");
			// Reading every row makes the driver fetch all pages with the same connection.
			while (rs.next())
				;
			List<String> r = requests();
			// The keys, valid for an hour, are kept for the connection's later pages.
			assertEquals(1, r.stream().filter(x -> x.equals("POST /AssumeDecoratedRoleWithSAML")).count(), r.toString());
			// More than one orders page must be fetched for the reuse to be tested.
			assertTrue(r.stream().filter(x -> x.startsWith("GET /orders/")).count() > 1, r.toString());
		}
		finally
		{
			java.util.TimeZone.setDefault(zone);
		}
	}
}
