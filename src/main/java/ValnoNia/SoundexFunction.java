/*
 * Computes a four-character Soundex-style code from one argument: the uppercased first character,
 * then a digit for each coded consonant, padded with zeros.
 */
package ValnoNia;

public class SoundexFunction extends SqlFunction
{
	public SoundexFunction()
	{
		super("SOUNDEX", java.sql.Types.VARCHAR, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception
	{
        checkArguments(args);
        // A null or empty-string argument yields 0000 without calling the converter.
        if (args[0] == null)
            return "0000";
        else if ((args[0] instanceof String) && (((String)args[0]).length() == 0))
            return "0000";

        // The first character is kept as it is after uppercasing, whatever it is.
        String word = converter.asString(args[0], null).toUpperCase();
        String code = "" + word.charAt(0);
        // Stops at four characters; letters outside the switch add nothing and repeated digits are
        // kept, so ROBERT gives R, 1, 6, 3 = R163.
        for (int i = 1; i < word.length() && code.length() < 4; i++)
        {
            char letter = word.charAt(i);
            switch (letter)
            {
            case 'B':
            case 'F':
            case 'P':
            case 'V':
                code += '1';
                break;
            
            case 'C':
            case 'G':
            case 'J':
            case 'K':
            case 'Q':
            case 'S':
            case 'X':
            case 'Z':
                code += '2';
                break;

            case 'D':
            case 'T':
                code += '3';
                break;
            
            case 'L':
                code += '4';
                break;

            case 'M':
            case 'N':
                code += '5';
                break;
            
            case 'R':
                code += '6';
                break;
            }
        }
        // Short results are padded with zeros, so LEE gives L000.
        while (code.length() < 4)
            code += '0';
        return code;
	}
}
