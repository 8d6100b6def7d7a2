package JalmeLia;

public class NcharFunction extends SqlFunction {
    public NcharFunction() {
        super("NCHAR", 12, 1, 1);
    }
    
    @Override
    public Object evaluate(final EvalContext evalContext, final Object[] array) throws Exception {
        this.checkArguments(array);
        if (isNull(array[0])) {
            return null;
        }

        final int codePoint = NcharFunction.converter.toInt(array[0], -1);
        if (codePoint < 0 || codePoint > 65535) {
            return null;
        }
        return "" + (char)codePoint;
    }
}
