package JalmeLia;

/** The callback a ByteSink is given. */
public interface WriteCallback
{
}
