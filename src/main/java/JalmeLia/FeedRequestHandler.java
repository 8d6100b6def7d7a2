package JalmeLia;

/** The sender a feed procedure runs its requests with. */
public class FeedRequestHandler extends MarketplaceHttpRequest
{
}
