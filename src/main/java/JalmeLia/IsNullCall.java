/*
 * Evaluates ISNULL through the base function call and converts any non-null result to the data
 * type and length of the first argument.
 */
package JalmeLia;

import java.util.List;

final class IsNullCall
  extends FunctionCall
{
  private ColumnInfo resolvedType;
  
  public IsNullCall(FunctionExpression function, List<Expression> arguments)
  {
    super(function, "ISNULL", arguments);
  }
  
  @Override
  public Object evaluate(RowContext context, QueryPlan plan)
    throws Exception
  {
    Object value = super.evaluate(context, plan);
    // A null result is returned as it is, with no conversion.
    if (value == null) {
      return null;
    }
    ColumnInfo columnInfo = resolveType(context);
    return context.getTypeConverter().convert(value, columnInfo.dataType, columnInfo.length, null);
  }
  
  @Override
  public ColumnInfo resolveType(RowContext context)
    throws Exception
  {
    // The first argument's type is resolved on the first call and cached, so later calls with
    // another context reuse it.
    if (resolvedType == null) {
      resolvedType = getArgument(0).resolveType(context);
    }
    return resolvedType;
  }
}
