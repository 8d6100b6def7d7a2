/*
 * Implements the CAST scalar function. evaluate reads the target type name from the second
 * argument and an optional precision and scale from the third and fourth. It then dispatches on
 * the resolved type code to a branch for dates, times, timestamps, decimals, the integer widths,
 * strings or the hyphenated 32-character form; any other type goes through the default converter.
 * The static helpers resolveDataType, getPrecision and getScale are also used by parseArguments,
 * which reads the same values from parse-tree arguments. Time results pass through
 * convertTemporal, and a lazily built strict formatter decides whether a string cast to TIMESTAMP
 * holds only a time.
 */
package JalmeLia;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Types;

public class CastFunction extends ScalarFunction {

    /**
     * Set once by the constructor and returned by isCompatMode.
     */
    private boolean compatMode;
    /**
     * Created on first use by getFormatter and reused by later TIMESTAMP casts on this same
     * instance.
     */
    private TimeValue.Format cachedFormatter;

    public CastFunction() {
        this(false);
    }

    public CastFunction(boolean compatMode) {
        super("CAST", -99, 2, 255);
        this.compatMode = compatMode;
    }

    /**
     * Needs at least a value and a type name. A null array or fewer than two arguments returns
     * null before any type lookup. For TIMESTAMP and TIME the third argument is read both as
     * precision and as scale.
     */
    @Override
    public Object evaluate(EvalContext ctx, Object[] params) throws Exception {
        if (params == null) {
            return null;
        }
        if (params.length <= 1) {
            return null;
        }

        // Type resolution runs before the null-value check, so an unknown type name throws even
        // when the value is null.
        int targetDt = resolveDataType(params);
        int scale = getScale(params);
        Object srcValue = params[0];
        if (srcValue == null) {
            return null;
        }

        // Values that are not already dates are parsed from their string form as timestamps. Only
        // year, month and day are kept, so any time part is dropped.
        if (targetDt == Types.DATE) {
            if (!(srcValue instanceof CalendarDate)) {
                String str = Conversions.DEFAULT.asString(srcValue);
                srcValue = Conversions.DEFAULT.convert(str, Types.TIMESTAMP, 0);
            }
            CalendarDate date = (CalendarDate) srcValue;
            return Conversions.createDate(date.getYear(), date.getMonth(), date.getDay());
        }
        else if (targetDt == Types.TIME) {
            // UseRSBTime is off unless set. When it is on, convertTemporal returns TimeValue
            // objects instead of time-kind CalendarDate values.
            boolean useRsb = readBooleanOption(ctx.getSettings(), EngineOption.UseRSBTime, false);
            if (srcValue instanceof TimeValue || srcValue instanceof CalendarDate) {
                return convertTemporal(srcValue, scale,useRsb);
            }
            String str = Conversions.DEFAULT.asString(srcValue);
            // The string is tried as a TIME first. A string that only parses as a full timestamp
            // lands in the catch and keeps just its clock part.
            try {
                Object result = ctx.getDateConverter().convertValue(str, Types.TIME, scale, null);
                return convertTemporal(result, scale,useRsb);
            }
            catch (Exception ex) {
                // Convert the string to datetime then get the time only.
                CalendarDate datetime = (CalendarDate) Conversions.DEFAULT.convert(str, Types.TIMESTAMP, scale);
                return convertTemporal(datetime, scale,useRsb);
            }
        }
        else if (targetDt == Types.TIMESTAMP) {
            if (srcValue instanceof CalendarDate) { // date-time or time
                // A time-only value is placed on 1900-01-01.
                CalendarDate cd = (CalendarDate) srcValue;
                // Only kind 2 values are rebased; every other kind keeps its own date.
                if (cd.getKind() == 2) {
                    srcValue = new CalendarDate(1900, 1, 1, cd.getHour(), cd.getMinute(), cd.getSecond(), cd.getMillisecond());
                }
            } else if (srcValue instanceof TimeValue) {
                TimeValue time = (TimeValue) srcValue;
                srcValue = new CalendarDate(1900, 1, 1, time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond());
            } else {
                boolean isTime;
                // The strict parse is only a probe: its result is discarded and a failure just
                // clears isTime. Strings that do parse as a time are still converted by
                // toDateTime, and then whatever date that gave is replaced with 1900-01-01.
                if ((isTime = srcValue instanceof String)) {
                    try {
                        TimeValue.parse((String) srcValue, getFormatter());
                    } catch (Exception ex) {
                        isTime = false;
                    }
                }
                srcValue = ctx.getDateConverter().toDateTime(srcValue, (CalendarDate) null);
                if (isTime) {
                    CalendarDate date = (CalendarDate) srcValue;
                    srcValue = new CalendarDate(1900, 1, 1, date.getHour(), date.getMinute(), date.getSecond(), date.getMillisecond());
                }
            }
            // Precision counts fractional-second digits. Above 7 leaves the value as is, 4 to 7
            // truncates the 7-digit tick fraction, and 0 to 3 truncates at millisecond level. -1
            // (no third argument) also leaves the value unchanged.
            int precision = -1;
            if (params.length >= 3) {
                precision = converter.toInt(params[2], -1);
            }

            if (precision > 7) {
                return srcValue;
            }

            if (precision > 3) {
                // Truncate the fraction ticks to the requested precision.
                long ticks = ((CalendarDate) srcValue).getFractionTicks();
                // Example: precision 5 gives div 100, so ticks 1234567 become 1234500. The digits
                // are truncated, not rounded.
                int div = (int) Math.pow(10, (7 - precision));
                long truncated = (ticks / div) * div;
                ((CalendarDate) srcValue).setFractionTicks(truncated);
                return srcValue;
            }
            else if (precision > -1) {
                // Example: precision 1 gives div 100, so a time ending in .123 seconds keeps 100
                // ms, which is 1000000 ticks after multiplying by 10000 and taking floorMod by
                // 10^7. floorMod keeps the fraction non-negative for instants before the epoch.
                long millis = ((CalendarDate) srcValue).toTimestamp().getTime();
                int div = (int) Math.pow(10, (3 - precision));
                long ticks = (millis / div) * div * 10000L;
                // The cut value keeps the source's date, time and zone; only its fraction changes.
                CalendarDate cut = ((CalendarDate) srcValue).toDateTime();
                cut.setFractionTicks(Math.floorMod(ticks, 10000000L));
                return cut;
            }
            return srcValue;
        }
        else if (targetDt == Types.DECIMAL) {
            // For DECIMAL the third argument is the precision and the fourth the scale; a missing
            // one reads as -1.
            int precision = getPrecision(params);
            if (scale > precision) {
                throw ExceptionFactory.create("CAST", "The scale should be less than or equal to the precision.",
                        new Object[0]);
            }

            if (precision > -1) {
                // Count the digits before the decimal point.
                String str = Conversions.DEFAULT.asString(srcValue);
                // An empty string short-circuits to zero whatever the precision and scale.
                if (str == null || str.equals("")) {
                    return BigDecimal.ZERO;
                }
                boolean positive = true;
                if (str.charAt(0) == '-') {
                    positive = false;
                }
                int length = str.length();
                // Every character before the point counts, not only digits. Example: "-12.5" skips
                // the sign and gives intLen 2. For "0.45" and "-0.5" the lone leading zero is
                // counted and then reset to 0 at the point.
                int intLen = 0;
                boolean beforeDot = true;
                for (int i = (positive ? 0 : 1); i < length; ++i) {
                    if (str.charAt(i) == '.') {
                        if (intLen == 1 && i - 1 >= 0) {
                            if (str.charAt(i - 1) == '0') {
                                intLen = 0;
                            }
                        }
                        beforeDot = false;
                    }
                    else if (beforeDot) {
                        ++intLen;
                    }
                }

                // An integer part wider than the precision goes to the precision error in the else
                // branch.
                if (precision >= intLen) {
                    BigDecimal result = (BigDecimal) ctx.getNumberConverter().convertValue(str, targetDt, scale, null);
                    // Scale -1 (no fourth argument) becomes 0 after the conversion, so by default
                    // the result carries no fraction digits.
                    if (scale == -1) {
                        scale = 0;
                    }

                    // Worked case: '123.456' as DECIMAL(5,2) has intLen 3, which leaves room for 2
                    // fraction digits. Scale 2 therefore passes, and HALF_UP gives 123.46.
                    // DECIMAL(5,3) throws here.
                    if (scale > (precision - intLen)) {
                        throw ExceptionFactory.create("CAST", "The scale '{0}' specified in the CAST function is invalid.",
                                new Object[]{Integer.valueOf(scale)});
                    }

                        // toBoolean is given true as its fallback. A false setting returns the
                        // converter's value with the scale it already has.
                        if (StringUtils.toBoolean(ctx.getSettings().getProperty("AppendZeroSuffixToDecimal"), true)) {
                            return result.setScale(scale, RoundingMode.HALF_UP);
                        }
                        else {
                            return result;
                        }
                    }
                else {
                    throw ExceptionFactory.create("CAST", "The precision '{0}' specified in the CAST function is invalid.",
                            new Object[]{Integer.valueOf(precision)});
                }
            } else {
                // Without a precision, the default converter performs the whole cast and receives
                // the scale unchanged.
                String str = Conversions.DEFAULT.asString(srcValue);
                return Conversions.DEFAULT.convert(str, targetDt, scale);
            }
        }
        else if (targetDt == Types.BIGINT) {
            // Rounds toward zero by keeping only the integer digits: CEILING for negatives and
            // FLOOR for positives. Example: '-12.7' has precision 3 and scale 1, so a 2-digit
            // context gives -12; '12.7' gives 12.
            String str = Conversions.DEFAULT.asString(srcValue);
            BigDecimal decimal = new BigDecimal(str);
            BigDecimal rounded = null;
            // Magnitudes below 1 need this case. There precision minus scale is 0, which
            // MathContext treats as unlimited and so does not round, or it is negative and
            // rejected.
            if (decimal.abs().compareTo(BigDecimal.ONE) < 0) {
                rounded = BigDecimal.ZERO;
            }
            else if (decimal.compareTo(BigDecimal.ZERO) < 0) {
                MathContext context = new MathContext(decimal.precision() - decimal.scale(), RoundingMode.CEILING);
                rounded = decimal.round(context);
            }
            else {
                MathContext context = new MathContext(decimal.precision() - decimal.scale(), RoundingMode.FLOOR);
                rounded = decimal.round(context);
            }

            try {
                // longValueExact fails for values outside the long range, and that failure becomes
                // the cast error.
                return Long.valueOf(rounded.longValueExact());
            } catch (Exception e) {
                throw FunctionErrors.create("Function",
                        FunctionErrors.format("The value '{0}' can't be cast to LONG.", new Object[]{str}),
                        new Object[0]);
            }
        }
        else if (targetDt == Types.INTEGER) {
            String str = Conversions.DEFAULT.asString(srcValue);
            Double result;
            try {
                // The string is parsed as a double, so fractional and exponent forms are accepted.
                // intValue then truncates toward zero: '3.9' gives 3 and '-3.9' gives -3.
                result = Double.parseDouble(str);
            } catch (Exception e) {
                throw FunctionErrors.create("Function",
                        FunctionErrors.format("The value '{0}' can't be cast to INTEGER.", new Object[]{str}),
                        new Object[0]);
            }
            // The range check must come before intValue, because narrowing a double would
            // otherwise clamp an out-of-range value without any error.
            if (result < Integer.MIN_VALUE || result > Integer.MAX_VALUE) {
                throw FunctionErrors.create("Function",
                        FunctionErrors.format("The value '{0}' can't be cast to INTEGER.", new Object[]{str}),
                        new Object[0]);
            }
            return result.intValue();
        }
        else if (targetDt == Types.SMALLINT) {
            String str = Conversions.DEFAULT.asString(srcValue);
            Float result;
            try {
                // The string is parsed as a float. After the range check, shortValue truncates
                // toward zero, so '12.8' gives 12.
                result = Float.parseFloat(str);
            } catch (Exception e) {
                throw FunctionErrors.create("Function", ExceptionUtils.getMessage(e), new Object[0]);
            }

            if (result < Short.MIN_VALUE || result > Short.MAX_VALUE) {
                throw FunctionErrors.create("Function",
                        FunctionErrors.format("The value '{0}' can't be cast to SHORT", new Object[]{str}),
                        new Object[0]);
            }
            return result.shortValue();
        }
        else if (targetDt == Types.VARCHAR) {
            // Kind 1 is formatted as a date only. Kind 2 is formatted as a time, with the .fff
            // fraction added only when milliseconds are non-zero. Other kinds use the default
            // string form.
            if (srcValue instanceof CalendarDate) {
                CalendarDate date = (CalendarDate) srcValue;
                if (1 == date.getKind()) {
                    return date.format("yyyy-MM-dd");
                } else if(2 == date.getKind()) {
                    if (date.getMillisecond() != 0) {
                        return date.format("HH:mm:ss.fff");
                    }
                    return date.format("HH:mm:ss");
                }

                return Conversions.DEFAULT.asString(date);
            } else if (srcValue instanceof byte[]) {
                // Byte arrays are decoded with the windows-1252 charset, one character per byte.
                return new String((byte[]) srcValue,
                        Charset.forName("windows-1252"));
            } else {
                return Conversions.DEFAULT.asString(srcValue);
            }
        }
        else if (targetDt == 66647) {
            // The value is trimmed. A string of exactly 32 characters is split 8-4-4-4-12 and
            // joined with hyphens; any other length is returned trimmed but otherwise unchanged.
            // The characters themselves are not checked.
            String str = Conversions.DEFAULT.asString(srcValue).trim();
            if (str.length() == 32) {
                String s1 = str.substring(0, 8);
                String s2 = str.substring(8, 12);
                String s3 = str.substring(12, 16);
                String s4 = str.substring(16, 20);
                String s5 = str.substring(20);

                str = s1 + '-' + s2 + '-' + s3 + '-' + s4 + '-' + s5;
            }

            return str;
        }

        // Any type not matched above goes through the default converter, with the scale passed
        // along.
        String str = Conversions.DEFAULT.asString(srcValue);
        return Conversions.DEFAULT.convert(str, targetDt, scale);
    }

    @Override
    public boolean isCompatMode() {
        return compatMode;
    }

    /**
     * Reads the type name, precision and scale straight from the argument expressions. The value
     * slot stays null, because only type metadata is needed. Returns {type code, precision,
     * scale}. As in evaluate, a TIMESTAMP or TIME scale comes from the third argument.
     */
    public static int[] parseArguments(FunctionExpression fun) throws Exception {
        ExpressionList elist = fun.getArguments();
        Object[] params = new Object[elist.size()];
        if (elist.size() >= 2) {
            ScalarExpression expression = ((ArgumentNode) elist.get(1))
                    .getExpression();
            params[1] = expression.getString((String) null);
        }
        if (elist.size() >= 3) {
            ScalarExpression expression = ((ArgumentNode) elist.get(2))
                    .getExpression();
            params[2] = expression.getInt(-1);
        }
        if (elist.size() >= 4) {
            ScalarExpression expression = ((ArgumentNode) elist.get(3))
                    .getExpression();
            params[3] = expression.getInt(-1);
        }
        int[] param = new int[3];
        param[0] = resolveDataType(params);
        param[1] = getPrecision(params);
        param[2] = getScale(params);
        return param;
    }

    /**
     * Order matters: "datetime..." names and "timestamp" are checked before the "date" prefix. So
     * "datetime2" maps to datetime, while "date" and other date-prefixed names map to date.
     * "float" maps to double and "real" to float. Binary names get their own error, and every
     * other unmatched name is reported as unknown.
     */
    public static int resolveDataType(Object[] params) throws Exception {
        String dataType = StringUtils.normalize((String) params[1]);
        String mappedDataType = "";

        if (dataType.equals("varchar") || dataType.equals("string")
                || dataType.equals("nvarchar") || dataType.equals("nchar")
                || dataType.equals("char")) {
            mappedDataType = "string";
        }
        else if (dataType.equals("tinyint")) {
            mappedDataType = "tinyint";
        }
        else if (dataType.equals("short") || dataType.equals("smallint")
                || dataType.equals("int16")) {
            mappedDataType = "short";
        }
        else if (dataType.equals("int") || dataType.equals("integer")
                || dataType.equals("int32")) {
            mappedDataType = "int";
        }
        else if (dataType.equals("long") || dataType.equals("bigint")
                || dataType.equals("int64")) {
            mappedDataType = "long";
        }
        else if (dataType.equals("real")) {
            mappedDataType = "float";
        }
        else if (dataType.equals("double") || dataType.equals("float")) {
            mappedDataType = "double";
        }
        else if (dataType.equals("decimal") || dataType.equals("numeric")
                || dataType.equals("number")) {
            mappedDataType = "decimal";
        }
        else if (dataType.equals("bool") || dataType.equals("boolean")
                || dataType.equals("bit")) {
            mappedDataType = "boolean";
        }
        else if (dataType.startsWith("datetime")
                || dataType.equals("timestamp")) {
            mappedDataType = "datetime";
        }
        else if (dataType.startsWith("date"))
        {
            mappedDataType = "date";
        }
        else if (dataType.equals("time")) {
            mappedDataType = "time";
        }
        else if (dataType.equals("guid") || dataType.equals("uuid")) {
            mappedDataType = "uuid";
        } else if (dataType.equals("binary") || dataType.equals("varbinary")
                || dataType.equals("longvarbinary")) {
            throw ExceptionFactory.create("sql:function",
                    "{0} is not supported as a target type for CAST.",
                    new Object[]{dataType});
        }
        else {
            throw ExceptionFactory.create("sql:function",
                    "Unknown datatype: {0}.", new Object[]{dataType});
        }

        return DataTypes
                .fromName(mappedDataType);
    }

    /**
     * Returns the third argument as an int, or -1 when there are fewer than three arguments. Any
     * failure is rethrown as a plain Exception that carries only the message.
     */
    public static int getPrecision(Object[] params) throws Exception {
        try {
            if (params.length < 3) {
                return -1;
            }
            return converter.toInt(params[2], -1);
        } catch (Exception e) {
            throw new Exception(ExceptionUtils.getMessage(e));
        }
    }

    /**
     * Where the scale comes from depends on the type: TIMESTAMP and TIME take it from the third
     * argument, all others from the fourth. Examples: ('x','time',3) gives 3, ('x','decimal',10,2)
     * gives 2, and ('x','decimal',10) gives -1. resolveDataType runs again here, so an unknown
     * name fails in this method too.
     */
    public static int getScale(Object[] params) throws Exception {
        try {
            int dataType = resolveDataType(params);
            if (dataType == Types.TIMESTAMP
                    || dataType == Types.TIME) {
                if (params.length >= 3) {
                    return converter.toInt(params[2], -1);
                }
                return -1;
            }

            if (params.length < 4) {
                return -1;
            }
            return converter.toInt(params[3], -1);
        } catch (Exception e) {
            throw new Exception(ExceptionUtils.getMessage(e));
        }
    }

    /**
     * Scale -1 keeps the full fraction, 0 to 9 truncates the nanosecond fraction to that many
     * digits, above 9 keeps it whole, and below -1 throws. A CalendarDate input yields a TimeValue
     * when useRsb is set, and otherwise a time-kind value from createTime. A TimeValue input stays
     * a TimeValue.
     */
    private Object convertTemporal(Object srcValue, int scale, boolean useRsb)
            throws Exception {
        if (srcValue instanceof CalendarDate) { // date-time or time
            CalendarDate cd = (CalendarDate) srcValue;
            if (useRsb) {
                if (scale == -1) {
                    // FractionTicks modulo 10^7 is the sub-second part in 100 ns ticks;
                    // multiplying by 100 turns it into nanoseconds.
                    return TimeValue.of(cd.getHour(),
                            cd.getMinute(), cd.getSecond(),
                            (int) ((cd.getFractionTicks() % 10000000) * 100));
                }
                if (scale > -1) {
                    // Convert to nanoseconds
                    int ns = (int) ((cd.getFractionTicks() % 10000000) * 100);
                    if (scale <= 9) {
                        // Example: ticks 1234567 give 123456700 ns. Scale 3 makes div 10^6 and
                        // leaves 123000000.
                        int div = (int) Math.pow(10, (9 - scale));
                        ns = (ns / div) * div;
                    }
                    return TimeValue.of(cd.getHour(),
                            cd.getMinute(), cd.getSecond(), ns);
                }
                throw ExceptionFactory.create("CAST",
                        "The scale value '{0}' is invalid in CAST function.",
                        new Object[]{Integer.valueOf(scale)});
            }

            if (scale == -1) {
                CalendarDate result = Conversions.createTime(cd.getHour(), cd.getMinute(),
                        cd.getSecond(), cd.getMillisecond());
                // createTime keeps only milliseconds, so the ticks finer than a millisecond are
                // added back. Millisecond 123 with remainder 4567 gives fraction 1234567. A
                // negative remainder is first shifted into 0..9999.
                long ticks = cd.getFractionTicks() % 10000;
                if (ticks == 0) {
                    return result;
                }
                if (ticks < 0) {
                    ticks = 10000 + ticks;
                }
                result.setFractionTicks((cd.getMillisecond() * 10000) + ticks);
                return result;
            } else if (scale > -1) {
                // Convert to nanoseconds
                int nanos = (int) ((cd.getFractionTicks() % 10000000) * 100);
                // A negative remainder is moved into the range 0..10^9 before truncation.
                if (nanos < 0) {
                    nanos = 1000000000 + nanos;
                }
                if (scale <= 9) {
                    int div = (int) Math.pow(10, (9 - scale));
                    nanos = (nanos / div) * div;
                }
                CalendarDate result = Conversions.createTime(cd.getHour(), cd.getMinute(), cd.getSecond(), nanos
                        / 1000000);

                // Fraction ticks are set only when something finer than a millisecond survives.
                // Example: scale 5 turns 123456700 into 123450000, which gives millisecond 123 and
                // ticks 1234500.
                if (nanos % 1000000 > 0) {
                    result.setFractionTicks(nanos / 100L);
                }
                return result;
            }
            throw ExceptionFactory.create("CAST",
                    "The scale value '{0}' is invalid in CAST function.",
                    new Object[]{Integer.valueOf(scale)});
        }

        // For TimeValue input, scale -1 returns the same object, and any other valid scale builds
        // a new, truncated one.
        if (scale == -1) {
            return srcValue;
        } else if (scale > -1) {
            TimeValue time = (TimeValue) srcValue;
            int nanos = (int) time.getNanos();
            if (scale <= 9) {
                int div = (int) Math.pow(10, (9 - scale));
                nanos = (nanos / div) * div;
            }
            return TimeValue.of(time.getHour(), time.getMinute(), time.getSecond(), nanos);
        }
        throw ExceptionFactory.create("CAST",
                "The scale value '{0}' is invalid in CAST function.", new Object[]{Integer.valueOf(scale)});
    }

    /**
     * Non-lenient, so that only strings strictly matching the time format count as times in the
     * TIMESTAMP branch. It is built once per instance.
     */
    private TimeValue.Format getFormatter() {
        if (cachedFormatter == null) {
            cachedFormatter = TimeValue.newFormat();
            cachedFormatter.lenient = false;
        }
        return cachedFormatter;
    }

}
