/*
 * Tests the driver's public surface through DriverManager: which URL forms it accepts, how URL
 * text, Properties and defaults merge into the connection context, the static runtime key,
 * property logging with masking, and the property and product listings. Settings are read back by
 * unwrapping the connection to its context. Two tests change static state, a system property and
 * the stored runtime key, and reset it in a finally block so later tests see the defaults.
 */
package cdata.jdbc.amazonmarketplace;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JalmeLia.DataSourceContext;

class AmazonMarketplaceDriverTest {

	private static DataSourceContext context(Connection c) throws SQLException {
		return c.unwrap(AmazonMarketplaceConnection.class).getContext();
	}

	@Test
	void acceptsEachUrlFormAndRefusesOthers() throws Exception {
		// The accepted forms are the prefix in any case, with a cdata: part, a sandbox: prefix, or
		// a config: part after the name.
		for (String url : new String[] { "jdbc:amazonmarketplace:", "JDBC:AmazonMarketplace:Timeout=5", "jdbc:cdata:amazonmarketplace:Timeout=5",
				"sandbox:jdbc:amazonmarketplace:Timeout=5", "sandbox:jdbc:cdata:amazonmarketplace:", "jdbc:cdata:amazonmarketplace:config:Timeout=5" }) {
			try (Connection c = DriverManager.getConnection(url)) {
				assertFalse(c.isClosed(), url);
				// config: sets DriverConfigOnly to true and otherwise leaves it unset; a sandbox
				// prefix sets UseSandbox to true, and without one it is false.
				assertEquals(url.toLowerCase().contains("config:") ? "true" : null, context(c).getProperty("DriverConfigOnly"), url);
				assertEquals(url.startsWith("sandbox") ? "true" : "false", context(c).getProperty("UseSandbox"), url);
				DatabaseMetaData md = c.getMetaData();
				assertEquals("23.0", md.getDriverVersion());
				assertEquals(23, md.getDriverMajorVersion());
				// getURL returns the URL text exactly as it was given, case included.
				assertEquals(url, md.getURL());
			}
		}
		Connection c = DriverManager.getConnection("jdbc:amazonmarketplace:");
		c.close();
		assertTrue(c.isClosed());
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:otherdb:amazonmarketplace:"));
		Driver d = DriverManager.getDriver("jdbc:amazonmarketplace:");
		// A URL the driver does not accept makes connect return null instead of throwing.
		assertNull(d.connect("sandboxx:jdbc:amazonmarketplace:", new Properties()));
		// While this system property is set, the bare jdbc:amazonmarketplace: form is refused, but
		// the cdata and sandbox forms still pass.
		System.setProperty("cdata.jdbc.useCDataPrefixOnly", "true");
		try {
			assertFalse(d.acceptsURL("jdbc:amazonmarketplace:"));
			assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:amazonmarketplace:"));
			assertTrue(d.acceptsURL("jdbc:cdata:amazonmarketplace:"));
			assertTrue(d.acceptsURL("sandbox:jdbc:amazonmarketplace:"));
		} finally {
			System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
		}
	}

	@Test
	void mergesPropertiesDefaultsAndUrl() throws Exception {
		Properties p = new Properties();
		p.setProperty("Timeout", "30");
		p.setProperty("Seller_Id", "S1");
		// URL values win over Properties, so Timeout is the trimmed 90 and not 30; Seller_Id is
		// stored as SellerId, Schema falls back to SellingPartner, and the quoted Other keeps its
		// semicolon while each doubled quote becomes one.
		try (Connection c = DriverManager.getConnection("jdbc:amazonmarketplace:Timeout= 90 ;Other='A=1;B=''x''';", p)) {
			DataSourceContext ctx = context(c);
			assertEquals("90", ctx.getProperty("Timeout"));
			assertEquals("S1", ctx.getProperty("SellerId"));
			assertEquals("SellingPartner", ctx.getProperty("Schema"));
			assertEquals("A=1;B='x'", ctx.getProperty("Other"));
			assertNull(ctx.getProperty("user"));
		}
		// An unknown property name fails the connection, and the message gives the name in lower
		// case.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:amazonmarketplace:Timeout=1;Colour=red"));
		assertTrue(e.getMessage().contains("colour"), e.getMessage());
		p.setProperty("Flavour", "x");
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:amazonmarketplace:", p));
		assertTrue(e.getMessage().contains("flavour"), e.getMessage());
		// These are refused: a name with no =, an unclosed quote, text after a closing quote, and
		// an empty name.
		for (String bad : new String[] { "Timeout", "Other='a;b", "Other='a'b", "=5" }) {
			assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:amazonmarketplace:" + bad), bad);
		}
	}

	@Test
	void usesRuntimeKeyFromSetRtkOnlyWhenNonePassed() throws Exception {
		// setRTK stores a key statically; a connection opened without RTK takes that key, while an
		// RTK in the URL takes precedence.
		AmazonMarketplaceDriver.setRTK("KEY-A");
		try {
			try (Connection c = DriverManager.getConnection("jdbc:amazonmarketplace:")) {
				assertEquals("KEY-A", context(c).getProperty("RTK"));
			}
			try (Connection c = DriverManager.getConnection("jdbc:amazonmarketplace:RTK=KEY-B")) {
				assertEquals("KEY-B", context(c).getProperty("RTK"));
			}
			assertEquals("KEY-A", AmazonMarketplaceDriver.getRTK());
			assertFalse(AmazonMarketplaceDriver.checkRTK("KEY-A"));
		} finally {
			AmazonMarketplaceDriver.setRTK(null);
		}
		assertEquals("", AmazonMarketplaceDriver.getRTK());
		for (String key : new String[] { null, "", "trial", "0000-0000-0000-0000", AmazonMarketplaceDriver.getRTK() }) {
			assertFalse(AmazonMarketplaceDriver.checkRTK(key), String.valueOf(key));
		}
	}

	@Test
	void logsSetPropertiesWithSecretsMasked(@TempDir Path dir) throws Exception {
		// The log path points into a folder that does not exist yet, so the driver has to create
		// that folder.
		Path log = dir.resolve("sub/driver.log");
		Properties p = new Properties();
		p.setProperty("AWSSecretKey", "s3cret");
		// At Verbosity=2 each property that was set is logged by its lower-case name; the secret
		// key and the ProxyPassword inside Other are masked with eight asterisks, and unset
		// properties such as timeout are not logged.
		DriverManager.getConnection("jdbc:amazonmarketplace:Logfile=" + log + ";Verbosity=2;Schema=MarketPlace;Other='ProxyPassword=pw1;Foo=1'", p).close();
		String text = Files.readString(log, StandardCharsets.UTF_8);
		assertTrue(text.contains("Connection Property: schema = MarketPlace"), text);
		assertTrue(text.contains("Connection Property: awssecretkey = ********"), text);
		assertTrue(text.contains("Connection Property: other = ProxyPassword=********;Foo=1"), text);
		assertFalse(text.contains("s3cret") || text.contains("pw1") || text.contains("timeout"), text);

		Path quiet = dir.resolve("quiet.log");
		// Without Verbosity no property lines are written, and HideProperties drops the named
		// property from the log.
		DriverManager.getConnection("jdbc:amazonmarketplace:Logfile=" + quiet + ";Schema=MarketPlace").close();
		assertFalse(Files.readString(quiet).contains("schema"));
		Path hidden = dir.resolve("hidden.log");
		DriverManager.getConnection("jdbc:amazonmarketplace:Logfile=" + hidden + ";Verbosity=2;HideProperties=Schema;Schema=MarketPlace").close();
		assertFalse(Files.readString(hidden).contains("schema ="), Files.readString(hidden));
	}

	@Test
	void reportsPropertyInfoAndProductFacts() throws Exception {
		Driver d = DriverManager.getDriver("jdbc:amazonmarketplace:");
		Properties info = new Properties();
		info.setProperty("timeout", "30");
		// The list has 78 entries with Schema first, which carries the URL's value, is required
		// and offers two choices.
		DriverPropertyInfo[] all = d.getPropertyInfo("jdbc:amazonmarketplace:schema=Marketplace", info);
		assertEquals(78, all.length);
		assertEquals("Schema", all[0].name);
		assertEquals("Marketplace", all[0].value);
		assertTrue(all[0].required);
		assertArrayEquals(new String[] { "Marketplace", "SellingPartner" }, all[0].choices);
		List<String[]> rows = AmazonMarketplaceDriver.getPropertyInfo("jdbc:amazonmarketplace:", true);
		assertEquals(all.length, rows.size());
		DriverPropertyInfo[] defaults = d.getPropertyInfo("jdbc:amazonmarketplace:", null);
		// Rows of the static listing line up index by index with the defaults: name, value,
		// choices joined by commas or empty, description, and required as text.
		for (int i = 0; i < rows.size(); i++) {
			String[] r = rows.get(i);
			DriverPropertyInfo p = defaults[i];
			assertEquals(p.name, r[0]);
			assertEquals(p.value, r[3]);
			assertEquals(p.choices == null ? "" : String.join(",", p.choices), r[4]);
			assertEquals(p.description, r[5]);
			assertEquals(p.required, Boolean.parseBoolean(r[6]));
			// Timeout passed as lower-case timeout in info still fills the Timeout entry.
			if (p.name.equals("Timeout")) {
				assertEquals("30", all[i].value);
			}
		}
		// With false, every row returned is marked required.
		assertTrue(AmazonMarketplaceDriver.getPropertyInfo("x", false).stream().allMatch(r -> r[6].equals("true")));
		DriverPropertyInfo[] sandbox = d.getPropertyInfo("sandbox:jdbc:amazonmarketplace:", null);
		assertTrue(List.of(sandbox).stream().anyMatch(p -> p.name.equals("UseSandbox") && p.value.equals("true")));

		// null requests the general facts, including Version and License; Sync returns its own
		// set, which has no License.
		Hashtable<?, ?> facts = AmazonMarketplaceDriver.getInformation(null);
		assertEquals("23.0", facts.get("Version"));
		assertTrue(facts.containsKey("License"));
		Hashtable<?, ?> sync = AmazonMarketplaceDriver.getInformation("Sync");
		assertTrue(sync.containsKey("PreferredCacheOptions") && sync.containsKey("DataSyncVersion"));
		assertFalse(sync.containsKey("License"));
	}
}
