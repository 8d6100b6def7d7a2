package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Rules the engine's jobs rest on: three-valued logic, null ordering, grouping, joins, keyed lists. */
class SqlEngineRulesTest
{
	static List<String> q(String sql) throws SQLException
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			return SqlEngineJobsTest.column(c.createStatement().executeQuery(sql), "v");
		}
	}

	@Test
	void nullsFollowThreeValuedLogicAndNullOrdering() throws Exception
	{
		String src = "(SELECT 'a' AS v, 1 AS k UNION ALL SELECT NULL, 2 UNION ALL SELECT 'b', NULL) t";
		assertEquals(Arrays.asList((String)null), q("SELECT v FROM " + src + " WHERE NOT (k = 1)"));
		assertEquals(List.of("a"), q("SELECT v FROM " + src + " WHERE k NOT IN (2, NULL) OR k = 1"));
		assertEquals(List.of("a", "b"), q("SELECT v FROM " + src + " WHERE v IS NOT NULL ORDER BY v"));
		assertEquals(Arrays.asList(null, "a", "b"), q("SELECT v FROM " + src + " ORDER BY v"));
		assertEquals(Arrays.asList("b", "a", null), q("SELECT v FROM " + src + " ORDER BY v DESC"));
		assertEquals(Arrays.asList("a", "b", null), q("SELECT v FROM " + src + " ORDER BY v NULLS LAST"));
	}

	@Test
	void groupingJoinsAndSetOperations() throws Exception
	{
		assertEquals(List.of("TSV"), q("SELECT ReportFormat AS v FROM ReportTypes GROUP BY ReportFormat HAVING COUNT(*) > 17"));
		assertEquals(List.of("3"), q("SELECT COUNT(DISTINCT ReportFormat) AS v FROM ReportTypes WHERE ReportFormat <> 'TSV'"));
		assertEquals(List.of("GET_XML_BROWSE_TREE_DATA"), q("SELECT a.ReportTypeValue AS v FROM ReportTypes a JOIN ReportTypes b ON a.ReportFormat = b.ReportFormat GROUP BY a.ReportTypeValue HAVING COUNT(*) = 1"));
		assertEquals(List.of("x"), q("SELECT t.v FROM (SELECT 'x' AS v) t LEFT JOIN ReportTypes r ON r.ReportFormat = t.v"));
		assertEquals(List.of("JSON", "XML"), q("SELECT ReportFormat AS v FROM ReportTypes WHERE ReportFormat IN (SELECT ReportFormat FROM ReportTypes WHERE ReportTypeValue LIKE '%XML%' OR ReportTypeValue LIKE 'GET_V2_SELLER%') INTERSECT SELECT ReportFormat FROM ReportTypes ORDER BY 1"));
		assertEquals(List.of("CSV", "PDF"), q("SELECT 'PDF' AS v UNION SELECT ReportFormat FROM ReportTypes WHERE ReportFormat = 'CSV' ORDER BY v"));
		assertThrows(SQLException.class, () -> q("SELECT ReportFormat AS v FROM ReportTypes a, ReportTypes b"));
	}

	@Test
	void schemaFilesInTheLocationFolderAddTypedTables(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		java.nio.file.Files.writeString(dir.resolve("Extra.rsd"), "<table name=\"Extra\" local=\"true\"><column name=\"v\" other:xPath=\"/a/b\"/><column name=\"n\" type=\"int\"/>"
			+ "<row v=\"ten\" n=\"10\"/><row v=\"nine\" n=\"9\"/></table>");
		try (java.sql.Connection c = SqlEngineJobsTest.open("Location=" + dir))
		{
			assertEquals(List.of("nine", "ten"), SqlEngineJobsTest.column(c.createStatement().executeQuery("SELECT v FROM Extra WHERE n > 2 ORDER BY n"), "v"));
			assertEquals(Types.INTEGER, c.createStatement().executeQuery("SELECT n FROM Extra").getMetaData().getColumnType(1));
			assertEquals("/a/b", c.unwrap(cdata.jdbc.amazonmarketplace.AmazonMarketplaceConnection.class).getContext().getTable(null, null, "extra", false, true).getColumnProperty("v", "other:xPath"));
			assertEquals(1, SqlEngineJobsTest.column(c.createStatement().executeQuery("SELECT ReportTypeValue FROM ReportTypes WHERE ReportTypeValue = 'FEE_DISCOUNTS_REPORT'"), "ReportTypeValue").size());
		}
	}

	@Test
	void keyedCollectionMergesFromTheOtherCollection() throws Exception
	{
		KeyedCollection<String> a = new Names("A"), b = new Names("B", "C");
		a.mergeByKey(b, "c");
		assertEquals(List.of("A", "C"), a.getItems());
		TableIdentifierComparator order = new TableIdentifierComparator();
		order.add(new QualifiedName(null, "s", "b", null));
		order.add(new QualifiedName(null, "s", "A", null));
		order.add(new QualifiedName(null, null, "z", null));
		order.sort();
		QualifiedName[] sorted = order.buildIndex();
		assertEquals("z", sorted[0].getTableName());
		assertEquals("A", sorted[1].getTableName());
	}

	static final class Names extends KeyedCollection<String>
	{
		Names(String... names)
		{
			super(names);
		}

		@Override
		protected String getKey(String item)
		{
			return item;
		}

		public int compare(String a, String b)
		{
			return a.compareTo(b);
		}
	}
}
