// Stand-in for an AS4 partner (the outside endpoint the client posts to): a JDK HttpServer on
// 127.0.0.1, free port, that hands each POST (header lines, empty line, body) to the project's own
// As4ServerAdapter.processMessage and sends back the signal the adapter builds.
package JalmeLia;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class As4PartnerStub implements AutoCloseable
{
	private final HttpServer server;

	public As4PartnerStub(As4ServerAdapter adapter) throws IOException
	{
		adapter.config("responseToString=true");
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		this.server.createContext("/as4", exchange ->
		{
			StringBuilder document = new StringBuilder();
			exchange.getRequestHeaders().forEach((name, values) -> values.forEach(v -> document.append(name).append(": ").append(v).append("\r\n")));
			document.append("\r\n").append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			byte[] body;
			synchronized(adapter)
			{
				adapter.processMessage(document.toString());
				for(String line : adapter.config("responseHeaders").split("\r\n"))
				{
					int colon = line.indexOf(':');
					if(colon > 0)
						exchange.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
				body = adapter.config("responseBody").getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, body.length);
			try(OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		this.server.start();
	}

	public String url()
	{
		return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/as4";
	}

	@Override
	public void close()
	{
		this.server.stop(0);
	}
}
