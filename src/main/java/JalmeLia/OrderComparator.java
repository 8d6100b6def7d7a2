/*
 * Orders Integers ascending; Integer.compare cannot overflow as subtracting could.
 */
package JalmeLia;

import java.util.Comparator;

/** Ascending order of integers. */
public class OrderComparator implements Comparator<Integer>
{
	public int compare(Integer a, Integer b)
	{
		return Integer.compare(a, b);
	}
}
