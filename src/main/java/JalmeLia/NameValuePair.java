/*
 * Holds one request parameter as a public, mutable name and value.
 */
package JalmeLia;

/** A request parameter. */
public class NameValuePair
{
	public String name;
	public String value;

	public NameValuePair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
