/*
 * Runs feed submission, cancellation, JSON procedures and UPDATE statements through JDBC
 * connections opened by ReportJobsTest, whose HTTP stub answers requests and records them. Each
 * query is rendered as one string per row, so assertions compare plain text. Two connection kinds
 * are exercised: one with JSON bodies, a numeric FeedId and a processing status, and one with XML
 * aggregates and a FeedSubmissionId. Both must poll until a result arrives and raise the joined
 * descriptions of failed messages. The tests share the stub, so a test that installs answers must
 * clear them.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Feeds and JSON procedures through DriverManager against the stand-in. */
class FeedJobsTest
{
	/**
	 * Reuses the shared server setup, so both test classes talk to the same stub.
	 */
	@BeforeAll
	static void start() throws Exception
	{
		ReportJobsTest.start();
	}

	@AfterAll
	static void stop()
	{
		ReportJobsTest.stop();
	}

	/**
	 * Returns one string per row with the named columns joined by '|', as the expected values
	 * show.
	 */
	static List<String> exec(Connection c, String sql, String... cols) throws SQLException
	{
		return ReportJobsTest.rows(c.createStatement().executeQuery(sql), cols);
	}

	@Test
	void submitFeedJsonUploadsTheEnvelopeInOrderAndPolls() throws Exception
	{
		try (Connection c = ReportJobsTest.open("SellingPartner", ""))
		{
			// On the JSON connection the procedure uploads the feed, polls it and returns the id,
			// feed type and status. DONE shows that polling reached the end.
			List<String> r = exec(c, "EXECUTE SubmitFeed Feed='Inventory', marketplaceIds='ATVPDKIKX0DER', Quantity='7', SKU='SKU-RED'", "FeedId", "FeedType", "FeedProcessingStatus");
			assertTrue(r.get(0).matches("\\d+\\|Inventory\\|DONE"), r.toString());
			String id = r.get(0).split("\\|")[0];
			// The Feeds table lists the feed under its full feed type, while SubmitFeed reported
			// the short name Inventory.
			assertEquals(List.of("DONE"), exec(c, "SELECT ProcessingStatus FROM Feeds WHERE FeedType = 'POST_INVENTORY_AVAILABILITY_DATA' AND FeedId = " + id, "ProcessingStatus"));
			// Cancelling reports Success true, and the feed's status then reads CANCELLED.
			assertEquals(List.of("true"), exec(c, "EXECUTE CancelFeed FeedId='" + id + "'", "Success"));
			assertEquals(List.of("CANCELLED"), exec(c, "SELECT ProcessingStatus FROM Feeds WHERE FeedId = " + id, "ProcessingStatus"));
		}
	}

	@Test
	void submitFeedXmlPollsAndRaisesTheJoinedDescriptions() throws Exception
	{
		// Submission must still work on the XML connection with ProcedurePooling=false.
		try (Connection c = ReportJobsTest.open("Marketplace", "ProcedurePooling=false;"))
		{
			List<String> r = exec(c, "EXECUTE SubmitFeed Feed='Inventory', SKU='SKU-RED', Quantity='3'", "FeedSubmissionId");
			assertTrue(r.get(0).matches("\\d+"), r.toString());
			// The aggregate names two submissions, but only the one just made comes back, with
			// status _CANCELLED_.
			assertEquals(List.of(r.get(0) + "|_CANCELLED_"), exec(c, "EXECUTE CancelFeed CancelFeedAggregate='<r><row><FeedSubmissionId>" + r.get(0) + "</FeedSubmissionId></row><row><FeedSubmissionId>1</FeedSubmissionId></row></r>'", "FeedSubmissionId", "FeedProcessingStatus"));
		}
		try (Connection c = ReportJobsTest.open("Marketplace", ""))
		{
			// Row 1 has a negative quantity and row 2 has no SKU. The error joins both
			// descriptions in row order, separated by a comma.
			SQLException e = assertThrows(SQLException.class, () -> exec(c, "EXECUTE SubmitFeed Feed='Inventory', InventoryFeedAggregate='<r><row><SKU>A</SKU><Quantity>-1</Quantity></row><row><Quantity>2</Quantity></row></r>'"));
			assertTrue(e.getMessage().contains("Message 1: Quantity '-1' for SKU A is not a whole number of 0 or more.,Message 2: SKU is required."), e.getMessage());
		}
	}

	@Test
	void submitFeedRaisesAStatusQueryThatFails() throws Exception
	{
		// Stub answers are keyed by request line or by action name. Both status queries now fail,
		// one with a JSON error list and one with an XML error.
		ReportJobsTest.stub.answers.put("GET /feeds/2021-06-30/feeds", "403 {\"errors\":[{\"code\":\"Unauthorized\",\"message\":\"Access denied.\"}]}");
		ReportJobsTest.stub.answers.put("GetFeedSubmissionResult", "401 <ErrorResponse><Error><Code>AccessDenied</Code><Message>Access denied.</Message></Error></ErrorResponse>");
		try (Connection c = ReportJobsTest.open("SellingPartner", ""); Connection m = ReportJobsTest.open("Marketplace", ""))
		{
			assertTrue(assertThrows(SQLException.class, () -> exec(c, "EXECUTE SubmitFeed Feed='Inventory', marketplaceIds='ATVPDKIKX0DER', Quantity='7', SKU='SKU-RED'")).getMessage().contains("Unauthorized"));
			// The timeout makes a poll that never stops fail the test instead of hanging it.
			assertTrue(assertTimeoutPreemptively(java.time.Duration.ofSeconds(30), () -> assertThrows(SQLException.class, () -> exec(m, "EXECUTE SubmitFeed Feed='Inventory', SKU='SKU-RED', Quantity='3'"))).getMessage().contains("AccessDenied"));
		}
		finally
		{
			// The answers are cleared in finally, so later tests get the normal answers even if an
			// assert fails.
			ReportJobsTest.stub.answers.clear();
		}
	}

	@Test
	void submitFeedJsonRaisesTheDescriptionsOfItsProcessingReport() throws Exception
	{
		try (Connection c = ReportJobsTest.open("SellingPartner", ""))
		{
			SQLException e = assertThrows(SQLException.class, () -> exec(c, "EXECUTE SubmitFeed Feed='Inventory', marketplaceIds='ATVPDKIKX0DER', Quantity='many', SKU='SKU-RED'"));
			// A quantity that is not a number comes back from the processing report as a single
			// message, which is the whole exception text once trimmed.
			assertEquals("Message 1: Quantity 'many' for SKU SKU-RED is not a whole number of 0 or more.", e.getMessage().trim());
		}
	}

	@Test
	void submitFeedPriceBuildsItsElementsInOrder() throws Exception
	{
		try (Connection c = ReportJobsTest.open("MarketPlace", ""))
		{
			// Row 1 lists its elements out of order yet passes, so they are reordered. Row 2 fails
			// only because its price of 0 is not positive.
			SQLException e = assertThrows(SQLException.class, () -> exec(c, "EXECUTE SubmitFeed Feed='Price', PriceFeedAggregate='<r><row><Currency>USD</Currency><StandardPrice>9.99</StandardPrice><PriceSKU>A</PriceSKU></row>"
					+ "<row><PriceSKU>B</PriceSKU><StandardPrice>0</StandardPrice><Currency>USD</Currency></row></r>'"));
			assertTrue(e.getMessage().trim().equals("Message 2: the Price of SKU B needs SKU, then StandardPrice, a positive amount with a currency."), e.getMessage());
		}
		try (Connection c = ReportJobsTest.open("SellingPartner", ""))
		{
			// On the JSON connection the same feed is given as plain parameters and completes.
			assertTrue(exec(c, "EXECUTE SubmitFeed Feed='Price', marketplaceIds='ATVPDKIKX0DER', PriceSKU='A', StandardPrice='5', Currency='USD'", "FeedType", "FeedProcessingStatus").equals(List.of("Price|DONE")));
		}
	}

	@Test
	void jsonProcedureSendsItsIdempotencyKey() throws Exception
	{
		try (Connection c = ReportJobsTest.open("SellingPartner", ""))
		{
			String sql = "EXECUTE CreateFulfillmentReturn SellerFulfillmentOrderId='FO-1', IdempotencyKey='k1', Items='[{\"sellerReturnItemId\":\"RI-1\",\"sellerFulfillmentOrderItemId\":\"I-1\",\"amazonShipmentId\":\"S-1\",\"returnReasonCode\":\"DAMAGED\"}]'";
			assertEquals(List.of("RI-1|true"), exec(c, sql, "ReturnItemId", "Success"));
			// Repeating with key k1 returns the first answer even though the reason code is now
			// invalid. Only the new key k2 lets the invalid code through, and it comes back as
			// InvalidReturnReasonCode with Success false.
			assertEquals(List.of("RI-1|true"), exec(c, sql.replace("DAMAGED", "x"), "ReturnItemId", "Success"));
			assertEquals(List.of("InvalidReturnReasonCode|false"), exec(c, sql.replace("DAMAGED", "x").replace("k1", "k2") + ", repeatElementPath='/json/none'", "InvalidItemReasonCode", "Success"));
		}
	}

	@Test
	void feedInputRulesAndCancelErrors() throws Exception
	{
		try (Connection c = ReportJobsTest.open("SellingPartner", ""))
		{
			// Each call breaks one input rule: missing SKU and Quantity, missing marketplaceIds,
			// an unknown feed name, then cancelling an id the service does not know.
			assertTrue(assertThrows(SQLException.class, () -> exec(c, "EXECUTE SubmitFeed Feed='Inventory', marketplaceIds='ATVPDKIKX0DER'")).getMessage()
					.contains("Missing required parameter 'SKU, Quantity' for stored procedure SubmitFeed!"));
			assertTrue(assertThrows(SQLException.class, () -> exec(c, "EXECUTE SubmitFeed Feed='Inventory', SKU='A', Quantity='1'")).getMessage()
					.contains("The input parameter 'marketplaceIds' is required."));
			assertTrue(assertThrows(SQLException.class, () -> exec(c, "EXECUTE SubmitFeed Feed='Toys', marketplaceIds='ATVPDKIKX0DER', SKU='A', Quantity='1'")).getMessage()
					.contains("The Feed Name Toys is not supported."));
			assertTrue(assertThrows(SQLException.class, () -> exec(c, "EXECUTE CancelFeed FeedId='999'")).getMessage().contains("Invalid feedId."));
		}
	}

	@Test
	void updateSendsAJsonPatchAndRefusesReadOnlyColumns() throws Exception
	{
		try (Connection c = ReportJobsTest.open("SellingPartner", ""))
		{
			// The list is cleared under its own lock, so the PATCH check below sees only this
			// test's requests.
			synchronized (ReportJobsTest.stub.requests)
			{
				ReportJobsTest.stub.requests.clear();
			}
			String sel = "SELECT * FROM ListingsItemsAttributes WHERE SKU = 'SKU-RED'";
			assertEquals(List.of("color|[{\"value\":\"Red\"}]", "material|[{\"value\":\"Ceramic\"}]"), exec(c, sel, "AttributeName", "AttributeValue"));
			// Changing one attribute's value sends a JSON patch to the listing and counts one row.
			// The other attribute keeps its value.
			assertEquals(1, c.createStatement().executeUpdate("UPDATE ListingsItemsAttributes SET AttributeValue = 'Blue', ProductType = 'MUG' WHERE SKU = 'SKU-RED' AND AttributeName = 'color'"));
			assertEquals(List.of("color|[{\"value\":\"Blue\"}]", "material|[{\"value\":\"Ceramic\"}]"), exec(c, sel, "AttributeName", "AttributeValue"));
			assertTrue(ReportJobsTest.stub.requests.toString().contains("PATCH /listings/2021-08-01/items/A1STUBSELLER/SKU-RED?"), ReportJobsTest.stub.requests.toString());
			// Leaving out AttributeValue and setting the read-only Status column are both refused.
			assertTrue(assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("UPDATE ListingsItemsAttributes SET ProductType = 'MUG' WHERE SKU = 'SKU-RED' AND AttributeName = 'color'")).getMessage()
					.contains("AttributeValue must be specified to update this table!"));
			assertTrue(assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("UPDATE ListingsItemsAttributes SET Status = 'x' WHERE SKU = 'SKU-RED'")).getMessage()
					.contains("The column Status of ListingsItemsAttributes is read-only."));
		}
		try (Connection c = ReportJobsTest.open("SellingPartner", "AllowReadOnlyColumnsInUpdate=true;"))
		{
			// With AllowReadOnlyColumnsInUpdate=true, an update that sets Status is accepted.
			assertEquals(1, c.createStatement().executeUpdate("UPDATE ListingsItemsAttributes SET Status = 'x', AttributeValue = '1', ProductType = 'MUG' WHERE SKU = 'SKU-RED' AND AttributeName = 'size'"));
		}
	}

	@Test
	void updateOnAPutTableSendsTheJsonBody() throws Exception
	{
		try (Connection c = ReportJobsTest.open("SellingPartner", ""))
		{
			// Updating one column of a PUT-backed order leaves its status at Planning.
			assertEquals(1, c.createStatement().executeUpdate("UPDATE OutboundFulfillmentOrders SET DisplayableOrderId = 'D-2B' WHERE SellerFulfillmentOrderId = 'FO-2'"));
			assertEquals(List.of("D-2B|Planning"), exec(c, "SELECT DisplayableOrderId, FulfillmentOrderStatus FROM OutboundFulfillmentOrders WHERE SellerFulfillmentOrderId = 'FO-2'", "DisplayableOrderId", "FulfillmentOrderStatus"));
			assertEquals(1, c.createStatement().executeUpdate("UPDATE InboundShipments SET ShipmentName = 'Cups', ShipmentStatus = 'SHIPPED' WHERE ShipmentId = 'FBA1'"));
			// The destination center still reads ABE2 after the PUT, so the update keeps columns
			// it does not name.
			assertEquals(List.of("Cups|SHIPPED|ABE2"), exec(c, "SELECT ShipmentName, ShipmentStatus, DestinationFulfillmentCenterId FROM InboundShipments WHERE ShipmentId = 'FBA1'", "ShipmentName", "ShipmentStatus", "DestinationFulfillmentCenterId"));
			assertTrue(ReportJobsTest.stub.requests.toString().contains("PUT /fba/inbound/v0/shipments/FBA1"), ReportJobsTest.stub.requests.toString());
		}
	}
}
