/*
 * JSON_MIN, taking one or two arguments, works in two modes. If the first argument is a
 * JsonDocument, the second is a path, and the smallest numeric value found there is returned; a
 * path segment "[x]" stands for every child index. Failures in that mode are logged and yield
 * null. Otherwise all arguments are turned to text, expanded into a list, and the smallest number
 * is returned, or null when no items are non-empty.
 */
package JalmeLia;

import java.sql.Types;
import java.util.Vector;

public class MinFunction extends ScalarFunction {

	public MinFunction() {
		super("JSON_MIN", Types.DOUBLE, 1, 2);
	}

	@Override
	public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
		checkArguments(args);
		JsonDocument json = null;

		String[] texts = new String[args.length];
		for (int j = 0; j < args.length; j++) {
			Object obj = args[j];
			// Only the first argument may be a JSON document; texts[0] stays null in that case.
			if (j == 0 && (obj instanceof JsonDocument)) {
				json = (JsonDocument) obj;
			} else {
				texts[j] = MinFunction.converter.asString(obj, null);
			}
		}

		if (json != null) {
			String field = JsonPaths.normalize(texts.length > 1 ? texts[1] : null);
			try {
				return evaluateNumber(json,field);
			} catch (Exception e) {
				Connection2 connection = ctx.getConnection();
				if (connection != null) {
					EventLog logger = connection.getLogger();
					if (logger != null) {
						logger.log(3, LogCategories.FUNCTIONS, "{0}: {1}", "JSON_MIN", ExceptionUtil.getMessage(e));
					}
				}
				return null;
			}
		} else {
			// Empty items are skipped; a non-empty item that cannot be converted raises a Function
			// error naming the item.
			Vector<String> items = ValueLists.expand(texts);
			Double min = null;
			for (String item : items) {
				if (!Utils.isEmpty(item)) {
					try {
						double value = MinFunction.converter.asDouble(item, 0.0d);
						if (min == null) {
							min = Double.valueOf(value);
						} else if (value < min) {
							min = Double.valueOf(value);
						}
					} catch (Exception e) {
						throw ErrorFactory
								.create(
										"Function",
										ErrorFactory.format(
												"The value {0} is not a numeric.",
												new Object[] {item }),
										new Object[0]);
					}
				}
			}
			return min;
		}
	}

	private static double evaluateNumber(JsonDocument json,String field)
			throws Exception {
		Object value = evaluateField(json,field);
		// A path with no numeric value gives 0 rather than null.
		if (value == null) return 0;
		return (Double) value;
	}

	private static Object evaluateField(JsonDocument json,String field)
			throws Exception {
		Double min = null;
		if (!field.contains("[x]")) {
			if (!json.hasPath(field))
				return null;

			json.moveTo(field);
			if (Utils.isNumeric(json.currentValue()))
				return Utils.toDouble(json.currentValue(),
						0.0);
			return null;
		} else {
			// Only the first "[x]" is replaced per call, e.g. "a[x].b[x]" tries "a[0].b[x]",
			// "a[1].b[x]", ..., and each of those resolves its own "[x]" recursively.
			int length = field.length();
			int index = field.indexOf("[x]");
			String begin = field.substring(0, index);
			String end = field.substring(index + "[x]".length(),
					length);

			json.moveTo(begin);
			// The child count is read before the loop because the recursive calls move the
			// document's cursor.
			int count = json.childCount();

			for (int j = 0; j < count; j++) {
				StringBuilder sb = new StringBuilder();
				sb.append(begin);
				sb.append("[");
				sb.append(j);
				sb.append("]");
				sb.append(end);

				Object obj = evaluateField(json, sb.toString());

				if (obj != null) {
					if (min == null)
						min = (Double) obj;
					else if ((Double) obj < min.doubleValue())
						min = (Double) obj;
				}
			}

			return min;
		}
	}
}
