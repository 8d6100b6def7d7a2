/*
 * Requests a temporary session token while a connection is set up: it builds and signs a GET
 * request for the region's security token service host, sends it, and parses the Credentials
 * element of the response through ResponseParser.
 */
package JalmeLia;

import java.util.Hashtable;

public class SessionTokenProvider implements ConnectionInitializer {
    @Override
    public String getName() 
    {
        return "";
    }    

    @Override
    public void initialize(ConnectionContext context) throws DataAccessException {
        HttpRequest request = new HttpRequest(context.getConfiguration(),HttpRequestFactory.createOptions(context));
        HttpRequestMessage message = new HttpRequestMessage(request);
        AuthProperties props = context.getProperties();
        // Defaults are filled into the properties before the request applies them.
        Utils.applyDefaults(props, AuthDefaults.KEYS, AuthDefaults.VALUES);
        request.applyProperties(props);
        String region;
        // When lookupRegion finds nothing for the Region property, the property is converted with
        // toRegionCode; otherwise it is used as given.
        if (Utils.isNullOrEmpty(AuthorizationSigner.lookupRegion(context.getProperty("Region")))) {
            region = AuthorizationSigner.toRegionCode(context.getProperty("Region"));
        } else {
            region = context.getProperty("Region");
        }
        // Duration defaults to 3600 seconds, and the MFA serial and token are added, URL-encoded,
        // only when set.
        String url ="https://sts."+AuthorizationSigner.getServiceHost(region)+"/?"+
              "Action=GetSessionToken&"+
              "DurationSeconds="+((!Utils.isNullOrEmpty(context.getProperty("Duration")))?Utils.normalize(context.getProperty("Duration")):"3600")
              +((!Utils.isNullOrEmpty(context.getProperty("MfaSerial")))?"&SerialNumber="+Utils.urlEncode(context.getProperty("MfaSerial"),true):"")
              +((!Utils.isNullOrEmpty(context.getProperty("MfaToken")))?"&TokenCode="+Utils.urlEncode(context.getProperty("MfaToken"),true):"")
              +"&Version=2011-06-15";
        CalendarDate date = CalendarDate.now();
        String dateString = date.format("yyyyMMdd'T'HHmmssZ"); 
        // The date header is set before signing, because the signer receives the request headers
        // along with the same date.
        request.setHeader("x-amz-date", dateString);
        request.setAuthorization(AuthorizationSigner.sign("sts", context.getProperty("AccessKey"), context.getProperty("SecretKey"),date, region, "GET", url, "", request.getHeaders()));
        request.setUrl(url);
        HttpClient httpclient = new HttpClient();
        String response = httpclient.send(message, "GET");
        ResponseParser parser = new ResponseParser(context);
        parser.setPagingEnabled(false);
        parser.setValidationEnabled(false); 
        // Maps the Credentials element as the record path, with paging and validation turned off.
        parser.addMapping(new Hashtable(), "/GetSessionTokenResponse/GetSessionTokenResult/Credentials", true);
        parser.setResponse(response);
        parser.parse();             
    }
}
