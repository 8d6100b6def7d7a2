package JalmeLia;

/** Base of the containers; no member is called yet. */
public class BaseContainer
{
}
