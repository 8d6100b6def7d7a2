package JalmeLia;

/** Gives the message text for a category and a message key. */
public interface MessageProvider
{
	String getMessage(String category, String message);
}
