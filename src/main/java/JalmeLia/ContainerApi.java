package JalmeLia;

/** What a container offers; no member is called yet. */
public interface ContainerApi
{
}
