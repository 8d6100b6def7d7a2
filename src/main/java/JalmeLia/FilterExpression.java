package JalmeLia;

/** An expression used as a filter (a WHERE condition or one of its parts). */
public interface FilterExpression
{
	String getName();
}
