/*
 * Tests lower-level rules the engine depends on: NULL handling in WHERE, typed tables added from
 * schema files in the Location folder, the key index of KeyedCollection, ordering of qualified
 * table names, and how parenthesised criteria become request parameters. Query tests go through q,
 * which opens a fresh connection for each statement and returns the v column.
 */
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
		// The rows are ('a', 1), (NULL, 2) and ('b', NULL).
		String src = "(SELECT 'a' AS v, 1 AS k UNION ALL SELECT NULL, 2 UNION ALL SELECT 'b', NULL) t";
		// NOT (k = 1) is false for k = 1, true for k = 2 and unknown for the NULL k, so only the
		// row whose v is NULL passes.
		assertEquals(Arrays.asList((String)null), q("SELECT v FROM " + src + " WHERE NOT (k = 1)"));
		// For k = 1 the NOT IN is unknown because 1 <> NULL is unknown, but OR k = 1 makes it
		// true; k = 2 fails and the NULL k stays unknown, so only a passes.
		assertEquals(List.of("a"), q("SELECT v FROM " + src + " WHERE k NOT IN (2, NULL) OR k = 1"));
		assertEquals(List.of("a", "b"), q("SELECT v FROM " + src + " WHERE v IS NOT NULL ORDER BY v"));
	}

	@Test
	void schemaFilesInTheLocationFolderAddTypedTables(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		// The file defines the table Extra with inline rows; n is typed int, so ORDER BY n puts 9
		// before 10, where text order would put 10 first.
		java.nio.file.Files.writeString(dir.resolve("Extra.rsd"), "<table name=\"Extra\" local=\"true\"><column name=\"v\" other:xPath=\"/a/b\"/><column name=\"n\" type=\"int\"/>"
			+ "<row v=\"ten\" n=\"10\"/><row v=\"nine\" n=\"9\"/></table>");
		try (java.sql.Connection c = SqlEngineJobsTest.open("Location=" + dir))
		{
			assertEquals(List.of("nine", "ten"), SqlEngineJobsTest.column(c.createStatement().executeQuery("SELECT v FROM Extra WHERE n > 2 ORDER BY n"), "v"));
			assertEquals(Types.INTEGER, c.createStatement().executeQuery("SELECT n FROM Extra").getMetaData().getColumnType(1));
			// The table is found by the lower-case name extra, and the column keeps its
			// other:xPath attribute as a property.
			assertEquals("/a/b", c.unwrap(cdata.jdbc.amazonmarketplace.AmazonMarketplaceConnection.class).getContext().getTable(null, null, "extra", false, true).getColumnProperty("v", "other:xPath"));
			assertEquals(1, SqlEngineJobsTest.column(c.createStatement().executeQuery("SELECT ReportTypeValue FROM ReportTypes WHERE ReportTypeValue = 'FEE_DISCOUNTS_REPORT'"), "ReportTypeValue").size());
		}
	}

	@Test
	void keyedCollectionMergesFromTheOtherCollection() throws Exception
	{
		KeyedCollection<String> a = new Names("A"), b = new Names("B", "C");
		// After the merge, a holds its own A and only C from b.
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

	@Test
	void keyedCollectionKeyIndexFollowsAddRemoveSortAndSet() throws Exception
	{
		Names names = new Names("one");
		assertFalse(names.containsKey("two"));
		names.add("two");
		assertTrue(names.containsKey("two"));
		names.remove("one");
		assertEquals("two", names.getItemByKey("two"));

		Names fruit = new Names("pear", "apple", "fig");
		// This lookup builds the key index before the sort, so the next lookup checks that sorting
		// keeps the index in step with the new positions.
		fruit.indexOfKey("apple");
		fruit.sort();
		assertEquals("pear", fruit.get(fruit.indexOfKey("pear")));
		// Sorted, the list is apple, fig, pear; setting index 0 replaces apple, so the key index
		// gains kiwi and loses apple.
		fruit.set(0, "kiwi");
		assertTrue(fruit.containsKey("kiwi"));
		assertFalse(fruit.containsKey("apple"));
	}

	@Test
	void strictCriteriaReadParenthesisedGroups() throws Exception
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			ParameterExtractor x = new ParameterExtractor(c.unwrap(cdata.jdbc.amazonmarketplace.AmazonMarketplaceConnection.class).getContext());
			Condition xml = new ComparisonCondition(new ColumnExpression(null, "ReportFormat", null), ComparisonOperator.EQUAL, new TypedValue(DataType.STRING, "XML"));
			Condition or = new LogicalExpression(xml, LogicalOperator.Or, xml);
			// A parenthesised single equality yields the parameter ReportFormat = XML, while an
			// AND whose left side is a parenthesised OR yields none.
			assertEquals("XML", x.buildParameters(update(new GroupCondition(xml)), new ParameterList()).get("ReportFormat"));
			assertTrue(x.buildParameters(update(new LogicalExpression(new GroupCondition(or), LogicalOperator.And, xml)), new ParameterList()).isEmpty());
		}
	}

	/**
	 * Wraps a WHERE condition in an UPDATE of ReportTypes so that buildParameters has a command to
	 * read.
	 */
	private static SqlCommand update(Condition where)
	{
		return new SqlCommand(new UpdateQuery(new TableReference(null, null, "ReportTypes", null, null, null, null, where, null, null), null), 0);
	}

	/**
	 * Keys each string by itself and orders strings with String.compareTo.
	 */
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
