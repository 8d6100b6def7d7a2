package JalmeLia;

/** The transfer mode Session.setMode takes; no member is called yet. */
public class SessionMode
{
}
