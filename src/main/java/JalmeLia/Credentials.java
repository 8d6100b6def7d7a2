package JalmeLia;

/** The keys a request to the XML API is signed with, and the region of its service. */
public class Credentials
{
	public final String accessKeyId;
	public final String secretKey;
	public final String region;

	public Credentials(String accessKeyId, String secretKey, String region)
	{
		this.accessKeyId = accessKeyId;
		this.secretKey = secretKey;
		this.region = region;
	}
}
