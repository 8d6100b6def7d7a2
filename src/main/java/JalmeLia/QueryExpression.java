package JalmeLia;

/** A statement that yields rows: a SELECT or a set operation. */
public interface QueryExpression extends QueryNode
{
}
