/*
 * SQL POWER function that takes exactly two arguments. If either is null the result is null.
 * Otherwise both are converted to double, with 0.0 as the fallback, and passed to Math.pow, so
 * POWER(2, 10) gives 1024.0.
 */
package JalmeLia;

public class PowerFunction extends ScalarFunction{
    public PowerFunction(){
        super("POWER",-99,2,2);
    }

    @Override
    public Object evaluate(EvalContext eval,Object[] parameters) throws Exception{
        Object base,exponent;
        checkArguments(parameters);

        base= parameters[0];
        exponent= parameters[1];
        if(isNull(base) || isNull(exponent) )
            return null;
        return Math.pow(converter.toDouble(base,0.0),converter.toDouble(exponent,0.0));
    }

}
