package JalmeLia;

/** The base of XmlEventListener implementations (UrlEncodingListener gives every event's handling). */
public abstract class XmlEventAdapter implements XmlEventListener
{
}
