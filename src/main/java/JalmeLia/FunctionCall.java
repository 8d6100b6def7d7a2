/*
 * Evaluates a named function call for each row: aggregate names go to Aggregates, and other names
 * are looked up in FunctionRegistry and called with the evaluated arguments. resolveType picks the
 * result column type from the kind of function, and withChildren rebuilds the call when a tree is
 * copied.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** A call of a scalar function: the arguments are evaluated, then the function found by name. */
public class FunctionCall extends Expression
{
	protected final FunctionExpression function;
	protected final String name;
	protected final List<Expression> arguments;

	public FunctionCall(FunctionExpression function, String name, List<Expression> arguments)
	{
		this.function = function;
		this.name = name;
		// A null argument list becomes an empty one, so the other methods can read its size
		// without a null check.
		this.arguments = arguments == null ? new ArrayList<Expression>() : arguments;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	public List<Expression> getArguments()
	{
		return this.arguments;
	}

	protected Expression getArgument(int index)
	{
		return this.arguments.get(index);
	}

	@Override
	public SqlNode[] getChildren()
	{
		return this.arguments.toArray(new SqlNode[0]);
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		ExpressionList<Expression> args = new ExpressionList<Expression>();
		for (SqlNode c : children)
			args.add((Expression)c);
		// The copy gets a new FunctionExpression over the new arguments, so its function field
		// matches the rewritten children rather than the old ones.
		return new FunctionCall(new FunctionExpression(this.name, args), this.name, args);
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		// Aggregates are checked before the registry, so their arguments are not evaluated here.
		if (Aggregates.isAggregate(this.name))
			return Aggregates.evaluate(this, context);
		SqlCallable f = FunctionRegistry.lookup(this.name);
		if (f == null)
			throw new DataAccessException("Query", "Unknown function: " + this.name + ".");
		Object[] values = new Object[this.arguments.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = this.arguments.get(i).evaluate(context, plan);
		return f.call(context, values);
	}

	@Override
	public ColumnInfo resolveType(RowContext context) throws Exception
	{
		if ("COUNT".equals(this.name))
			return new ColumnInfo(this.name, java.sql.Types.INTEGER, 10);
		if (Aggregates.isAggregate(this.name) && !this.arguments.isEmpty())
			return this.arguments.get(this.arguments.size() - 1).resolveType(context);
		SqlCallable f = FunctionRegistry.lookup(this.name);
		if (f instanceof ScalarFunction)
		{
			// -99: CAST takes the type it names, POWER gives a DOUBLE; ISNULL takes its first
			// argument's type.
			int type = ((ScalarFunction) f).getResultType();
			if (f instanceof CastFunction)
				type = CastFunction.parseArguments(this.function)[0];
			else if (f instanceof PowerFunction)
				type = java.sql.Types.DOUBLE;
			else if (type == -99 && !this.arguments.isEmpty())
				return getArgument(0).resolveType(context);
			// A type still -99 here, as with ISNULL given no arguments, falls back to
			// VARCHAR(2000); other types get length 2000 for VARCHAR and 38 otherwise.
			if (type != -99)
				return new ColumnInfo(null, type, type == java.sql.Types.VARCHAR ? 2000 : 38);
		}
		return super.resolveType(context);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(this.name).append('(');
		for (int i = 0; i < this.arguments.size(); i++)
			sb.append(i > 0 ? ", " : "").append(this.arguments.get(i).toSql());
		return sb.append(')').toString();
	}
}
