package JalmeLia;

/** Where and how a user message goes: the partner URL, the From and To parties, service and action. */
public class MailRules
{
	final String url;
	final String from;
	final String to;
	final String service;
	final String action;

	public MailRules(String url, String from, String to, String service, String action)
	{
		this.url = url;
		this.from = from;
		this.to = to;
		this.service = service;
		this.action = action;
	}
}
