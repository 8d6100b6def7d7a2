/*
 * Holds two arbitrary values and an int, each assigned once by the constructor.
 */
package JalmeLia;

/** Two values and a number. */
public class Tuple
{
	public final Object first;
	public final Object second;
	public final int number;

	public Tuple(Object first, Object second, int number)
	{
		this.first = first;
		this.second = second;
		this.number = number;
	}
}
