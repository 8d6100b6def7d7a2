package JalmeLia;

import java.util.Hashtable;

/**
 * Parses a connection string of Key=Value pairs separated by ';'. A value may be quoted with ' or
 * " so that it can hold ';'; a doubled quote inside stands for one quote. Keys keep their case.
 */
public final class ConnectionStringParser
{
	private ConnectionStringParser()
	{
	}

	public static Hashtable<String, String> parse(String text) throws Exception
	{
		Hashtable<String, String> result = new Hashtable<String, String>();
		if(text == null)
			return result;
		int n = text.length();
		int i = 0;
		while(i < n)
		{
			int eq = text.indexOf('=', i);
			int semi = text.indexOf(';', i);
			if(eq < 0 || (semi >= 0 && semi < eq))
			{
				// A segment without '=' is allowed only when it is blank.
				String segment = semi < 0 ? text.substring(i) : text.substring(i, semi);
				if(segment.trim().length() > 0)
					throw new Exception("Invalid connection string: '" + segment.trim() + "' has no '='.");
				i = semi < 0 ? n : semi + 1;
				continue;
			}
			String key = text.substring(i, eq).trim();
			if(key.length() == 0)
				throw new Exception("Invalid connection string: a value has no key.");
			i = eq + 1;
			while(i < n && Character.isWhitespace(text.charAt(i)))
				i++;
			StringBuilder value = new StringBuilder();
			if(i < n && (text.charAt(i) == '\'' || text.charAt(i) == '"'))
			{
				char quote = text.charAt(i++);
				while(true)
				{
					if(i >= n)
						throw new Exception("Invalid connection string: the value of '" + key + "' has no closing quote.");
					char c = text.charAt(i++);
					if(c != quote)
						value.append(c);
					else if(i < n && text.charAt(i) == quote)
						value.append(text.charAt(i++));
					else
						break;
				}
				while(i < n && text.charAt(i) != ';')
				{
					if(!Character.isWhitespace(text.charAt(i)))
						throw new Exception("Invalid connection string: text after the quoted value of '" + key + "'.");
					i++;
				}
			}
			else
			{
				while(i < n && text.charAt(i) != ';')
					value.append(text.charAt(i++));
			}
			result.put(key, value.toString());
			i++;
		}
		return result;
	}
}
