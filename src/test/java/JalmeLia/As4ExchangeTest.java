/*
 * Tests the exchange end to end. A ForwardingAs4Client sends a two-part message through an
 * As4PartnerStub to an As4ServerAdapter, and a Recorder implementing both listener interfaces logs
 * each event as a string so whole sequences can be compared. The first test then replays the saved
 * request and response files offline. The second test feeds malformed messages and checks each
 * fault code in the server events, the response body and the signal a client reads back.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class As4ExchangeTest
{
	@TempDir
	Path dir;

	/** Records each event as "name:args". */
	static class Recorder implements ServerEventListener, ClientEventListener
	{
		final List<String> events = new ArrayList<String>();

		public void onResponseHeaders(String status, String headers) { events.add("responseHeaders:" + status); }
		public void onRequestPart(String type, String id, String msgId, String value) { events.add("requestPart:" + type + ":" + value); }
		public void onBinaryPart(String type, String id, String msgId, byte[] value) { events.add("binaryPart:" + type + ":" + value.length); }
		public void onFault(int code, String message) { events.add("fault:" + code); }
		/**
		 * Logs the part count and whether the second part is flagged binary.
		 */
		public void onArrayEvent(String id, String[] ids, String s, boolean[] binary) { events.add("parts:" + ids.length + ":" + binary[1]); }
		public void onMessage(String name, String value) { events.add("header:" + name.toLowerCase()); }
		public void onTextPayload(String type, String id, String msgId, String data) { events.add("text"); }
		public void onBinaryPayload(String type, String id, String msgId, byte[] data) { events.add("binary"); }
		public void onVerbose(int level, String txt) { }
		public void onTerse(int level, String txt) { }
		public void onDataSize(int size) { events.add("size"); }
		public void onStatus(int status, String msg) { }
		public void onSignal(String code, String msg) { events.add("signal:" + code + ":" + msg); }
		public void onFileInfo(String q, String p, String u, String f, String s, boolean b) { }
		public void onStatusCode(int code) { events.add("status:" + code); }
		public void onPayload(int role, long check, int seq, byte[] h) { }
		public void onParameters(String p, String[] v, String u, boolean[] f) { }
	}

	@Test
	void clientDeliversTwoPayloadsAndReadsReceiptFromStringOrFile() throws Exception
	{
		Recorder server = new Recorder();
		Recorder client = new Recorder();
		As4ServerAdapter adapter = new As4ServerAdapter(server, null);
		ForwardingAs4Client sender = new ForwardingAs4Client(client, null);
		// Settings are passed as name=value strings. AuthScheme=1 with User and Password leads to
		// the Basic Authorization header checked below.
		sender.config("AuthScheme=1");
		sender.config("User=ann");
		sender.config("Password=pw");
		MailMessage message = new MailMessage();
		message.addPart("application/xml", "<order id=\"7\"/>".getBytes(StandardCharsets.UTF_8));
		// The second part holds 0xff and CR LF bytes, and the server reports its length as 5.
		message.addPart("application/octet-stream", new byte[] {0, (byte) 0xff, 13, 10, 1});
		DeliveryResult result;
		// try-with-resources closes the stub right after the single send.
		try(As4PartnerStub partner = new As4PartnerStub(adapter))
		{
			result = sender.send(message, new MailRules(partner.url(), "seller", "market", "urn:svc", "Submit"));
		}
		// The expected order is the XML text part, the binary part, then the parts summary, and
		// only then the response headers.
		assertEquals(List.of("requestPart:application/xml:<order id=\"7\"/>", "binaryPart:application/octet-stream:5", "parts:2:true", "responseHeaders:200"), server.events);
		assertEquals(200, result.getStatusCode());
		// The receipt refers back to the sent message's own id and carries an empty error code.
		assertEquals(result.getMessageId(), result.getRefToMessageId());
		assertEquals("", result.getErrorCode());
		assertEquals("status:200", client.events.get(0));
		assertTrue(client.events.contains("header:content-type"));
		// The last client event is the Receipt signal, whose code is empty.
		assertEquals("signal::Receipt", client.events.get(client.events.size() - 1));
		assertTrue(adapter.config("responseBody").contains("Receipt"));
		// lastRequest holds the raw request text the adapter received, headers included.
		assertTrue(adapter.lastRequest.contains("Authorization: Basic YW5uOnB3\r\n"));

		Path request = dir.resolve("request.txt");
		Path response = dir.resolve("response.txt");
		// ISO-8859-1 writes each char up to 255 as one byte, so the request text is saved byte for
		// byte.
		Files.write(request, adapter.lastRequest.getBytes(StandardCharsets.ISO_8859_1));
		As4ServerAdapter fileAdapter = new As4ServerAdapter(null, null);
		fileAdapter.config("RequestFile=" + request);
		fileAdapter.config("responseToFile=" + response);
		// An empty message with RequestFile set reads the request from that file. With
		// responseToFile, responseBody stays empty.
		fileAdapter.processMessage("");
		assertEquals("", fileAdapter.config("responseBody"));
		Recorder offline = new Recorder();
		// Setting ResponseFile parses the file at once and fires its events on the listener, as
		// the next assertion relies on.
		new ForwardingAs4Client(offline, null).config("ResponseFile=" + response);
		assertEquals(List.of("header:content-type", "signal::Receipt"), offline.events);
		offline.events.clear();
		// Reading the saved request as a response ends with the text payload and then the binary
		// payload.
		new ForwardingAs4Client(offline, null).config("ResponseFile=" + request);
		assertEquals(List.of("text", "binary"), offline.events.subList(offline.events.size() - 2, offline.events.size()));
	}

	@Test
	void malformedMessagesGetFaultSignals() throws Exception
	{
		String soap = "Content-Type: application/soap+xml\r\n\r\n<e:Envelope xmlns:e=\"http://www.w3.org/2003/05/soap-envelope\"><e:Header/><e:Body/></e:Envelope>";
		// Each case is the raw message and the digit of the expected fault code.
		String[][] cases = {{"no headers", "4"}, {"Content-Type: application/soap+xml\r\n\r\n<oops", "4"}, {soap, "9"}};
		for(String[] c : cases)
		{
			Recorder server = new Recorder();
			As4ServerAdapter adapter = new As4ServerAdapter(server, null);
			adapter.config("responseToString=true");
			adapter.processMessage(c[0]);
			assertEquals(List.of("fault:" + c[1], "responseHeaders:200"), server.events, c[0]);
			// The digit is appended to EBMS:000, so "9" expects EBMS:0009 in the body.
			assertTrue(adapter.config("responseBody").contains("EBMS:000" + c[1]));
		}

		// A well-formed envelope whose PartInfo points at cid:gone, for which the message has no
		// MIME part.
		String missing = soap.replace("<e:Header/>", "<e:Header><eb:Messaging xmlns:eb=\"" + EdiComponent.EB_NS
			+ "\"><eb:UserMessage><eb:MessageInfo><eb:MessageId>m1</eb:MessageId></eb:MessageInfo><eb:PayloadInfo>"
			+ "<eb:PartInfo href=\"cid:gone\"/></eb:PayloadInfo></eb:UserMessage></eb:Messaging></e:Header>");
		Recorder server = new Recorder();
		As4ServerAdapter adapter = new As4ServerAdapter(server, null);
		Path response = dir.resolve("fault.txt");
		adapter.config("responseToFile=" + response);
		adapter.processMessage(missing);
		// The server's first event is fault 11.
		assertEquals("fault:11", server.events.get(0));
		Recorder client = new Recorder();
		ForwardingAs4Client reader = new ForwardingAs4Client(client, null);
		reader.config("ResponseFile=" + response);
		// The client reads the same fault back from the response file as its second event, with
		// the full message text.
		assertEquals("signal:EBMS:0011:No MIME part for cid:gone.", client.events.get(1));
	}
}
