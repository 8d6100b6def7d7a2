package JalmeLia;

/** A boolean condition, as a CHECK constraint holds it. */
public interface ConditionExpression
{
}
