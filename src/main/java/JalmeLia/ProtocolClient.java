/*
 * Sends an AS4 user message and reads the reply to it. send calls deliver, which builds the SOAP
 * message with userMessage, posts it over HTTP/1.1, stores the reply's headers, authority and body
 * in fields, fires onArrived, onStatusCode and onDataSize, then lets parseHeaders and parseBody
 * turn the reply into onMessage, onSignal and payload events before onCompleted. parseBody fills
 * signalRef and signalError, which deliver copies into the DeliveryResult, so a subclass
 * overriding parseBody must keep setting them. The on methods are empty hooks for subclasses.
 */
package JalmeLia;

import jakarta.xml.soap.AttachmentPart;
import jakarta.xml.soap.SOAPElement;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.soap.SOAPMessage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;

/**
 * Base of the AS4 client components: delivers a user message (SOAP 1.2, ebMS 3 UserMessage, one
 * MIME part per payload) over HTTP to the partner, and reads the signal that answers it.
 */
public abstract class ProtocolClient extends EdiComponent
{
	protected DeliveryResult lastResult = null;
	/**
	 * The last reply's body; parseBody reads it to the end, so it is used up after one parse.
	 */
	protected InputStream responseStream = null;
	/**
	 * The reply headers as "Name: value" lines joined by CRLF, split again by parseHeaders and
	 * handed to readMessage.
	 */
	private String responseHeaders = "";
	private String remoteAddress = "";
	/**
	 * Zero sends no Authorization header; any other value sends HTTP Basic with user and password.
	 */
	private int authScheme = 0;
	private String user = "";
	private String password = "";
	/**
	 * Set by parseBody from the reply's signal and reset to "" at its start.
	 */
	private String signalRef = "";
	private String signalError = "";

	protected ProtocolClient(String componentName, Object owner, Object key)
	{
		super(componentName, owner, key);
	}

	/** Sends the message as the rules say and returns the outcome, with the receipt's reference. */
	public DeliveryResult send(MailMessage message, MailRules rules)
	{
		return deliver(message, rules, 0, 0);
	}

	/** Posts the user message to rules' URL, with HTTP Basic auth when AuthScheme is not 0. */
	protected DeliveryResult deliver(MailMessage message, MailRules rules, int rcpt, int action)
	{
		try
		{
			// The id goes into MessageInfo and into every attachment's content id, and is returned
			// so the caller can match it with the receipt's RefToMessageId.
			String messageId = newMessageId();
			SOAPMessage msg = userMessage(message, rules, messageId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The Content-Type header read below carries the multipart boundary set by
			// saveChanges, and must go with exactly these bytes.
			msg.writeTo(out);
			URI uri = URI.create(rules.url);
			HttpRequest.Builder request = HttpRequest.newBuilder(uri)
				.header("Content-Type", msg.getMimeHeaders().getHeader("Content-Type")[0])
				.POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray()));
			if(this.authScheme != 0)
				request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((this.user + ":" + this.password).getBytes(StandardCharsets.UTF_8)));
			// A new client per call, fixed to HTTP/1.1; the whole body is read into memory.
			HttpResponse<byte[]> response = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build()
				.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
			StringBuilder headers = new StringBuilder();
			// Each value of a repeated header gets its own line, so parseHeaders raises onMessage
			// once per value.
			response.headers().map().forEach((name, values) -> values.forEach(v -> headers.append(name).append(": ").append(v).append("\r\n")));
			// Only the URL's authority, host and optional port, is kept.
			updateRemoteAddress(uri.getAuthority());
			setResponseHeaders(headers.toString());
			this.responseStream = new ByteArrayInputStream(response.body());
			onArrived();
			onStatusCode(response.statusCode());
			onDataSize(response.body().length);
			// responseHeaders was stored above because parseBody hands it to readMessage with the
			// body.
			parseHeaders();
			parseBody();
			onCompleted();
			// Both signal fields come from the parseBody just run; they are "" when the reply has
			// no body or no signal.
			return new DeliveryResult(response.statusCode(), messageId, this.signalRef, this.signalError);
		}
		catch(SOAPException | IOException e)
		{
			// The method declares no checked exceptions, so SOAP and I/O failures go out as
			// EdiException.
			throw new EdiException(e);
		}
		catch(InterruptedException e)
		{
			// Sets the interrupt flag again so code up the stack still sees the interruption.
			Thread.currentThread().interrupt();
			throw new EdiException(e);
		}
	}

	private SOAPMessage userMessage(MailMessage message, MailRules rules, String messageId) throws SOAPException
	{
		SOAPMessage msg = factory().createMessage();
		SOAPElement user = messaging(msg).addChildElement("UserMessage", "eb");
		SOAPElement info = user.addChildElement("MessageInfo", "eb");
		add(info, "Timestamp", Instant.now().toString());
		add(info, "MessageId", messageId);
		SOAPElement parties = user.addChildElement("PartyInfo", "eb");
		SOAPElement from = parties.addChildElement("From", "eb");
		add(from, "PartyId", rules.from);
		add(from, "Role", EB_NS + "initiator");
		SOAPElement to = parties.addChildElement("To", "eb");
		add(to, "PartyId", rules.to);
		add(to, "Role", EB_NS + "responder");
		SOAPElement collaboration = user.addChildElement("CollaborationInfo", "eb");
		add(collaboration, "Service", rules.service);
		add(collaboration, "Action", rules.action);
		// Each call makes a new random ConversationId, so two sends never share one.
		add(collaboration, "ConversationId", UUID.randomUUID().toString());
		// PayloadInfo is added only when there are parts, and the loop runs only then, so payloads
		// is not used while null.
		SOAPElement payloads = message.parts.isEmpty() ? null : user.addChildElement("PayloadInfo", "eb");
		for(int i = 0; i < message.parts.size(); i++)
		{
			// Content ids count from 1 and include the message id, e.g. part1.<messageId>;
			// PartInfo points at it with a cid: href and the MIME part carries it in angle
			// brackets.
			String cid = "part" + (i + 1) + "." + messageId;
			payloads.addChildElement("PartInfo", "eb").setAttribute("href", "cid:" + cid);
			AttachmentPart part = msg.createAttachmentPart();
			// contentTypes is read in step with parts, so it needs an entry for every part.
			part.setRawContentBytes(message.parts.get(i), 0, message.parts.get(i).length, message.contentTypes.get(i));
			part.setContentId("<" + cid + ">");
			msg.addAttachmentPart(part);
		}
		// Fixes the MIME structure and headers before deliver writes the message and reads its
		// Content-Type.
		msg.saveChanges();
		return msg;
	}

	/** Raises onMessage for each "Name: value" line of the response headers. */
	protected void parseHeaders()
	{
		// Accepts CRLF or LF line ends; a line without a colon, or starting with one, is skipped.
		for(String line : this.responseHeaders.split("\r?\n"))
		{
			int colon = line.indexOf(':');
			if(colon > 0)
				onMessage(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
	}

	/**
	 * Reads the response body from responseStream: its signal raises onSignal (error code and
	 * description, or "" and "Receipt"), and the parts of a user message in it raise the payload
	 * events. An empty body has neither.
	 */
	protected void parseBody()
	{
		// Cleared first, so a reply without a signal does not carry the previous call's reference
		// and error into the result.
		this.signalRef = "";
		this.signalError = "";
		try
		{
			byte[] body = this.responseStream.readAllBytes();
			// An empty body leaves both fields "" and raises no events.
			if(body.length == 0)
				return;
			SOAPMessage msg = readMessage(this.responseHeaders, body);
			org.w3c.dom.Element messaging = ebChild(msg.getSOAPHeader(), "Messaging");
			org.w3c.dom.Element signal = ebChild(messaging, "SignalMessage");
			if(signal != null)
			{
				org.w3c.dom.Element error = ebChild(signal, "Error");
				this.signalRef = ebText(signal, "RefToMessageId");
				// A signal without an Error element counts as a receipt, with code "".
				this.signalError = error == null ? "" : error.getAttribute("errorCode");
				onSignal(this.signalError, error == null ? "Receipt" : ebText(error, "Description"));
			}
			// A reply can carry a user message as well as a signal; its payloads are reported
			// after the signal.
			org.w3c.dom.Element user = ebChild(messaging, "UserMessage");
			if(user == null)
				return;
			String messageId = ebText(user, "MessageId");
			for(AttachmentPart part : payloads(msg, user))
			{
				// Parts isText accepts are decoded as UTF-8 whatever charset their content type
				// names.
				if(isText(part.getContentType()))
					onTextPayload(part.getContentType(), contentId(part), messageId, new String(part.getRawContentBytes(), StandardCharsets.UTF_8));
				else
					onBinaryPayload(part.getContentType(), contentId(part), messageId, part.getRawContentBytes());
			}
		}
		catch(SOAPException | IOException e)
		{
			throw new EdiException(e);
		}
	}

	/** Reads one line byte by byte, so the rest stays in the stream; without CR/LF, "" at the end. */
	protected static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// Stops at LF or end of stream and drops every CR, even one inside the line.
		while((b = in.read()) >= 0 && b != '\n')
		{
			if(b != '\r')
				line.write(b);
		}
		// ISO-8859-1 maps each byte to one char, so no byte is lost or merged.
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	protected void setResponseHeaders(String headers)
	{
		this.responseHeaders = headers;
	}

	public String getRemoteAddress()
	{
		return this.remoteAddress;
	}

	protected void updateRemoteAddress(String address)
	{
		this.remoteAddress = address;
	}

	public int getAuthScheme()
	{
		return this.authScheme;
	}

	public void setAuthScheme(int scheme)
	{
		this.authScheme = scheme;
	}

	public String getUser()
	{
		return this.user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getPassword()
	{
		return this.password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Called once the reply is stored, before its status code, size, headers and body are
	 * reported.
	 */
	protected void onArrived()
	{
	}

	/**
	 * Called last, only when no exception came from sending or parsing.
	 */
	protected void onCompleted()
	{
	}

	public void onMessage(String name, String value)
	{
	}

	/**
	 * messageId is the one in the reply's user message, not the one sent.
	 */
	public void onTextPayload(String mimeType, String contentId, String messageId, String data)
	{
	}

	public void onBinaryPayload(String mimeType, String contentId, String messageId, byte[] data)
	{
	}

	public void onVerbose(int level, String txt)
	{
	}

	public void onTerse(int level, String txt)
	{
	}

	/**
	 * The size in bytes of the whole response body.
	 */
	public void onDataSize(int size)
	{
	}

	public void onStatus(int status, String statusMessage)
	{
	}

	public void onSignal(String errorCode, String statusMessage)
	{
	}

	public void onFileInfo(String q, String prod, String user, String fn, String size, boolean flag)
	{
	}

	public void onStatusCode(int statusCode)
	{
	}

	public void onPayload(int role, long checkCode, int seqNum, byte[] msgHeaders)
	{
	}

	public void onParameters(String param, String[] values, String user, boolean[] flags)
	{
	}
}
