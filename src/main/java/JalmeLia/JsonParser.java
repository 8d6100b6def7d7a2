package JalmeLia;

/** Checks that a text is JSON. */
public class JsonParser
{
	private String input;

	public void setInput(String input)
	{
		this.input = input;
	}

	public void parse() throws JsonParseException
	{
		try
		{
			new com.fasterxml.jackson.databind.ObjectMapper().readTree(this.input);
		}
		catch (Exception e)
		{
			throw new JsonParseException(StringUtils.getMessage(e));
		}
	}
}
