/*
 * Callbacks for an XML parse: element starts and ends with namespace and names, attributes as a
 * string array, and character data split into text, CDATA and whitespace. Comments, entity
 * references, DOCTYPE, processing instructions, prefix mappings and errors have their own calls.
 */
package JalmeLia;

/** Receives the events of an XML parse. */
public interface XmlEventListener
{
	void onText(String text);

	void onError(int code, String message);

	void onCData(String text);

	void onComment(String text);

	void onEntityReference(String name);

	void onDocType(String text);

	void onStartElement(String namespace, String element, String qualifiedName, boolean empty);

	void onPrefixMapping(String prefix, String uri);

	void onProcessingInstruction(String target, String data);

	void onEndElement(String namespace, String element, String qualifiedName, boolean empty);

	void onAttributes(String element, String[] attributes);

	void onWhitespace(String text);
}
