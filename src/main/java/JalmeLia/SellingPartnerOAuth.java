package JalmeLia;

/** OAuth settings of the JSON API. */
public class SellingPartnerOAuth
{
	/** Marks the request as one that takes a grantless token (client credentials with the notifications scope). */
	public static void configureOAuth(ConnectionContext session, AuthProperties props)
	{
		props.set("grantless", "true");
		props.set("scope", "sellingpartnerapi::notifications");
	}
}
