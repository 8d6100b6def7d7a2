package JalmeLia;

/** The sender the service configuration creates. */
public class MwsRequestHandler extends MarketplaceHttpRequest
{
}
