/*
 * Exercises small building blocks one at a time: a fluent JSON writer checked by parsing its
 * output with Jackson, request bodies built from a field table, an HTML table formatter, a class
 * source backed by a jar the test compiles and packs itself, a bit-by-bit code trie, a one-row
 * query helper, and a few holder and list types. Each test builds its own inputs and shares
 * nothing with the others. The jar test needs a JDK compiler, and the query test opens a driver
 * connection through DriverManager.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.amazonmarketplace.AmazonMarketplaceConnection;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The leaf utilities, writers and callbacks. */
class LeafClassesTest
{
	@Test
	void jsonWriterOutputParsesAsJson() throws Exception
	{
		JsonWriter w = new JsonWriter();
		// The false flag writes the value unquoted, which is why 12.5 and true parse below as a
		// number and a boolean. A null value becomes JSON null, and the quote, newline and
		// backslash in the first value must come out escaped.
		w.beginObject().addProperty("name", "a \"quoted\"\n\\ line").addPropertyValue("n", "12.5", false).addProperty("empty", "").addProperty("none", null)
			.addKey("list").beginArray().addString("x").addValue("true", false).beginObject().endObject().appendRaw("[1,2]").endArray()
			.addKey("inner").beginObject().addProperty("k", "v").endObject().endObject();
		// Parsing with Jackson is the real check: a missing comma or an unescaped character makes
		// readTree throw before any assertion runs.
		JsonNode n = new ObjectMapper().readTree(w.toString());
		assertEquals("a \"quoted\"\n\\ line", n.get("name").asText());
		assertEquals(12.5, n.get("n").asDouble());
		assertEquals("", n.get("empty").asText());
		assertTrue(n.get("none").isNull());
		// Compared as compact text, the list shows that separators go between every kind of
		// element. That includes after an object closed at once and before text spliced in by
		// appendRaw, which is copied unchanged.
		assertEquals("[\"x\",true,{},[1,2]]", n.get("list").toString());
		assertEquals("v", n.get("inner").get("k").asText());
		// clear must drop both the earlier text and the open-container state, or the new array
		// would be written as a continuation. The non-ASCII letter and the tab must survive the
		// round trip.
		w.clear().beginArray().addString("\u00e9\t").addString("b").endArray();
		assertEquals(List.of("\u00e9\t", "b"), List.of(new ObjectMapper().readValue(w.toString(), String[].class)));
	}

	@Test
	void requestBodiesAreWrittenThroughJsonWriter() throws Exception
	{
		java.util.Hashtable<String, Object> fields = new java.util.Hashtable<String, Object>();
		// The second element is the Java text of a JSON string literal with its own quotes. The
		// check below gets it back decoded, so the builder embedded it as JSON instead of quoting
		// it again.
		fields.put("ids", new java.util.ArrayList<Object>(List.of(1, "\"a\\\"b\\n\"")));
		fields.put("feed", "{\"type\":\"x<y\",\"n\":null,\"list\":[]}");
		JsonNode n = new ObjectMapper().readTree(new MwsRequestConfig().buildJsonBody(fields));
		assertEquals(1, n.get("ids").get(0).asInt());
		assertEquals("a\"b\n", n.get("ids").get(1).asText());
		// The feed comes back as an object node whose compact text equals the input, so a string
		// holding a JSON object is spliced in as is, with its '<', null and empty list kept.
		assertEquals("{\"type\":\"x<y\",\"n\":null,\"list\":[]}", n.get("feed").toString());
	}

	@Test
	void htmlTableSortsKeysEscapesValuesAndNestsMultiValues() throws Exception
	{
		SectionRow r = new SectionRow();
		r.put("b<", "x & \"y\"");
		r.put("a", "<i>");
		r.put("tag#", "1<");
		r.put("tag#", "2");
		// Rows follow the string order of the keys (a, then b<, then tag#), and both keys and
		// values are HTML-escaped. The repeated tag# key becomes a nested one-column table with
		// one row per value, in insertion order.
		assertEquals("<table><tr><td>a</td><td>&lt;i&gt;</td></tr><tr><td>b&lt;</td><td>x &amp; &quot;y&quot;</td></tr>"
			+ "<tr><td>tag#</td><td><table><tr><td>1&lt;</td></tr><tr><td>2</td></tr></table></td></tr></table>", new HtmlResultFormatter().toHtmlTable(r, null));
		SectionRow one = new SectionRow();
		one.put("k", "v1");
		one.put("k", "v2");
		// The plain key k keeps only its last value, so no nested table appears.
		assertEquals("<table><tr><td>k</td><td>v2</td></tr></table>", new HtmlResultFormatter().toHtmlTable(one, null));
	}

	@Test
	void jarClassSourceLoadsFromJarAndRefusesMissingFile(@TempDir Path dir) throws Exception
	{
		Path src = dir.resolve("p/Hello.java");
		Files.createDirectories(src.getParent());
		Files.writeString(src, "package p; public class Hello { public String toString() { return \"hi\"; } }");
		// run returns 0 when compilation succeeds; getSystemJavaCompiler gives null without a JDK,
		// so this test needs one.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString()));
		Path jar = dir.resolve("h.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)))
		{
			out.putNextEntry(new JarEntry("p/Hello.class"));
			out.write(Files.readAllBytes(dir.resolve("p/Hello.class")));
		}
		JarClassSource source = new JarClassSource(jar.toString(), null);
		ClassEntry e = source.findClass("p.Hello", 0);
		assertEquals("hi", e.type.getDeclaredConstructor().newInstance().toString());
		assertNull(source.findClass("p.Missing", 0));
		// A name absent from the jar still resolves, to the platform's own String class, so
		// lookups fall back beyond the jar.
		assertEquals(String.class, source.findClass("java.lang.String", 0).type);
		// Even though the class file is in the jar, findResource answers null for it.
		assertNull(source.findResource("p/Hello.class"));
		// A missing jar is refused when the source is built, with an IOException, not at the first
		// lookup.
		assertThrows(IOException.class, () -> new JarClassSource(dir.resolve("none.jar").toString(), null));
	}

	/** Feeds the bits one at a time, as a decoder does, and starts over after each character. */
	static String decode(String hex)
	{
		CodeTrie trie = new CodeTrie();
		StringBuffer out = new StringBuffer();
		// bits holds the pending prefix. It grows by one slot per bit, and lookup sees the whole
		// prefix each time until it reports a complete code.
		byte[] bits = new byte[0];
		for (int i = 0; i < hex.length() * 4; i++)
		{
			bits = java.util.Arrays.copyOf(bits, bits.length + 1);
			// i / 4 picks the hex digit and 3 - i % 4 picks its bit from high to low: digit c (12)
			// yields 1, 1, 0, 0.
			bits[bits.length - 1] = (byte)((Integer.parseInt(hex.substring(i / 4, i / 4 + 1), 16) >> (3 - i % 4)) & 1);
			if (trie.lookup(bits, out))
				bits = new byte[0];
		}
		assertTrue(bits.length < 8, "only padding is left over");
		return out.toString();
	}

	@Test
	void codeTrieDecodesHeaderStrings()
	{
		assertEquals("www.example.com", decode("f1e3c2e5f23a6ba0ab90f4ff"));
		assertEquals("no-cache", decode("a8eb10649cbf"));
		assertEquals("custom-key", decode("25a849e95ba97d7f"));
		StringBuffer out = new StringBuffer();
		// Three one-bits are no complete code, so lookup answers false.
		assertFalse(new CodeTrie().lookup(new byte[] { 1, 1, 1 }, out));
		// Per its message, a whole code followed by one extra bit is also no match, so a match
		// needs the bits to end exactly where a code ends.
		assertFalse(new CodeTrie().lookup(new byte[] { 0, 0, 0, 1, 1, 0 }, out), "'a' and one bit more");
		// Neither failed lookup may append anything to out.
		assertEquals("", out.toString());
	}

	@Test
	void queryOneLooksUpOneRowThroughTheEngine() throws Exception
	{
		try (java.sql.Connection c = DriverManager.getConnection("jdbc:amazonmarketplace:Schema=SellingPartner;"))
		{
			// The executor runs on the driver connection's own context, reached through unwrap.
			QueryExecutor engine = new QueryExecutor(c.unwrap(AmazonMarketplaceConnection.class).getContext(), null);
			ParameterList p = new ParameterList();
			p.add("p", "GET_XML_BROWSE_TREE_DATA");
			String sql = "SELECT ReportFormat, Description FROM ReportTypes WHERE ReportTypeValue = @p";
			assertArrayEquals(new Object[] { "XML", "Browse tree report, XML." }, AbstractStatement.queryOne(engine, sql, p));
			// The second add under the same name is the value the next query uses, and matching no
			// row gives null.
			p.add("p", "NO_SUCH_REPORT");
			assertNull(AbstractStatement.queryOne(engine, sql, p));
			Exception e = assertThrows(Exception.class, () -> AbstractStatement.queryOne(engine, "SELECT ReportTypeValue FROM ReportTypes WHERE ReportFormat = 'JSON'", new ParameterList()));
			assertEquals("More than one record retrieved from Server.", e.getMessage());
		}
		ColumnSpec[] ab = { new ColumnSpec("a", "string"), new ColumnSpec("b", "string") };
		assertEquals("a, b", AbstractStatement.columnNames(ab));
		// Matching ignores case, column order and type: a, b equals B, a even though a's type
		// differs here.
		assertTrue(AbstractStatement.sameColumns(ab, new ColumnSpec[] { new ColumnSpec("B", "string"), new ColumnSpec("a", "int") }));
		// A different name fails, and so does a different column count on the next line.
		assertFalse(AbstractStatement.sameColumns(ab, new ColumnSpec[] { new ColumnSpec("a", "string"), new ColumnSpec("c", "string") }));
		assertFalse(AbstractStatement.sameColumns(ab, new ColumnSpec[] { ab[0] }));
	}

	@Test
	void smallHoldersFollowTheirRules()
	{
		CaseInsensitiveList<Integer> list = new CaseInsensitiveList<Integer>();
		// addIfAbsent compares keys without case and keeps the first item, so Id and NAME are
		// dropped.
		list.addIfAbsent("ID", 1);
		list.addIfAbsent("Id", 2);
		list.addIfAbsent("name", 3);
		list.addIfAbsent("NAME", 4);
		assertEquals(List.of(1, 3), list.getItems());

		NestingStack stack = new NestingStack();
		for (int i = 0; i < 20; i++)
			stack.push("e" + i);
		// increment changes neither the depth nor the top, as the next two checks show.
		stack.increment();
		assertEquals(20, stack.depth());
		assertEquals("e19", stack.peek());
		// Each pop removes one entry: two pops leave e17 on top and depth 18.
		stack.pop();
		stack.pop();
		assertEquals("e17", stack.peek());
		assertEquals(18, stack.depth());

		StringHolder h = new StringHolder();
		// Setting null counts as empty: it returns 0, and getText then gives the empty string.
		assertEquals(0, h.setText((String)null));
		assertEquals("", h.getText());
		h.append("ab");
		h.append("c");
		StringHolder copy = new StringHolder();
		// setText from another holder copies its text, so clearing h afterwards leaves copy at
		// abc.
		copy.setText(h);
		assertEquals("abc", copy.getValue());
		assertEquals(3, copy.length());
		h.clear();
		assertEquals("", h.getContent());
		assertEquals("abc", copy.getContent());

		StringAccumulator acc = new StringAccumulator();
		acc.add("a");
		acc.add("b");
		// drainItems returns the items in insertion order and empties the accumulator, so the
		// second call gives an empty array.
		assertArrayEquals(new String[] { "a", "b" }, acc.drainItems());
		assertEquals(0, acc.drainItems().length);
	}
}
