package JalmeLia;

/** The XmlDocument the service configuration builds envelopes with. */
public class XmlBuilder extends XmlDocument
{
}
