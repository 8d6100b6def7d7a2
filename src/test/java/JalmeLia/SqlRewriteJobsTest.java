/*
 * Checks how aliases, joins, derived tables, set operations and max-rows handling resolve, by
 * running queries through DriverManager and comparing the v column that q reads from the given
 * connection. One test also parses a query and calls QueryExecutor.rewrite directly to see the
 * limit it places in the derived table.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.amazonmarketplace.AmazonMarketplaceConnection;
import java.sql.*;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The jobs of the aliases/joins/derived tables issue, through DriverManager. */
class SqlRewriteJobsTest
{
	static List<String> q(java.sql.Connection c, String sql) throws SQLException
	{
		return SqlEngineJobsTest.column(c.createStatement().executeQuery(sql), "v");
	}

	@Test
	void aliasesAndJoins() throws Exception
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			assertEquals(List.of("GET_EPR_MONTHLY_REPORTS", "GET_FLAT_FILE_SALES_TAX_DATA"), q(c, "SELECT t.ReportTypeValue AS v FROM ReportTypes t WHERE t.ReportFormat = 'CSV' ORDER BY t.ReportTypeValue"));
			// Both CSV rows from the previous query match themselves, so the self join counts 2.
			assertEquals(List.of("2"), q(c, "SELECT COUNT(*) AS v FROM ReportTypes a INNER JOIN ReportTypes AS b ON a.ReportTypeValue = b.ReportTypeValue WHERE b.ReportFormat = 'CSV'"));
			// A parenthesised join can stand as the right side of another join; only the XML row
			// survives the filter.
			assertEquals(List.of("XML"), q(c, "SELECT a.ReportFormat AS v FROM ReportTypes a JOIN (ReportTypes b JOIN ReportTypes c ON b.ReportTypeValue = c.ReportTypeValue) ON a.ReportTypeValue = c.ReportTypeValue WHERE b.ReportFormat = 'XML'"));
			// No report type has the format x, so the LEFT JOIN keeps the single left row with a
			// NULL right side.
			assertEquals(Arrays.asList((String)null), q(c, "SELECT r.ReportTypeValue AS v FROM (SELECT 'x' AS v) t LEFT JOIN ReportTypes r ON r.ReportFormat = t.v"));
		}
	}

	@Test
	void derivedTableByAliasAndBareNames() throws Exception
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			// d.x and the bare x both resolve into the derived table, and the WHERE reaches its
			// column f without a prefix; with no AS, the first column is labelled x.
			ResultSet rs = c.createStatement().executeQuery("SELECT d.x, x AS y FROM (SELECT ReportTypeValue AS x, ReportFormat AS f FROM ReportTypes) d WHERE f = 'XML'");
			assertEquals("x", rs.getMetaData().getColumnLabel(1));
			assertTrue(rs.next());
			assertEquals("GET_XML_BROWSE_TREE_DATA", rs.getString("x"));
			assertEquals(rs.getString("x"), rs.getString("y"));
			assertFalse(rs.next());
		}
	}

	@Test
	void maxRowsWithOffsetIsPushedIntoTheDerivedTable() throws Exception
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			String sql = "SELECT d.x AS v FROM (SELECT ReportTypeValue AS x FROM ReportTypes ORDER BY ReportTypeValue) d OFFSET 3";
			Statement s = c.createStatement();
			// With max rows 2 and OFFSET 3, the outer query needs rows 4 and 5, so rewrite gives
			// the derived table a limit of 2 + 3 = 5; the expected names are the fourth and fifth
			// in order.
			s.setMaxRows(2);
			assertEquals(List.of("GET_BRAND_ANALYTICS_ALTERNATE_PURCHASE_REPORT", "GET_BRAND_ANALYTICS_ITEM_COMPARISON_REPORT"), SqlEngineJobsTest.column(s.executeQuery(sql), "v"));
			SelectQuery parsed = (SelectQuery)SqlStatement.parse(sql);
			new QueryExecutor(c.unwrap(AmazonMarketplaceConnection.class).getContext(), null).rewrite(parsed, 2);
			assertEquals(5, parsed.getSubquery().getSubquery().getLimit().getLiteral().getValue());
		}
	}

	@Test
	void maxRowsKeepsTheDerivedTablesOwnLimit() throws Exception
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			Statement s = c.createStatement();
			s.setMaxRows(5);
			// The derived table's own LIMIT 2 is smaller than max rows 5, so only two rows come
			// back.
			assertEquals(2, SqlEngineJobsTest.column(s.executeQuery("SELECT x AS v FROM (SELECT ReportTypeValue AS x FROM ReportTypes ORDER BY 1 LIMIT 2) d OFFSET 0"), "v").size());
		}
	}

	@Test
	void setOperationsGroupingSubqueriesAndNullOrdering() throws Exception
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			// UNION removes duplicates, so XML appears once although both sides produce it.
			assertEquals(List.of("CSV", "XML"), q(c, "SELECT ReportFormat AS v FROM ReportTypes WHERE ReportFormat IN ('CSV', 'XML') UNION SELECT 'XML' ORDER BY v"));
			assertEquals(List.of("JSON"), q(c, "SELECT ReportFormat AS v FROM ReportTypes EXCEPT SELECT ReportFormat FROM ReportTypes WHERE ReportFormat <> 'JSON'"));
			// Only formats with more than two rows remain, and TSV has more rows than JSON.
			assertEquals(List.of("TSV", "JSON"), q(c, "SELECT ReportFormat AS v FROM ReportTypes GROUP BY ReportFormat HAVING COUNT(*) > 2 ORDER BY COUNT(*) DESC"));
			assertEquals(List.of("3"), q(c, "SELECT COUNT(DISTINCT ReportFormat) AS v FROM ReportTypes WHERE ReportFormat <> 'TSV'"));
			assertEquals(List.of("GET_XML_BROWSE_TREE_DATA"), q(c, "SELECT ReportTypeValue AS v FROM ReportTypes WHERE ReportFormat IN (SELECT f FROM (SELECT 'XML' AS f) x)"));
			// NULLS LAST and NULLS FIRST place the NULL regardless of the sort direction.
			assertEquals(Arrays.asList("a", null), q(c, "SELECT v FROM (SELECT NULL AS v UNION ALL SELECT 'a') t ORDER BY v NULLS LAST"));
			assertEquals(Arrays.asList(null, "a"), q(c, "SELECT v FROM (SELECT NULL AS v UNION ALL SELECT 'a') t ORDER BY v DESC NULLS FIRST"));
		}
	}

	@Test
	void intersectAllAndExceptAllKeepDuplicates() throws Exception
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			// INTERSECT ALL keeps duplicates matched on both sides: two CSV rows on the left and
			// two on the right give two.
			assertEquals(List.of("CSV", "CSV"), q(c, "SELECT ReportFormat AS v FROM ReportTypes INTERSECT ALL SELECT ReportFormat FROM ReportTypes WHERE ReportFormat = 'CSV'"));
			// EXCEPT ALL removes one CSV for each right-side row, leaving one of the two.
			assertEquals(List.of("CSV"), q(c, "SELECT ReportFormat AS v FROM ReportTypes WHERE ReportFormat = 'CSV' EXCEPT ALL SELECT 'CSV'"));
		}
	}

	@Test
	void unknownAliasIsNamed() throws Exception
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			SQLException e = assertThrows(SQLException.class, () -> q(c, "SELECT zz.ReportFormat AS v FROM ReportTypes t JOIN ReportTypes u ON t.ReportTypeValue = u.ReportTypeValue"));
			assertTrue(e.getMessage().contains("zz"), e.getMessage());
			// Two unaliased copies of ReportTypes make the bare column ambiguous.
			assertTrue(assertThrows(SQLException.class, () -> q(c, "SELECT ReportFormat AS v FROM ReportTypes a, ReportTypes b")).getMessage().contains("The column name ReportFormat is ambiguous."));
		}
	}
}
