package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** An outgoing AS4 user message: its payload parts, each a content type and bytes. */
public class MailMessage
{
	final List<String> contentTypes = new ArrayList<String>();
	final List<byte[]> parts = new ArrayList<byte[]>();

	public void addPart(String contentType, byte[] data)
	{
		this.contentTypes.add(contentType);
		this.parts.add(data);
	}
}
