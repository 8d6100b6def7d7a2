package JalmeLia;

/** Another name of ConnectionInitializer. */
public interface Operation extends ConnectionInitializer
{
}
