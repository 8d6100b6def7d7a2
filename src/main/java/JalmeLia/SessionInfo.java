package JalmeLia;

/** What Session.getInfo reports; no member is called yet. */
public interface SessionInfo
{
}
