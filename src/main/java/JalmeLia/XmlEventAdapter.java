package JalmeLia;

/** An XmlEventListener that ignores every event; listeners override what they need. */
public class XmlEventAdapter implements XmlEventListener
{
	public void onText(String text)
	{
	}

	public void onError(int code, String message)
	{
	}

	public void onCData(String text)
	{
	}

	public void onComment(String text)
	{
	}

	public void onEntityReference(String name)
	{
	}

	public void onDocType(String text)
	{
	}

	public void onStartElement(String namespace, String element, String qualifiedName, boolean empty)
	{
	}

	public void onPrefixMapping(String prefix, String uri)
	{
	}

	public void onProcessingInstruction(String target, String data)
	{
	}

	public void onEndElement(String namespace, String element, String qualifiedName, boolean empty)
	{
	}

	public void onAttributes(String element, String[] attributes)
	{
	}

	public void onWhitespace(String text)
	{
	}
}
