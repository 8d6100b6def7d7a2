package JalmeLia;

/** Legal key sizes in bits: min to max in steps of step. */
public class KeySizeRange
{
	final int min;
	final int max;
	final int step;

	public KeySizeRange(int min, int max, int step)
	{
		this.min = min;
		this.max = max;
		this.step = step;
	}
}
