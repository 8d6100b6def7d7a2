package JalmeLia;

/** The table request the service configuration creates. */
public class MwsEndpoint extends AmazonTableRequest
{
}
