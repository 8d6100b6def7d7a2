/*
 * Builds DataAccessException objects through ErrorBuilder, using this class's single shared
 * instance as the message provider. getMessage replaces a message with stored text only for the
 * default category, and only when a non-empty entry exists.
 */
package JalmeLia;

import java.util.Hashtable;

public class ErrorFactory implements MessageProvider
{
	public static ErrorFactory INSTANCE = new ErrorFactory();
	/**
	 * This table is keyed by the original message text and starts empty.
	 */
	private Hashtable<String, String> messages = null;
	
	protected ErrorFactory()
	{
		this.messages = new Hashtable<String, String>();
	}
	
	@Override
	public String getMessage(String category, String message) 
	{
		String msg = message;
		
		if(category.equals(ErrorBuilder.DEFAULT_CATEGORY))
		{
			String m = this.messages.get(message);
			
			// A missing or empty entry keeps the caller's message unchanged.
			if(!StringUtils.isEmpty(m))
				msg = m;
		}
		
		return msg;
	}

	public static DataAccessException newError(String category, String msg, Object ... args)
	{
		return ErrorBuilder.build(INSTANCE, category, msg, args);
	}

	/**
	 * create passes its arguments unchanged to newError.
	 */
	public static DataAccessException create(String category, String msg, Object ... args)
	{
		return newError(category, msg, args);
	}

	public static String format(String fmt, Object[] args)
	{
		return StringUtils.format(fmt, args);
	}
}
