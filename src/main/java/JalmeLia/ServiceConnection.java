package JalmeLia;

/**
 * A configured connection to one of the marketplace services: the connection's properties, the
 * bag of request properties (a copy of the context's properties), and the components
 * createComponents makes: the response reader, the sender and the endpoint (table request).
 */
public abstract class ServiceConnection
{
	public ConnectionSettings connectionProperties;
	public AuthProperties properties;
	public MwsResultHandler resultHandler;
	public MwsResultHandler formatConfig;
	public MarketplaceHttpRequest requestHandler;
	public TableRequestBase endpoint;
	/** Other names of properties. */
	public AuthProperties params;
	public AuthProperties requestProps;
	public ConnectionSettings settings;
	public ServiceConnection endpointConfig;
	/** The context the service runs in: its inputs, outputs (writer) and sub-operations. */
	public ConnectionContext session;
	public ConnectionContext procContext;
	public ConnectionContext writer;
	public String procedureName;
	public String url;

	public abstract void createComponents() throws DataAccessException;

	public void configure(ConnectionContext context) throws DataAccessException
	{
		createComponents();
		this.formatConfig = this.resultHandler;
		this.connectionProperties = context.getSettings();
		this.settings = this.connectionProperties;
		this.endpointConfig = this;
		this.session = this.procContext = this.writer = context;
		this.procedureName = context.getProperty("procedureName");
		// The connection's own settings fill what the context does not give, in the context's
		// properties, so a bag rebuilt from them (SubmitFeed's upload) holds them too.
		for (String name : new String[] { "MarketPlace", "SellerId", "MWSAuthToken", "AWSAccessKeyId", "AWSSecretKey", "OAuthClientId", "OAuthClientSecret",
				"OAuthRefreshToken", "OAuthAccessToken", "AWSRegion", "UseSandbox", "Schema", "ProcedurePooling" })
		{
			String v = name.equals("MarketPlace") ? this.connectionProperties.getProperty("Marketplace") : this.connectionProperties.getProperty(name);
			if (StringUtils.isEmpty(context.getProperty(name)) && !StringUtils.isEmpty(v))
				context.getProperties().put(name, v);
		}
		this.properties = context.getProperties().copy();
		this.params = this.requestProps = this.properties;
	}
}
