/*
 * Implements a one-argument SOUNDEX function: the first character is kept, later letters map to
 * digits 1 to 6, all other characters are skipped, and the result is padded with zeros to four
 * characters.
 */
package JalmeLia;

import java.sql.Types;

public class SoundexFunction extends ScalarFunction {

    public SoundexFunction() {
      super("SOUNDEX",Types.VARCHAR,1,1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] inputs) throws Exception {
      checkArguments(inputs);
      // Null or empty string input gives "0000".
      if(inputs[0]==null)
        return "0000";
      if(inputs[0] instanceof String) {        
        if(((String)inputs[0]).length()==0 )
          return "0000";
      }
      String input = converter.asString(inputs[0], (String)null).toUpperCase();
      // The first character is uppercased but not coded, so it may also be a digit or a symbol.
      String result = ""+input.charAt(0);
      int i=1;
      // Every coded letter adds its digit, repeats included, and scanning stops at four
      // characters, e.g. ROBERT gives R163 and LEE gives L000.
      while( i < input.length() && result.length() < 4) {
        switch(input.charAt(i)) {   
          case 'B':
          case 'F':
          case 'P':
          case 'V':
            result = result + '1';
            break;  
          case 'C':
          case 'G':
          case 'J':
          case 'K':
          case 'Q':
          case 'S':
          case 'X':
          case 'Z':
            result = result + '2';
            break;            
          case 'D':
          case 'T':
            // Appending the int 3 to a String adds the digit "3", the same as the char cases.
            result = result + 3;
            break;
          case 'L':
            result = result + 4;
            break;
          case 'M':
          case 'N':
            result = result + 5;
            break;
          case 'R':
            result = result + 6;
            break;
          default:
        }
        i++;
      }
      while(result.length() < 4) {
        result = result + '0';
      }
      return result;
  }
}
