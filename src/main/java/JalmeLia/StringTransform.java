/*
 * Single-method interface that maps one string to another string.
 */
package JalmeLia;

interface StringTransform 
{
	public String transform(String s);
}
