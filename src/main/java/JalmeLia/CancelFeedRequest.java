/*
 * Builds and submits a cancel-feed request, taking one of two routes chosen by the schema. With
 * schema "MarketPlace" it builds a GET to the "/Feeds/2009-01-01" path. Its query parameters come
 * either from single inputs or from a parsed aggregate, and list entries get running numbers. With
 * any other schema it sends a DELETE to "/feeds/2021-06-30/feeds/{feedId}" and writes a Success
 * value. Both routes store their settings in the shared params and hand them to cntx.submit.
 */
package JalmeLia;

public class CancelFeedRequest extends MwsRequestConfig implements ConnectionInitializer 
{
	private String serviceName;
	private Credentials credentials;
	ServiceClient client;
	
	/**
	 * These are the next numbers for FeedSubmissionIdList and FeedTypeList entries. They start at
	 * 1 and go up once for each mapped value. Nothing resets them, so a second execute on the same
	 * instance continues the numbering.
	 */
	private int feedIdCounter = 1;
	private int feedTypeCounter = 1;
	private String feedId = null;
	
	public CancelFeedRequest()
	{
		
	}
	
	@Override
	public void configure(ConnectionContext cntx) throws DataAccessException
	{
		super.configure(cntx);
		this.serviceName = params.get("MarketPlace");
		
		// Credentials and client are created only for the MarketPlace schema. On the other route
		// they stay unset.
		if(!StringUtils.isEqual(this.schema, "MarketPlace"))
		{
			return;
		}
		
		this.credentials = HttpRequestFactory.createCredentials(this.settings, HttpRequestFactory.resolveRegion(this.endpointConfig));
		this.client = this.settings.getClient();
	}
	
	@Override
	public void execute(ConnectionContext cntx) throws DataAccessException 
	{
		if(StringUtils.isEqual(this.schema, "MarketPlace"))
		{
		    // execute calls configure again here, so serviceName, credentials and client are
		    // refreshed from the current context before the URL is built.
		    configure(cntx);
		
		    this.url = this.getBaseUrl(this.serviceName);
		    this.url += "/Feeds/2009-01-01";
		    String parentAgg = "CancelFeedAggregate";
		
		    cntx.getValue(parentAgg);
    		cntx.getValue("FeedSubmissionIdList");
    		cntx.getValue("FeedTypeList");
		
		    // With no aggregate input, each single input that is not empty is mapped on its own.
		    // With an aggregate, each parsed property set is mapped instead, and the single inputs
		    // are ignored.
		    if(StringUtils.isEmpty(cntx.getValue(parentAgg)))
    		{
			    if(!StringUtils.isEmpty(cntx.getValue("FeedSubmissionId")))
			    {
				    addRequestParameter("FeedSubmissionId", cntx.getValue("FeedSubmissionId"));
    		    }
			
			    if(!StringUtils.isEmpty(cntx.getValue("FeedType")))
			    {
				    addRequestParameter("FeedType", cntx.getValue("FeedType"));
			    }
			
			    if(!StringUtils.isEmpty(cntx.getValue("SubmittedFromDate")))
			    {
				    addRequestParameter("SubmittedFromDate", cntx.getValue("SubmittedFromDate"));
			    }
			
			    if(!StringUtils.isEmpty(cntx.getValue("SubmittedToDate")))
			    {	
				    addRequestParameter("SubmittedToDate", cntx.getValue("SubmittedToDate"));
			    }
		    }
            else
            {	
		    	AuthProperties props[];
			    try 
			    {
		    		props = AggregateParser.parse(this.client, cntx.getValue(parentAgg), parentAgg, "", false, false);
			    }
			    catch (Exception e)
			    {
				    // Any parsing failure is rethrown as a StreamException that wraps the original
				    // exception.
				    throw new StreamException(e);
			    }

			    for(int i = 0; i < props.length; i++)
			    {
				    addRequestParameters(props[i]);
    			}
		    }
		
		    this.params.set("version", "2009-01-01");
		    this.params.set("url", this.url);
		    this.params.set("requestType", "GET");
		    this.params.set("repeatelementxpath", "CancelFeedSubmissionsResponse/CancelFeedSubmissionsResult/FeedSubmissionInfo");
		
		    cntx.submit(new MarketplaceHttpRequest(), this.params);
        }
        else
        {
            try
            {
                configure(cntx);
                                
                // The missing-FeedId error is thrown inside the try, so the catch below rewraps it
                // with the same message under the "CancelFeed" category.
                if(StringUtils.isEmpty(params.get("feedId")))
                    throw ErrorFactory.newError("CancelFeed", "The input parameter 'FeedId' is required.");
                this.feedId = params.get("feedId");
                
                url = this.getBaseUrl(this.serviceName);
                url += "/feeds/2021-06-30/feeds/" + this.feedId;
                
                params.set("version", "2021-06-30");
                params.set("url", url);
                params.set("requestType", "DELETE");
                
				cntx.submit(new MarketplaceHttpRequest(), params);
            }
            catch(Exception e)
            {
                throw ErrorFactory.newError("CancelFeed", StringUtils.getMessage(e));
            }
            
            // Success is written only after submit returns without an exception. Any failure
            // leaves the method through the catch first.
            writer.writeValue("Success", "true");
            writer.flush();
        }
	}
	
	    @Override
    public String getName()
    {
        return null;
    }
	
	/**
	 * Maps every property name in the set. Names that toRequestParameterName does not know map to
	 * "" and are dropped, along with their values.
	 */
	private void addRequestParameters (AuthProperties sourceProps) throws DataAccessException
	{
		String[] propertyNames = sourceProps.getNames();
		
		for(String key: propertyNames)
		{
			String requestParameterName = toRequestParameterName(key);
			if (!StringUtils.isEmpty(requestParameterName))
			{
				// The name and its value are set one after the other under the paired "#" keys, so
				// each value stays matched to the mapped name just set.
				this.params.set("requestparametername#", requestParameterName);
				this.params.set("requestparametervalue#", sourceProps.get(key));
			}
		}
	}
	
	private void addRequestParameter(String sourcePropName, String propValue) throws DataAccessException
	{
		String requestParameterName = toRequestParameterName(sourcePropName);
		if (!StringUtils.isEmpty(requestParameterName))
		{
			this.params.set("requestparametername#", requestParameterName);
			this.params.set("requestparametervalue#", propValue);
		}
	}

	/**
	 * Maps an input name to its request parameter name; list entries are numbered in call order.
	 */
	private String toRequestParameterName(String sourcePropName)
	{
		// Unknown names give "", which both callers treat as "skip". For example, two
		// FeedSubmissionId values give "FeedSubmissionIdList.Id.1" and then
		// "FeedSubmissionIdList.Id.2". The date names pass through unchanged and are not numbered.
		String requestParameterName = "";

		if (StringUtils.isEqual(sourcePropName, "FeedSubmissionId"))
		{
			requestParameterName = "FeedSubmissionIdList.Id." + this.feedIdCounter;
			this.feedIdCounter += 1;
		}
		else if (StringUtils.isEqual(sourcePropName, "FeedType"))
		{
			requestParameterName = "FeedTypeList.Type." + this.feedTypeCounter;
			this.feedTypeCounter += 1;
		}
		else if (StringUtils.isEqual(sourcePropName, "SubmittedFromDate"))
		{
			requestParameterName = "SubmittedFromDate";
		}
		else if (StringUtils.isEqual(sourcePropName, "SubmittedToDate"))
		{
			requestParameterName = "SubmittedToDate";	
		}
	
		return requestParameterName;
	}
}
