/*
 * Folds the rows of the current group into one value per aggregate call, evaluating the argument
 * against each row and skipping nulls.
 */
package JalmeLia;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** COUNT, SUM, AVG, MIN and MAX over the rows of the current group. */
final class Aggregates
{
	/** The first argument of COUNT(DISTINCT x) and the like. */
	static final TypedValue DISTINCT = new TypedValue(DataType.STRING, "DISTINCT");

	private Aggregates()
	{
	}

	static boolean isAggregate(String name)
	{
		return "COUNT".equals(name) || "SUM".equals(name) || "AVG".equals(name) || "MIN".equals(name) || "MAX".equals(name);
	}

	static Object evaluate(FunctionCall call, RowContext context) throws Exception
	{
		List<Object[]> group = context.getGroup();
		if (group == null)
			throw new DataAccessException("Query", "The aggregate " + call + " is not allowed here.");
		List<Expression> args = call.getArguments();
		// DISTINCT is recognised by identity with the shared sentinel, not by its text, and the
		// value argument is then the last one.
		boolean distinct = !args.isEmpty() && args.get(0) == DISTINCT;
		Expression arg = args.isEmpty() ? null : args.get(args.size() - 1);
		if (args.size() != (distinct ? 2 : 1))
			throw new DataAccessException("Query", call.getName() + " takes one argument.");
		boolean star = arg instanceof AllColumnsExpression;
		if (star && !"COUNT".equals(call.getName()))
			throw new DataAccessException("Query", call.getName() + "(*) is not allowed.");
		QueryExecutor.RowView view = new QueryExecutor.RowView(context.getSourceColumns());
		Set<Object> seen = new HashSet<Object>();
		long count = 0;
		BigDecimal sum = null;
		Object best = null;
		for (Object[] row : group)
		{
			// COUNT(*) sees Boolean.TRUE for every row, so it counts rows, nulls included.
			Object v = star ? Boolean.TRUE : arg.evaluate(context, view.at(row));
			// Distinct numbers are keyed by their stripped BigDecimal, so 1 and 1.0 count once.
			if (v == null || (distinct && !seen.add(v instanceof Number ? SqlValues.toNumber(v).stripTrailingZeros() : v)))
				continue;
			count++;
			switch (call.getName())
			{
				case "SUM": case "AVG":
					BigDecimal n = SqlValues.toNumber(v);
					if (n == null)
						throw new DataAccessException("Query", call.getName() + " needs numbers, not '" + v + "'.");
					sum = sum == null ? n : sum.add(n);
					break;
				case "MIN":
					// Ties keep the earlier value, because only a strictly smaller (or, for MAX,
					// larger) value replaces best.
					best = best == null || SqlValues.compare(v, best) < 0 ? v : best;
					break;
				case "MAX":
					best = best == null || SqlValues.compare(v, best) > 0 ? v : best;
					break;
				default:
					break;
			}
		}
		switch (call.getName())
		{
			// An empty group gives COUNT 0 and null for the others. A count above
			// Integer.MAX_VALUE comes back as a Long.
			case "COUNT": return count <= Integer.MAX_VALUE ? (Object)(int)count : count;
			case "SUM": return sum == null ? null : SqlValues.narrow(sum);
			// The divisor is the count of non-null values, and the quotient is rounded to 16
			// digits before narrowing: 1, 2 and 2 give 5/3 = 1.666666666666667.
			case "AVG": return sum == null ? null : SqlValues.narrow(sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64));
			default: return best;
		}
	}
}
