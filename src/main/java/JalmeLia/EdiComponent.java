package JalmeLia;

import jakarta.xml.soap.AttachmentPart;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.MimeHeaders;
import jakarta.xml.soap.SOAPConstants;
import jakarta.xml.soap.SOAPElement;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.soap.SOAPHeaderElement;
import jakarta.xml.soap.SOAPMessage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the AS4 components: settings go through handleProperty, and processDocument is the
 * server side of an exchange (SOAP 1.2 with the ebMS 3 Messaging header; the payloads are MIME
 * parts of a multipart/related package whose root part is the envelope).
 */
public abstract class EdiComponent
{
	static final String EB_NS = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";

	private final String componentName;
	private int outputMode = 0;
	protected String lastRequest = "";
	protected String lastResponse = "";

	protected EdiComponent(String componentName, Object owner, Object key)
	{
		this.componentName = componentName;
	}

	/** Sets ("Name=Value", returns "") or queries ("Name") one setting of the component. */
	public String config(String setting)
	{
		return handleProperty(ConfigProperty.parse(setting));
	}

	protected String handleProperty(ConfigProperty prop) throws EdiException
	{
		throw new EdiException(1201, "Unknown property for " + this.componentName + ": " + prop.getName());
	}

	protected void resetState()
	{
	}

	/** 2 keeps the response in the responseHeaders and responseBody settings. */
	protected void setOutputMode(int mode)
	{
		this.outputMode = mode;
	}

	public void onResponseHeaders(String status, String headers)
	{
	}

	public void onRequestPart(String mimeType, String contentId, String messageId, String value)
	{
	}

	public void onBinaryPart(String mimeType, String contentId, String messageId, byte[] value)
	{
	}

	public void onFault(int code, String message)
	{
	}

	public void onArrayEvent(String id, String[] contentIds, String base64Str, boolean[] binary)
	{
	}

	/**
	 * Takes one AS4 message: header lines, an empty line, then the body (bytes as ISO-8859-1
	 * characters). An empty document reads the file the RequestFile setting names. Each payload
	 * part the UserMessage names raises an event, and the answer is a receipt signal; a malformed
	 * message gets an ebMS error signal and onFault instead. The response is returned, and kept in
	 * the response settings (output mode 2) or written to the responseToFile file.
	 */
	protected String processDocument(String document)
	{
		resetState();
		try
		{
			String text = document;
			if(StringUtils.isEmpty(text))
				text = new String(Files.readAllBytes(Path.of(handleProperty(new ConfigProperty("RequestFile")))), StandardCharsets.ISO_8859_1);
			this.lastRequest = text;
			return respond(answer(text));
		}
		catch(SOAPException | IOException e)
		{
			throw new EdiException(e);
		}
	}

	private SOAPMessage answer(String text) throws SOAPException
	{
		int split = text.indexOf("\r\n\r\n");
		String refId = "";
		try
		{
			if(split < 0)
				throw new EdiException(4, "The message has no header lines.");
			SOAPMessage msg = readMessage(text.substring(0, split), text.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
			org.w3c.dom.Element user = ebChild(ebChild(msg.getSOAPHeader(), "Messaging"), "UserMessage");
			if(user == null)
				throw new EdiException(9, "The SOAP header holds no eb:Messaging/eb:UserMessage.");
			refId = ebText(user, "MessageId");
			List<AttachmentPart> payloads = payloads(msg, user);
			String[] ids = new String[payloads.size()];
			boolean[] binary = new boolean[ids.length];
			for(int i = 0; i < ids.length; i++)
			{
				AttachmentPart part = payloads.get(i);
				ids[i] = contentId(part);
				binary[i] = !isText(part.getContentType());
				if(binary[i])
					onBinaryPart(part.getContentType(), ids[i], refId, part.getRawContentBytes());
				else
					onRequestPart(part.getContentType(), ids[i], refId, new String(part.getRawContentBytes(), StandardCharsets.UTF_8));
			}
			onArrayEvent(refId, ids, "", binary);
			return signal(refId, user, 0, null);
		}
		catch(SOAPException | IOException | EdiException e)
		{
			int code = e instanceof EdiException && ((EdiException) e).getCode() > 0 ? ((EdiException) e).getCode() : 4;
			onFault(code, String.valueOf(e.getMessage()));
			return signal(refId, null, code, String.valueOf(e.getMessage()));
		}
	}

	/** A SignalMessage answering refId: a receipt holding a copy of the user message, or an ebMS error. */
	private SOAPMessage signal(String refId, org.w3c.dom.Element user, int errorNumber, String description) throws SOAPException
	{
		SOAPMessage reply = factory().createMessage();
		SOAPElement signal = messaging(reply).addChildElement("SignalMessage", "eb");
		SOAPElement info = signal.addChildElement("MessageInfo", "eb");
		add(info, "Timestamp", Instant.now().toString());
		add(info, "MessageId", newMessageId());
		if(!refId.isEmpty())
			add(info, "RefToMessageId", refId);
		if(user != null)
		{
			SOAPElement receipt = signal.addChildElement("Receipt", "eb");
			receipt.appendChild(receipt.getOwnerDocument().importNode(user, true));
			return reply;
		}
		SOAPElement error = signal.addChildElement("Error", "eb");
		error.setAttribute("errorCode", String.format("EBMS:%04d", errorNumber));
		error.setAttribute("severity", "failure");
		if(!refId.isEmpty())
			error.setAttribute("refToMessageInError", refId);
		add(error, "Description", description).setAttributeNS(XMLConstants.XML_NS_URI, "xml:lang", "en");
		return reply;
	}

	private String respond(SOAPMessage reply) throws SOAPException, IOException
	{
		reply.saveChanges();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		reply.writeTo(out);
		String headers = "Content-Type: " + reply.getMimeHeaders().getHeader("Content-Type")[0] + "\r\n";
		String body = out.toString(StandardCharsets.UTF_8);
		onResponseHeaders("200", headers);
		this.lastResponse = headers + "\r\n" + body;
		if(this.outputMode == 2)
		{
			handleProperty(new ConfigProperty("responseHeaders", headers));
			handleProperty(new ConfigProperty("responseBody", body));
		}
		else
		{
			String file = handleProperty(new ConfigProperty("responseToFile"));
			if(!StringUtils.isEmpty(file))
				Files.write(Path.of(file), this.lastResponse.getBytes(StandardCharsets.UTF_8));
		}
		return this.lastResponse;
	}

	String newMessageId()
	{
		return UUID.randomUUID() + "@" + this.componentName;
	}

	static MessageFactory factory() throws SOAPException
	{
		return MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
	}

	/** Parses "Name: value" header lines and a body into a SOAP 1.2 message with its MIME parts. */
	static SOAPMessage readMessage(String headers, byte[] body) throws SOAPException, IOException
	{
		MimeHeaders mime = new MimeHeaders();
		for(String line : headers.split("\r?\n"))
		{
			int colon = line.indexOf(':');
			if(colon > 0)
				mime.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		SOAPMessage msg = factory().createMessage(mime, new ByteArrayInputStream(body));
		msg.getSOAPPart().getEnvelope();
		return msg;
	}

	/** The mustUnderstand eb:Messaging header of a new message. */
	static SOAPElement messaging(SOAPMessage msg) throws SOAPException
	{
		SOAPHeaderElement messaging = msg.getSOAPHeader().addHeaderElement(new QName(EB_NS, "Messaging", "eb"));
		messaging.setMustUnderstand(true);
		return messaging;
	}

	static SOAPElement add(SOAPElement parent, String name, String text) throws SOAPException
	{
		SOAPElement child = parent.addChildElement(name, "eb");
		child.addTextNode(text);
		return child;
	}

	/** The first child element of parent with the ebMS namespace and this name, or null. */
	static org.w3c.dom.Element ebChild(Node parent, String localName)
	{
		for(Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if(n instanceof org.w3c.dom.Element && EB_NS.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName()))
				return (org.w3c.dom.Element) n;
		}
		return null;
	}

	/** The text of the first ebMS element of this name under parent, or "". */
	static String ebText(org.w3c.dom.Element parent, String localName)
	{
		NodeList list = parent.getElementsByTagNameNS(EB_NS, localName);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	/** The MIME parts that the PayloadInfo names by cid:, in order; EBMS:0011 when one is missing. */
	static List<AttachmentPart> payloads(SOAPMessage msg, org.w3c.dom.Element user)
	{
		List<AttachmentPart> found = new ArrayList<AttachmentPart>();
		NodeList refs = user.getElementsByTagNameNS(EB_NS, "PartInfo");
		for(int i = 0; i < refs.getLength(); i++)
		{
			String href = ((org.w3c.dom.Element) refs.item(i)).getAttribute("href");
			if(!href.startsWith("cid:"))
				continue;
			MimeHeaders id = new MimeHeaders();
			id.addHeader("Content-ID", "<" + href.substring(4) + ">");
			Iterator<AttachmentPart> parts = msg.getAttachments(id);
			if(!parts.hasNext())
				throw new EdiException(11, "No MIME part for " + href + ".");
			found.add(parts.next());
		}
		return found;
	}

	static String contentId(AttachmentPart part)
	{
		return part.getContentId().replaceAll("^<|>$", "");
	}

	static boolean isText(String contentType)
	{
		return contentType.startsWith("text/") || contentType.contains("xml");
	}
}
