package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.amazonmarketplace.AmazonMarketplaceConnection;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The jobs of the SQL engine issue, through DriverManager. */
class SqlEngineJobsTest
{
	static java.sql.Connection open(String props) throws SQLException
	{
		return DriverManager.getConnection("jdbc:amazonmarketplace:Schema=SellingPartner;" + props);
	}

	static List<String> column(ResultSet rs, String label) throws SQLException
	{
		List<String> out = new ArrayList<String>();
		while (rs.next())
			out.add(rs.getString(label));
		return out;
	}

	@Test
	void selectWithWhereOrderLimitParameterAndMaxRows() throws Exception
	{
		try (java.sql.Connection c = open(""))
		{
			Statement s = c.createStatement();
			assertEquals(List.of("GET_VENDOR_DEMAND_FORECAST_REPORT", "GET_VENDOR_FORECASTING_REPORT"), column(s.executeQuery(
				"SELECT ReportTypeValue, Description FROM ReportTypes WHERE ReportFormat = 'JSON' AND ReportTypeValue LIKE '%VENDOR%' ORDER BY ReportTypeValue LIMIT 2"), "ReportTypeValue"));
			PreparedStatement p = c.prepareStatement("SELECT ReportTypeValue, Description FROM ReportTypes WHERE ReportFormat = ? ORDER BY ReportTypeValue DESC LIMIT 1");
			p.setString(1, "CSV");
			assertEquals(List.of("GET_FLAT_FILE_SALES_TAX_DATA"), column(p.executeQuery(), "ReportTypeValue"));
			p.setString(1, "XML");
			assertEquals(List.of("GET_XML_BROWSE_TREE_DATA"), column(p.executeQuery(), "ReportTypeValue"));
			s.setMaxRows(3);
			assertEquals(3, column(s.executeQuery("SELECT ReportTypeValue FROM ReportTypes ORDER BY 1 DESC"), "ReportTypeValue").size());
		}
	}

	@Test
	void gettersByIndexAndLabelAndMetaData() throws Exception
	{
		try (java.sql.Connection c = open(""))
		{
			ResultSet rs = c.createStatement().executeQuery("SELECT ReportTypeValue AS v, Description, COUNT(*) AS n, NULL AS z FROM ReportTypes WHERE ReportTypeValue = 'GET_XML_BROWSE_TREE_DATA' GROUP BY ReportTypeValue, Description");
			assertTrue(rs.next());
			assertEquals("GET_XML_BROWSE_TREE_DATA", rs.getString(1));
			assertEquals(rs.getString(1), rs.getString("V"));
			assertEquals("Browse tree report, XML.", rs.getString("description"));
			assertEquals(1, rs.getInt("n"));
			assertFalse(rs.wasNull());
			assertNull(rs.getString(4));
			assertTrue(rs.wasNull());
			assertThrows(SQLException.class, () -> rs.getString("missing"));
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(4, md.getColumnCount());
			assertEquals("v", md.getColumnLabel(1));
			assertEquals("ReportTypeValue", md.getColumnName(1));
			assertEquals(Types.VARCHAR, md.getColumnType(2));
			assertEquals(2000, md.getColumnDisplaySize(2));
			assertEquals(Types.INTEGER, md.getColumnType(3));
			assertEquals("ReportTypes", md.getTableName(1));
			assertFalse(rs.next());
		}
	}

	@Test
	void databaseMetaDataAndSystemTables() throws Exception
	{
		try (java.sql.Connection c = open(""))
		{
			DatabaseMetaData md = c.getMetaData();
			assertEquals(List.of("TABLE_CONSTRAINTS", "VIEWS", "Feeds", "ListingsItemsAttributes", "OrderItems", "Orders", "ReportList", "ReportTypes"), column(md.getTables(null, null, "%", null), "TABLE_NAME"));
			assertEquals(List.of("ReportList", "ReportTypes"), column(md.getTables(null, null, "report%", new String[] { "TABLE" }), "TABLE_NAME"));
			assertEquals(List.of("ReportTypeValue", "Description", "ReportFormat"), column(md.getColumns(null, null, "ReportTypes", null), "COLUMN_NAME"));
			assertEquals(List.of("ReportTypeValue"), column(md.getPrimaryKeys(null, null, "ReportTypes"), "COLUMN_NAME"));
			assertEquals(List.of("information_schema", "SellingPartner", "UserViews"), column(md.getSchemas(), "TABLE_SCHEM"));
			assertFalse(md.getCatalogs().next());
			Statement s = c.createStatement();
			assertEquals(List.of("Feeds", "ListingsItemsAttributes", "OrderItems", "Orders", "ReportList", "ReportTypes"), column(s.executeQuery("SELECT * FROM information_schema.TABLE_CONSTRAINTS WHERE TABLE_SCHEMA = 'SellingPartner'"), "TABLE_NAME"));
			assertEquals(List.of(), column(s.executeQuery("SELECT * FROM information_schema.TABLE_CONSTRAINTS WHERE TABLE_SCHEMA = 'Other'"), "TABLE_NAME"));
			assertEquals(List.of(), column(s.executeQuery("SELECT TABLE_NAME FROM information_schema.VIEWS"), "TABLE_NAME"));
		}
	}

	@Test
	void ignoredStatementsAndErrors() throws Exception
	{
		try (java.sql.Connection c = open(""))
		{
			Statement s = c.createStatement();
			assertEquals(0, s.executeUpdate("COMMIT"));
			assertFalse(s.execute("SET x = 1"));
			assertEquals(0, s.getUpdateCount());
			assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT FROM ReportTypes")).getMessage().contains("expected an expression but found 'FROM'"));
			assertEquals("42000", assertThrows(SQLException.class, () -> s.executeQuery("SELECT a FROM ReportTypes WHERE")).getSQLState());
			assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Nope")).getMessage().contains("Nope"));
			assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT Nope FROM ReportTypes")).getMessage().contains("Nope"));
			assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT x.ReportFormat FROM ReportTypes t")).getMessage().contains("alias x"));
			assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT NOSUCHFN(1)")).getMessage().contains("NOSUCHFN"));
			assertThrows(SQLException.class, () -> s.executeQuery("COMMIT"));
			assertThrows(SQLException.class, () -> c.prepareStatement("SELECT 'open"));
		}
	}

	@Test
	void reportCodeQueriesAndTelemetry() throws Exception
	{
		try (java.sql.Connection c = open(""); java.sql.Connection quiet = open("DisableTelemetry=true"))
		{
			ConnectionSettings settings = c.unwrap(AmazonMarketplaceConnection.class).getContext();
			AuthProperties[] rows = QueryExecutor.execute("SELECT ReportFormat FROM ReportTypes WHERE ReportTypeValue = 'GET_VENDOR_SALES_REPORT' LIMIT 1; ", settings);
			assertEquals(1, rows.length);
			assertEquals("JSON", rows[0].getValue("reportformat"));
			QueryOptions counts = SchemaList.of(settings).telemetry;
			long before = counts.getCount(3);
			ResultSet rs = c.createStatement().executeQuery("SELECT ReportTypeValue FROM ReportTypes LIMIT 2");
			while (rs.next())
				rs.getString(1);
			assertEquals(before + 4, counts.getCount(3));
			QueryOptions off = SchemaList.of(quiet.unwrap(AmazonMarketplaceConnection.class).getContext()).telemetry;
			ResultSet q = quiet.createStatement().executeQuery("SELECT ReportTypeValue FROM ReportTypes LIMIT 2");
			while (q.next())
				q.getString(1);
			assertEquals(0, off.getCount(3));
		}
	}
}
