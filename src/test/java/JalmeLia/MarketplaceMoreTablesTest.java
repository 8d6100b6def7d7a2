/*
 * Runs one SELECT per marketplace table against MarketplaceStub and checks two things: the first
 * column's values, and the text of the requests the stub logged. Setup reuses
 * MarketplaceTablesTest's start and stop, so its static stub field is the server these tests talk
 * to. run drains the request log before each query, so only that query's requests are checked.
 * Parameterized cases cover filters sent in requests, paging tokens, one request per key and IN
 * lists cut into chunks. A final test covers required criteria that fail before anything is sent.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** The marketplace's other tables through DriverManager against the stand-in: each table's filters reach its request, rows come from its row path. */
class MarketplaceMoreTablesTest
{
	@BeforeAll
	static void start() throws Exception
	{
		// Assigns the shared static stub field that url and requests use.
		MarketplaceTablesTest.start();
	}

	@AfterAll
	static void stop()
	{
		MarketplaceTablesTest.stop();
	}

	/** The first column's values, joined by commas, and the requests the stand-in saw. */
	static String[] run(String schema, String sql) throws SQLException
	{
		// Drains the log so the result holds only this query's requests.
		MarketplaceTablesTest.requests();
		List<String> out = new ArrayList<String>();
		// Each call opens its own connection, so no connection state carries over from the
		// previous query.
		try (Connection c = DriverManager.getConnection(MarketplaceTablesTest.url(schema, "")); ResultSet rs = c.createStatement().executeQuery(sql))
		{
			while (rs.next())
				out.add(rs.getString(1));
		}
		// Element 0 holds the rows joined by commas, and element 1 holds the logged requests, one
		// per line.
		return new String[] { String.join(",", out), String.join("\n", MarketplaceTablesTest.requests()) };
	}

	static Stream<Arguments> selects()
	{
		// Appended to the cases whose table needs a marketplace filter.
		String mp = " AND MarketplaceId = 'ATVPDKIKX0DER'";
		// Each case gives the schema, the SQL, the expected rows and two substrings the request
		// log must contain. An empty second substring always matches, so then only the first is
		// checked. Strict '>' date bounds go out one second past the given time, and IN lists sent
		// in one request are joined by an encoded comma. Some key lists instead make one request
		// per key, such as the two destination ids. Paging shows as a nextToken or pageToken
		// parameter. Marketplace schema cases log action names with numbered list members such as
		// IdList.Id.1.
		return Stream.of(
			Arguments.of("SellingPartner", "SELECT SellerSku FROM InventorySupply WHERE GranularityType = 'Marketplace' AND GranularityId = 'ATVPDKIKX0DER' AND LastUpdatedTime > '2024-02-01' ORDER BY 1",
				"SKU-LAMP,SKU-RED", "GET /fba/inventory/v1/summaries?", "startDateTime=2024-02-01T00%3A00%3A01Z"),
			Arguments.of("SellingPartner", "SELECT SellerSku FROM InventorySupply WHERE GranularityType = 'Marketplace' AND GranularityId = 'ATVPDKIKX0DER' ORDER BY 1",
				"SKU-BLUE,SKU-LAMP,SKU-RED", "details=true", "nextToken="),
			Arguments.of("SellingPartner", "SELECT ShipmentId FROM InboundShipments WHERE ShipmentStatus IN ('WORKING', 'SHIPPED') ORDER BY 1",
				"FBA1,FBA2", "ShipmentStatusList=WORKING%2CSHIPPED", "QueryType=SHIPMENT"),
			Arguments.of("SellingPartner", "SELECT ShipmentId FROM InboundShipments WHERE LastUpdatedDate > '2024-03-01' ORDER BY 1",
				"FBA2,FBA3", "QueryType=DATE_RANGE", "LastUpdatedAfter=2024-03-01T00%3A00%3A01Z"),
			Arguments.of("SellingPartner", "SELECT SellerSKU FROM InboundShipmentItems WHERE ShipmentId = 'FBA1' ORDER BY 1",
				"SKU-BLUE,SKU-RED", "ShipmentId=FBA1", "LastUpdatedAfter=1970-01-01T00%3A00%3A00Z"),
			Arguments.of("SellingPartner", "SELECT ItemName FROM CatalogItems WHERE ASIN IN ('B000000001', 'B000000002', 'B000000003') ORDER BY 1",
				"Blue mug,Desk lamp,Red mug", "identifiersType=ASIN", "pageToken="),
			Arguments.of("SellingPartner", "SELECT ListingPrice_Amount FROM ProductPricing WHERE ASIN IN ('B000000001', 'B000000003') ORDER BY 1",
				"10.0,40.5", "Asins=B000000001%2CB000000003", "OfferType=B2C"),
			Arguments.of("SellingPartner", "SELECT CompetitivePrice_Amount FROM CompetitivePricing WHERE SellerSKU = 'SKU-LAMP'", "38.0", "Skus=SKU-LAMP", "CustomerType=Consumer"),
			Arguments.of("SellingPartner", "SELECT InboundGuidance FROM InboundItemsGuidance WHERE SellerSKU IN ('SKU-RED', 'SKU-LAMP')" + mp + " ORDER BY 1",
				"InboundNotRecommended,InboundOK", "GET /fba/inbound/v0/itemsGuidance?", "SellerSKUList=SKU-RED%2CSKU-LAMP"),
			Arguments.of("SellingPartner", "SELECT BarcodeInstruction FROM InboundPreparationInstructions WHERE ASIN = 'B000000003' AND ShipToCountryCode = 'US'",
				"CanUseOriginalBarcode", "ASINList=B000000003", "ShipToCountryCode=US"),
			Arguments.of("SellingPartner", "SELECT Arn FROM Destinations ORDER BY 1", "arn:aws:sqs:us-east-1:1:feeds,arn:aws:sqs:us-east-1:1:orders",
				"GET /notifications/v1/destinations", "POST /auth/o2/token"),
			Arguments.of("SellingPartner", "SELECT Name FROM Destinations WHERE DestinationId IN ('dest-1', 'dest-2') ORDER BY 1", "Feeds queue,Orders queue",
				"GET /notifications/v1/destinations/dest-1", "GET /notifications/v1/destinations/dest-2"),
			Arguments.of("SellingPartner", "SELECT SubscriptionId FROM Subscriptions WHERE NotificationType IN ('ANY_OFFER_CHANGED', 'FEED_PROCESSING_FINISHED') ORDER BY 1",
				"sub-1,sub-2", "GET /notifications/v1/subscriptions/ANY_OFFER_CHANGED", "GET /notifications/v1/subscriptions/FEED_PROCESSING_FINISHED"),
			Arguments.of("SellingPartner", "SELECT DestinationId FROM Subscriptions WHERE NotificationType = 'FEED_PROCESSING_FINISHED' AND SubscriptionId = 'sub-2'",
				"dest-2", "GET /notifications/v1/subscriptions/FEED_PROCESSING_FINISHED/sub-2", ""),
			Arguments.of("SellingPartner", "SELECT ASIN FROM ListingsItems WHERE SKU IN ('SKU-RED', 'SKU-LAMP') ORDER BY 1", "B000000001,B000000003",
				"GET /listings/2021-08-01/items/A1STUBSELLER/SKU-RED?", "includedData=summaries"),
			Arguments.of("SellingPartner", "SELECT UnitCount FROM OrderMetrics WHERE IntervalTime = '2024-01-01T00:00:00Z--2024-07-01T00:00:00Z' AND Granularity = 'Total'" + mp,
				"11", "GET /sales/v1/orderMetrics?", "granularity=Total"),
			Arguments.of("SellingPartner", "SELECT ShippingSpeedCategory FROM OutboundFulfillmentsPreview WHERE Address = '{\"name\":\"Ann\"}' AND Items = '[{\"sellerSku\":\"SKU-RED\"}]'"
				+ " AND ShippingSpeedCategory IN ('Standard', 'Priority') ORDER BY 1", "Priority,Standard", "POST /fba/outbound/2020-07-01/fulfillmentOrders/preview", ""),
			Arguments.of("SellingPartner", "SELECT TotalFees_Amount FROM FeesEstimate WHERE ASIN = 'B000000001' AND ListingPrice_Amount = 10 AND CurrencyCode = 'USD'" + mp,
				"4.72", "POST /products/fees/v0/items/B000000001/feesEstimate", ""),
			Arguments.of("SellingPartner", "SELECT ServiceId || ':' || IsEligible FROM ShippingRates WHERE ShipTo = '{}' AND ShipFrom = '{}' AND Packages = '[]' ORDER BY 1",
				"SWA-UK-NEXT:false,SWA-UK-PREM:true", "POST /shipping/v2/shipments/rates", ""),
			Arguments.of("SellingPartner", "SELECT PurchaseOrderNumber FROM VendorOrders WHERE PurchaseOrderDate > '2024-02-01' ORDER BY 1", "PO-1,PO-2,PO-3",
				"createdAfter=2024-02-01T00%3A00%3A01Z", "nextToken="),
			Arguments.of("SellingPartner", "SELECT PurchaseOrderState FROM VendorOrders WHERE PurchaseOrderNumber = 'PO-2'", "Acknowledged", "GET /vendor/orders/v1/purchaseOrders/PO-2", ""),
			Arguments.of("SellingPartner", "SELECT FeatureName FROM OutboundFeatures WHERE MarketplaceId = 'ATVPDKIKX0DER' ORDER BY 1", "BLANK_BOX,BLOCK_AMZL",
				"GET /fba/outbound/2020-07-01/features?marketplaceId=ATVPDKIKX0DER", ""),
			Arguments.of("SellingPartner", "SELECT SellerFulfillmentOrderId FROM OutboundFulfillmentOrders WHERE ReceivedDate > '2024-03-01'", "FO-2", "queryStartDate=2024-03-01T00%3A00%3A01Z", ""),
			Arguments.of("SellingPartner", "SELECT FulfillmentOrderStatus FROM OutboundFulfillmentOrders WHERE SellerFulfillmentOrderId = 'FO-1'", "Complete",
				"GET /fba/outbound/2020-07-01/fulfillmentOrders/FO-1", ""),
			Arguments.of("SellingPartner", "SELECT SellerSku FROM OutboundFulfillmentOrderItems WHERE SellerFulfillmentOrderId = 'FO-1' ORDER BY 1", "SKU-PEN,SKU-RED",
				"GET /fba/outbound/2020-07-01/fulfillmentOrders/FO-1", ""),
			Arguments.of("SellingPartner", "SELECT TrackingNumber FROM PackageTracking WHERE PackageNumber = 2", "TBA002", "tracking?packageNumber=2", ""),
			Arguments.of("SellingPartner", "SELECT ReturnReasonCode FROM ReturnReasonCodes WHERE SellerSku = 'SKU-RED' ORDER BY 1", "CR-DAMAGED,CR-UNWANTED", "returnReasonCodes?sellerSku=SKU-RED", ""),
			Arguments.of("SellingPartner", "SELECT ShipTo_Name FROM Shipments WHERE ShipmentId = 'SHP-1'", "Ann", "GET /shipping/v1/shipments/SHP-1", ""),
			Arguments.of("SellingPartner", "SELECT PurchaseOrderNumber FROM VendorShippingLabels ORDER BY 1", "DF-1,DF-2,DF-3", "shippingLabels?createdAfter=", "nextToken="),
			Arguments.of("SellingPartner", "SELECT LabelFormat FROM VendorShippingLabels WHERE PurchaseOrderNumber = 'DF-2'", "ZPL", "GET /vendor/directFulfillment/shipping/v1/shippingLabels/DF-2", ""),
			Arguments.of("SellingPartner", "SELECT SellerId FROM ProductOffers WHERE ASIN = 'B000000001' AND ItemCondition = 'New' ORDER BY 1", "A1OTHER,A1STUBSELLER",
				"GET /products/pricing/v0/items/B000000001/offers?", "ItemCondition=New"),
			Arguments.of("SellingPartner", "SELECT TransportStatus FROM InboundTransports WHERE ShipmentId = 'FBA2'", "WORKING", "GET /fba/inbound/v0/shipments/FBA2/transport", ""),
			Arguments.of("SellingPartner", "SELECT ShipmentConfirmedForPreorder FROM ShipmentPreorders WHERE ShipmentId = 'FBA2'" + mp, "true",
				"GET /fba/inbound/v0/shipments/FBA2/preorder?MarketplaceId=ATVPDKIKX0DER", ""),
			Arguments.of("SellingPartner", "SELECT TrackingId FROM ShippingDocuments WHERE ShipmentId = 'SHP-1' AND PackageClientReferenceId = 'PKG-2'", "TRK-2",
				"GET /shipping/v2/shipments/SHP-1/documents?packageClientReferenceId=PKG-2", ""),
			Arguments.of("SellingPartner", "SELECT ItemName FROM CatalogItems WHERE MarketplaceASIN IN ('B000000001', 'B000000003') ORDER BY 1", "Desk lamp,Red mug",
				"MarketplaceASIN=B000000001", "MarketplaceASIN=B000000003"),
			Arguments.of("Marketplace", "SELECT MarketplaceId FROM MarketplaceParticipations ORDER BY 1", "A2EUQ1WTGCTBG2,ATVPDKIKX0DER", "ListMarketplaceParticipations {", ""),
			Arguments.of("Marketplace", "SELECT Title FROM Products WHERE IdType = 'ASIN' AND Id IN ('B000000001', 'B000000009')", "Red mug", "IdList.Id.1=B000000001, IdList.Id.2=B000000009", "IdType=ASIN"),
			Arguments.of("Marketplace", "SELECT ASIN FROM InventorySupply WHERE SellerSKU IN ('SKU-RED', 'SKU-LAMP') ORDER BY 1", "B000000001,B000000003", "ListInventorySupply {", "SellerSkus.member.1=SKU-RED, SellerSkus.member.2=SKU-LAMP"),
			Arguments.of("Marketplace", "SELECT ShipmentName FROM InboundShipments ORDER BY 1", "Lamps,Mugs,Pens", "ShipmentStatusList.member.10=CHECKED_IN", "ListInboundShipmentsByNextToken"),
			Arguments.of("Marketplace", "SELECT SellerSKU FROM InboundShipmentItems WHERE ShipmentId = 'FBA2'", "SKU-LAMP", "ListInboundShipmentItems {", "ListInboundShipmentItemsByNextToken"));
	}

	@ParameterizedTest
	@MethodSource("selects")
	void selectSendsTheTableFiltersAndReadsItsRows(String schema, String sql, String rows, String sent1, String sent2) throws Exception
	{
		// Rows are compared exactly, including ORDER BY order; the substrings may appear anywhere,
		// in any logged request.
		String[] r = run(schema, sql);
		assertEquals(rows, r[0]);
		assertTrue(r[1].contains(sent1) && r[1].contains(sent2), r[1]);
	}

	/**
	 * Builds a parenthesized SQL list of n quoted values numbered from 1: in("SKU-%02d", 2) gives
	 * ('SKU-01', 'SKU-02').
	 */
	static String in(String format, int n)
	{
		List<String> v = new ArrayList<String>();
		for (int i = 1; i <= n; i++)
			v.add("'" + String.format(format, i) + "'");
		return "(" + String.join(", ", v) + ")";
	}

	/** IN lists on key columns go out in chunks of the table's limit (the stand-in refuses longer lists). */
	@ParameterizedTest
	@MethodSource("limits")
	void inListsAreCutToTheTableLimit(String sql, String rows, String route, int requests) throws Exception
	{
		String[] r = run("SellingPartner", sql);
		assertEquals(rows, r[0]);
		// Counts occurrences of route. split with limit -1 keeps a trailing empty piece, so a log
		// ending in the route still counts, and pieces minus one is the number of matching
		// requests. For example, "x" split on "x" gives two empty pieces, so one request.
		assertEquals(requests, r[1].split(route, -1).length - 1, r[1]);
	}

	static Stream<Arguments> limits()
	{
		// Only three of the listed ASINs come back as rows. Twenty-one ASINs need three
		// CatalogItems requests but only two ProductPricing ones, so the chunk size differs per
		// table. The third case swaps SKU-01 for SKU-RED and adds SKU-LAMP before the closing
		// parenthesis, giving fifty-one SKUs in two requests.
		return Stream.of(Arguments.of("SELECT ASIN FROM CatalogItems WHERE ASIN IN " + in("B0000000%02d", 21) + " ORDER BY 1", "B000000001,B000000002,B000000003", "GET /catalog/", 3),
			Arguments.of("SELECT ASIN FROM ProductPricing WHERE ASIN IN " + in("B0000000%02d", 21) + " ORDER BY 1", "B000000001,B000000003", "GET /products/pricing/v0/price", 2),
			Arguments.of("SELECT SellerSKU FROM InboundItemsGuidance WHERE MarketplaceId = 'ATVPDKIKX0DER' AND SellerSKU IN " + in("SKU-%02d", 50).replace("'SKU-01'", "'SKU-RED'")
				.replace(")", ", 'SKU-LAMP')") + " ORDER BY 1", "SKU-LAMP,SKU-RED", "GET /fba/inbound/v0/itemsGuidance", 2));
	}

	@Test
	void catalogItemsBySellerSkuKeepTheirRows() throws Exception
	{
		// A lookup by SellerSKU returns that SKU's row.
		assertEquals("SKU-LAMP", run("SellingPartner", "SELECT SellerSKU FROM CatalogItems WHERE SellerSKU = 'SKU-LAMP'")[0]);
	}

	@Test
	void outboundFulfillmentOrderItemsReadEachOrder() throws Exception
	{
		// The unfiltered query returns the same items as the query naming both orders.
		assertEquals("SKU-LAMP,SKU-PEN,SKU-RED", run("SellingPartner", "SELECT SellerSku FROM OutboundFulfillmentOrderItems WHERE SellerFulfillmentOrderId IN ('FO-1', 'FO-2') ORDER BY 1")[0]);
		assertEquals("SKU-LAMP,SKU-PEN,SKU-RED", run("SellingPartner", "SELECT SellerSku FROM OutboundFulfillmentOrderItems ORDER BY 1")[0]);
	}

	@Test
	void requiredCriteriaFailWithTheTableMessage()
	{
		SQLException e = assertThrows(SQLException.class, () -> run("SellingPartner", "SELECT * FROM OrderMetrics WHERE Granularity = 'Total'"));
		// Each table missing its required columns fails with its own message.
		assertTrue(e.getMessage().contains("Columns 'IntervalTime, Granularity, MarketplaceId' are required for OrderMetrics table."), e.getMessage());
		e = assertThrows(SQLException.class, () -> run("SellingPartner", "SELECT * FROM InventorySupply WHERE GranularityType = 'Marketplace'"));
		assertTrue(e.getMessage().contains("'GranularityType' and 'GranularityId' are required to query InventorySupply table."), e.getMessage());
		e = assertThrows(SQLException.class, () -> run("Marketplace", "SELECT * FROM Products WHERE SearchTerms = 'mug' AND IdType = 'ASIN'"));
		// On Products, search terms cannot be combined with an ID list and type.
		assertTrue(e.getMessage().contains("The IDList and IDType cannot be paired with the Query."), e.getMessage());
		// run cleared the log just before the Products query, so this proves that query failed
		// before any request, token exchange included.
		assertEquals(List.of(), MarketplaceTablesTest.requests());
	}
}
