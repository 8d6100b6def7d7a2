/*
 * Configures a web-service connection. configure reads the Schema and UseSandbox properties, fills
 * in default properties and picks XML for the "MarketPlace" schema or JSON for any other.
 * applyConfig then pushes the API type, sandbox flag, base URL, marketplace id and region into the
 * endpoint, deriving the last three from the MarketPlace property. The remaining methods map an
 * action name to its pagination details: whether it pages, the token parameter, where the token
 * sits in the response and which operation fetches the next page. Others build request content as
 * an XML envelope header or a JSON document.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MwsRequestConfig extends ServiceConnection {

    /**
     * Set by configure from the Schema property. It also serves as the sub-API when looking up
     * base URLs and as the endpoint's API type.
     */
    public String schema;
    /**
     * Selects sandbox endpoints and marketplace ids in the lookups. Read from UseSandbox, and
     * false when that is unset.
     */
    public boolean useSandbox = false;

    /**
     * applyConfig runs last, so it reads the properties after the schema-specific defaults have
     * been applied.
     */
    @Override
    public void configure(ConnectionContext context)
            throws DataAccessException {
        super.configure(context);
        // The schema selects the MarketPlace (XML) or web service (JSON) settings.
        schema = connectionProperties.getString("Schema");
        useSandbox = connectionProperties.getBoolean("UseSandbox", false);
        if (StringUtils.equalsIgnoreCase(schema, "MarketPlace")) {
            StringUtils.applyDefaults(this.properties, MwsDefaults.MARKETPLACE_NAMES,
                    MwsDefaults.MARKETPLACE_VALUES);
            formatConfig.setFormat(DataFormat.XML);
        } else {
            StringUtils.applyDefaults(this.properties, MwsDefaults.SERVICE_NAMES,
                    MwsDefaults.SERVICE_VALUES);
            formatConfig.setFormat(DataFormat.JSON);
        }
        applyConfig(this);
    }

    /**
     * Creates the endpoint as an MwsEndpoint, the type that applyConfig casts to.
     */
    @Override
    public void createComponents() throws DataAccessException {
        resultHandler = new MwsResultHandler();
        requestHandler = new MwsRequestHandler();
        endpoint = new MwsEndpoint();
    }
    
    /**
     * Reads the MarketPlace property from the given config and writes to that config's endpoint.
     * The schema, the sandbox flag and the region stored under "region" come from this instance.
     * configure passes this, so both are the same object there.
     */
    public void applyConfig(ServiceConnection config)
            throws DataAccessException {
        ((MwsEndpoint) config.endpoint).setApiType(schema);
        ((MwsEndpoint) config.endpoint).setTestMode(useSandbox);
        ((MwsEndpoint) config.endpoint).setBaseUrl(getBaseUrl(config.properties
                .get("MarketPlace")));
        ((MwsEndpoint) config.endpoint).setMarketplaceId(getMarketplaceId(config.properties
                .get("MarketPlace")));
        ((MwsEndpoint) config.endpoint).setRegion(resolveRegion(config.properties
                .get("MarketPlace")));
        this.properties.put("region", ((MwsEndpoint) endpoint).getRegion());
    }

    /**
     * These static lookups delegate to MarketplaceEndpoints and need no configured instance.
     */
    public static String resolveRegion(String market)
            throws DataAccessException {
        return MarketplaceEndpoints.getRegion(market);
    }

    public static String lookupVendorCentralHost(String market)
            throws DataAccessException {
        return MarketplaceEndpoints.getVendorCentralHost(market);
    }

    public static String lookupSellerCentralHost(String market)
            throws DataAccessException {
        return MarketplaceEndpoints.getSellerCentralHost(market);
    }

    /**
     * Uses this instance's schema and sandbox flag.
     */
    public String getBaseUrl(String targetMarketPlace)
            throws DataAccessException {
        return lookupBaseUrl(targetMarketPlace, schema, useSandbox);
    }

    public static String lookupBaseUrl(String targetMarketPlace,
            String subApi, boolean sandbox) throws DataAccessException {
        return MarketplaceEndpoints.getEndpoint(targetMarketPlace, subApi,
                sandbox);
    }

    public String getMarketplaceId(String targetMarketPlace)
            throws DataAccessException {
        return lookupMarketplaceId(targetMarketPlace, useSandbox);
    }

    public static String lookupMarketplaceId(String targetMarketPlace,
            boolean sandbox) throws DataAccessException {
        return MarketplaceEndpoints.getMarketplaceId(targetMarketPlace, sandbox);
    }

    /**
     * Envelope responses use a fixed message path. Otherwise apiName "ListOrders" gives
     * "/ListOrdersResponse/ListOrdersResult/".
     */
    public String buildResultPath(String apiName, boolean isEnvelop) {
        StringBuilder sb = new StringBuilder();
        if (isEnvelop) {
            sb.append("/AmazonEnvelope/Message/");
        } else {
            sb.append("/").append(apiName).append("Response/").append(apiName)
                    .append("Result/");
        }
        return sb.toString();
    }

    /**
     * Matching is case-sensitive. Most actions match by prefix, but "List" and
     * "ListMatchingCatalogItems" must match exactly.
     */
    public boolean isPaginatedAction(String action) {
        if (action.startsWith("ListOrder")
                || action.startsWith("GetFeedSubmissionList")
                || action.startsWith("ListFeeds")
                || action.startsWith("ListInventorySupply")
                || action.startsWith("ListInboundShipment")
                || action.equals("List") || action.startsWith("ListVendor")
                || action.startsWith("GetReport")
                || action.equals("ListMatchingCatalogItems")) {
            return true;
        }
        return false;
    }

    /**
     * Checks are case-sensitive and run in order. ListMatchingCatalogItems is not caught by the
     * first group, so it gets "pageToken".
     */
    public String getNextTokenName(String action) {
        // For those paramerter name must start with lowercase, like
        // 'nextToken'.
        if (action.startsWith("GetReport") || action.startsWith("ListVendor")
                || action.startsWith("ListInventorySupply")
                || action.equals("List") || action.startsWith("ListFeeds")
                || action.startsWith("GetFeedSubmissionList")
                || action.equals("listfeatures")) {
            return "nextToken";
        } else if (action.equals("ListMatchingCatalogItems")) {
            return "pageToken";
        } else {
            // For those paramerter name must start with uppercase, like
            // 'NextToken'.
            return "NextToken";
        }
    }

    /**
     * The first two groups return absolute paths that ignore rootPath; the rest append to it.
     * Example: ListOrders with rootPath "/ListOrdersResponse/ListOrdersResult/" gives
     * "/ListOrdersResponse/ListOrdersResult/NextToken".
     */
    public String getNextTokenPath(String action, String rootPath) {
        if (action.startsWith("GetReport") || action.startsWith("ListFeeds")
                || action.startsWith("GetFeedSubmissionList")) {
            return "/nextToken";
        } else if (action.startsWith("ListInventorySupply")
                || action.equals("ListMatchingCatalogItems")) {
            return "/pagination/nextToken";
        } else if (action.startsWith("ListOrder")
                || action.startsWith("ListInboundShipment")) {
            return rootPath + "NextToken";
        } else if (action.equals("List") || action.startsWith("ListVendor")) {
            return rootPath + "/pagination/nextToken";
        } else {
            return rootPath + "NextToken";
        }
    }

    /**
     * The named actions are compared without regard to case, and both feed-list actions share one
     * follow-up operation. Vendor and catalog actions page again under their own action name. An
     * empty string means no next-token operation is known.
     */
    public String getNextTokenOperation(String action) {
        if (StringUtils.equalsIgnoreCase(action, "GetFeedSubmissionList")) {
            return "GetFeedSubmissionListByNextToken";
        } else if (StringUtils.equalsIgnoreCase(action, "ListFeeds")) {
            return "GetFeedSubmissionListByNextToken";
        } else if (StringUtils.equalsIgnoreCase(action, "ListOrders")) {
            return "ListOrdersByNextToken";
        } else if (StringUtils.equalsIgnoreCase(action, "ListOrderItems")) {
            return "ListOrderItemsByNextToken";
        } else if (StringUtils.equalsIgnoreCase(action, "ListInventorySupply")) {
            return "ListInventorySupplyByNextToken";
        } else if (StringUtils.equalsIgnoreCase(action, "ListInboundShipments")) {
            return "ListInboundShipmentsByNextToken";
        } else if (StringUtils.equalsIgnoreCase(action, "ListInboundShipmentItems")) {
            return "ListInboundShipmentItemsByNextToken";
        } else if (StringUtils.equalsIgnoreCase(action, "GetReportList")) {
            return "GetReportListByNextToken";
        } else if (StringUtils.equalsIgnoreCase(action, "GetReportRequestList")) {
            return "GetReportRequestListByNextToken";
            // Vendor Center APIs
        } else if (StringUtils.startsWith(action, "ListVendor", false)){
            return action;
        } else if (StringUtils.contains(
                new String[] { "ListMatchingCatalogItems", "listfeatures" },
                action)) {
            return action;
        } else {
            return "";
        }
    }

    /**
     * Builds the envelope root with the XML Schema instance namespace, a schema location, document
     * version 1.01 and the seller as merchant identifier.
     */
    protected XmlBuilder createEnvelopeHeader(String sellerId)
            throws DataAccessException {
        XmlBuilder header = new XmlBuilder();
        String ENVELOP_PATH = "/AmazonEnvelope";
        header.setValue(ENVELOP_PATH + "@xmlns:xsi",
                "http://www.w3.org/2001/XMLSchema-instance");
        header.setValue(ENVELOP_PATH + "@xsi:noNamespaceSchemaLocation",
                "amzn-envelope.xsd");
        header.setValue(ENVELOP_PATH + "/Header/DocumentVersion", "1.01");
        header.setValue(ENVELOP_PATH + "/Header/MerchantIdentifier", sellerId);
        return header;
    }

    /**
     * Each table key becomes a field under "/json/". ArrayList values are joined as "[a,b]" from
     * their elements' toString, without quoting, and other values use their string form. Example:
     * key "ids" with [1, 2] adds "/json/ids" = "[1,2]". Field order follows Hashtable enumeration,
     * not insertion order.
     */
    protected String buildJsonBody(Hashtable table)
            throws DataAccessException {
        JsonBuilder document = new JsonBuilder();
        String XPATH = "/json/";
        Enumeration e = table.keys();
        while (e.hasMoreElements()) {
            String nodeName = (String) e.nextElement();
            Object nodeValue = table.get(nodeName);
            StringBuilder sb = new StringBuilder();
            if (nodeValue instanceof ArrayList) {
                sb.append("[");
                for (int i = 0; i < ((ArrayList) nodeValue).size(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(((ArrayList) nodeValue).get(i));
                }
                sb.append("]");
            } else {
                sb.append(nodeValue);
            }
            document.addValue(XPATH + nodeName, sb.toString());
        }
        return document.toString();
    }

    /**
     * A case-insensitive linear scan that returns the first matching key's value in enumeration
     * order, or an empty string when nothing matches.
     */
    protected String findMatchingValue(Hashtable<String, String> table, String key)
            throws DataAccessException {
        Enumeration<String> keys = table.keys();
        while (keys.hasMoreElements()) {
            String k = keys.nextElement();
            if (StringUtils.equalsIgnoreCase(k, key)) {
                return table.get(k);
            }
        }
        return "";
    }

}
