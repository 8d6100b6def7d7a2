/*
 * Obtains temporary credentials by posting a SAML assertion, with role and principal ARNs, as JSON
 * to the AWS Lake Formation AssumeDecoratedRoleWithSAML endpoint for the configured region.
 * authenticate parses the response and stores the access key, secret key, session token and
 * expiration. The getters return these values and stay null until authenticate succeeds.
 */
package JalmeLia;

public class SamlCredentialProvider implements CredentialProvider {
	private String accessKeyId = null;
	private String secretAccessKey = null;
	private String sessionToken = null;
	private String expiration = null;

	@Override
	public void authenticate(Connection2 conn, AuthProperties props)
			throws DataAccessException {
		String saml = props.get("SamlAssertion");
		String roleArn = props.get("RoleARN");
		String principalArn = props.get("PrincipalARN");
		AuthProperties headerProps = PropertiesFactory.create();
		Utils.applyTemplate(headerProps, AwsDefaults.headerTemplate, new String[0]);

		HttpRequest request = new HttpRequest(props, conn.getHttpSettings());
		request.setContentType("application/json");
		request.setAccept("application/json");
		request.applyProperties(headerProps);

		JsonBuilder jwriter = new JsonBuilder();
		// XPath mode turns each /json/... path into a field of the request object.
		jwriter.setXPathMode(true);
		jwriter.put("/json/RoleArn", roleArn, JsonValueType.STRING);
		jwriter.put("/json/PrincipalArn", principalArn, JsonValueType.STRING);
		jwriter.put("/json/SAMLAssertion", saml, JsonValueType.STRING);

		HttpRequestMessage message = new HttpRequestMessage(request);
		try {
			message.setBody(jwriter.toString());

			request.setHeader("x-amz-date", CalendarDate.now().format("yyyyMMdd'T'HHmmssZ"));

			String region = props.get("Region");
			// A region that lookupRegion does not recognize is normalized before the endpoint
			// suffix is built.
			if (Utils.isNullOrEmpty(AwsRegions.lookupRegion(region))) {
				region = AwsRegions.normalizeRegion(region);
			}
			String lakeformationEndpoint = "https://lakeformation." + AwsRegions.getEndpointSuffix(region) + "/AssumeDecoratedRoleWithSAML";
			request.setUrl(lakeformationEndpoint);

			HttpClient httpClient = new HttpClient();
			String responseContent = httpClient.send(message, "POST");

			JsonPathReader jreader = new JsonPathReader();
			jreader.setXPathMode(true);
			jreader.setInput(responseContent);
			jreader.parse();
			
			// Each field is required. A missing one throws, leaving any fields read before it
			// already set.
			accessKeyId = readField(jreader, "/json/AccessKeyId", "Unable to retrieve the AccessKeyID from AWS Lake Formation.");
			secretAccessKey = readField(jreader, "/json/SecretAccessKey", "Unable to retrieve the SecretAccessKey from AWS Lake Formation.");
			sessionToken = readField(jreader, "/json/SessionToken", "Unable to retrieve the SessionToken from AWS Lake Formation.");
			// Expiration is parsed as a double and truncated to whole seconds; for example,
			// 1700000000.75 becomes 1700000000.
			long expirationSeconds = (long)Double.parseDouble(readField(jreader, "/json/Expiration", "Unable to retrieve the Expiration time from AWS Lake Formation."));
			expiration = CalendarDate.fromEpochSeconds(expirationSeconds, true).toString();
			
		} finally {
			// The message is closed whether the request succeeds or throws.
			message.close();
		}
	}
	
	/**
	 * Selects the path and returns its value with quotes removed, or throws a 500 error with the
	 * given message.
	 */
	private String readField(JsonPathReader jreader, String jpath, String errorMessage) throws DataAccessException
	{
		if (jreader.hasPath(jpath)) {
			jreader.select(jpath);
			return Utils.unquote(jreader.getValue(), true);
		}
		throw new DataAccessException("500", errorMessage);
	}

	@Override
	public String getAccessKeyId() {
		return accessKeyId;
	}

	@Override
	public String getSecretAccessKey() {
		return secretAccessKey;
	}

	@Override
	public String getSessionToken() {
		return sessionToken;
	}

	@Override
	public String getExpiration() {
		return expiration;
	}
	
}
