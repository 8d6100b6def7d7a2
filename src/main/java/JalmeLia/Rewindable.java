package JalmeLia;

/** A plan that can be stepped and asked whether it has passed its last row. */
interface Rewindable
{
	boolean advance() throws Exception;

	boolean isFinished();
}
