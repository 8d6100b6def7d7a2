package JalmeLia;

/** Something that can be emptied for reuse. */
public interface Resettable
{
	void reset() throws Exception;
}
