/*
 * Runs local view commands, UPSERT and ALTER TABLE through a driver connection opened by
 * SqlEngineJobsTest.open with extra settings. Views live in the JSON file named by
 * UserDefinedViews, so a later connection on the same file sees what an earlier one wrote. The
 * Views setting only narrows what information_schema lists. ALTER TABLE is also parsed directly to
 * check the shape of its actions.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the local views, UPSERT and ALTER TABLE issue, through DriverManager. */
class LocalViewAndDdlJobsTest
{
	/**
	 * JUnit gives each test a fresh directory, so every test starts with no views file unless it
	 * writes one.
	 */
	@TempDir
	Path dir;

	@Test
	void localViewLifecycleIsKeptInTheViewsFile() throws Exception
	{
		Path file = this.dir.resolve("views.json");
		try (java.sql.Connection c = SqlEngineJobsTest.open("UserDefinedViews=" + file))
		{
			Statement s = c.createStatement();
			// CREATE LOCAL VIEW reports an update count of 0.
			assertEquals(0, s.executeUpdate("CREATE LOCAL VIEW Csv AS SELECT ReportTypeValue AS v FROM ReportTypes WHERE ReportFormat = 'CSV'"));
			assertEquals(List.of("GET_EPR_MONTHLY_REPORTS"), SqlEngineJobsTest.column(s.executeQuery("SELECT v FROM Csv WHERE v LIKE '%EPR%'"), "v"));
			s.executeUpdate("ALTER LOCAL VIEW Csv AS SELECT ReportTypeValue AS v FROM ReportTypes WHERE ReportFormat = 'XML'");
			// After ALTER, the view answers with its new query, also under the UserViews schema
			// name.
			assertEquals(List.of("GET_XML_BROWSE_TREE_DATA"), SqlEngineJobsTest.column(s.executeQuery("SELECT * FROM UserViews.Csv"), "v"));
			assertEquals(List.of("Csv"), SqlEngineJobsTest.column(s.executeQuery("SELECT TABLE_NAME FROM information_schema.VIEWS WHERE TABLE_TYPE = 'VIEW'"), "TABLE_NAME"));
			// The file holds the altered query text, which is what the second connection reads.
			assertTrue(Files.readString(file).contains("'XML'"));
			// A view over an unknown table is refused with a message naming that table.
			assertTrue(assertThrows(SQLException.class, () -> s.execute("CREATE LOCAL VIEW Bad AS SELECT * FROM Missing")).getMessage().contains("Missing"));
		}
		try (java.sql.Connection c = SqlEngineJobsTest.open("UserDefinedViews=" + file + ";Views=Other"))
		{
			Statement s = c.createStatement();
			// Views=Other hides Csv from the listing, yet the next line still queries it by name.
			assertFalse(s.executeQuery("SELECT * FROM information_schema.VIEWS").next());
			assertEquals(1, SqlEngineJobsTest.column(s.executeQuery("SELECT * FROM Csv"), "v").size());
			s.executeUpdate("DROP LOCAL VIEW Csv");
			assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Csv"));
			// Dropping a view that no longer exists is an error.
			assertThrows(SQLException.class, () -> s.executeUpdate("DROP LOCAL VIEW Csv"));
		}
	}

	@Test
	void viewsSettingLimitsTheListingNotTheViewsFile() throws Exception
	{
		Path file = Files.writeString(this.dir.resolve("views.json"), "{\"A\": {\"query\": \"SELECT 1\"}, \"B\": {\"query\": \"SELECT 2\"}}");
		try (java.sql.Connection c = SqlEngineJobsTest.open("UserDefinedViews=" + file + ";Views=A"))
		{
			c.createStatement().executeUpdate("CREATE LOCAL VIEW D AS SELECT ReportTypeValue FROM ReportTypes");
		}
		String json = Files.readString(file);
		// Rewriting the file after CREATE keeps B even though Views=A hid it.
		assertTrue(json.contains("\"A\"") && json.contains("\"B\"") && json.contains("\"D\""), json);
	}

	@Test
	void upsertIsValidatedAgainstTheProvider() throws Exception
	{
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			Statement s = c.createStatement();
			// This exact message is given for a table whose provider refuses UPSERT.
			assertEquals("The provider does not allow the \"UPSERT\" operation.", assertThrows(SQLException.class, () -> s.executeUpdate("UPSERT INTO ReportTypes (ReportTypeValue) VALUES ('X')")).getMessage());
			assertTrue(assertThrows(SQLException.class, () -> s.executeUpdate("UPSERT INTO Nope (a) SELECT 1")).getMessage().contains("Nope"));
			// Two columns with one value is refused.
			assertThrows(SQLException.class, () -> s.executeUpdate("UPSERT INTO ReportTypes (a, b) VALUES (1)"));
		}
	}

	@Test
	void alterTableParsesItsActionsAndIsRefusedPlainly() throws Exception
	{
		// One ALTER TABLE holds three comma-separated actions, which getActions keeps in written
		// order.
		AlterTableStatement a = (AlterTableStatement)SqlStatement.parse("ALTER TABLE ReportTypes ADD COLUMN IF NOT EXISTS x varchar(20), ADD CONSTRAINT ck CHECK (x <> ''), DROP CONSTRAINT s.ck");
		AddColumnAction add = (AddColumnAction)a.getActions().get(0);
		assertTrue(add.hasColumnKeyword() && add.isIfNotExists());
		// varchar(20) gives a column size of 20.
		assertEquals(20, add.getColumns().get(0).getColumnSize());
		CheckRuleWrapper check = (CheckRuleWrapper)((AddConstraintStatement)a.getActions().get(1)).getConstraint();
		assertEquals("ck", check.getName());
		assertTrue(check.getRule() instanceof ComparisonCondition);
		// The dotted constraint name splits into schema s and name ck.
		assertEquals("s", ((DropConstraintStatement)a.getActions().get(2)).getConstraint().getSchema());
		try (java.sql.Connection c = SqlEngineJobsTest.open(""))
		{
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("ALTER TABLE ReportTypes ADD CHECK (ReportFormat <> '')"));
			// Executing the statement is refused with a message saying the table cannot be
			// altered, although the statement itself parses.
			assertTrue(e.getMessage().contains("cannot be altered"), e.getMessage());
			// An unknown table is named in the error.
			assertTrue(assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("ALTER TABLE Nope DROP CONSTRAINT c")).getMessage().contains("Nope"));
		}
	}
}
