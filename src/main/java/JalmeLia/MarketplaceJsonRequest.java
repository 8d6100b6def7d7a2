/*
 * Runs a named REST procedure as a single JSON request. execute turns the row's inputs into a JSON
 * body, path parameters and one request header, and maps output columns that carry an xPath to
 * response paths. During sendRequest the response reader calls onRow once per repeated response
 * element, and onRow pushes that row. callbackCount then tells execute whether rows were already
 * delivered or it must push one summary row with a Success flag itself. multipleRows decides
 * whether onRow also sets Success on each row.
 */
package JalmeLia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

public class MarketplaceJsonRequest extends RestOperation implements RowListener {
    /**
     * Read from the multipleRows input on each execute; when true, onRow pushes rows without
     * setting Success.
     */
    private boolean multipleRows;
    /**
     * Counts rows delivered through onRow; a non-zero count means execute pushes no summary row.
     */
    private int callbackCount;

    public MarketplaceJsonRequest() {
        this.multipleRows = false;
        this.callbackCount = 0;
    }

    @Override
    public void execute(final ConnectionSettings connectionSettings, final RequestContext requestContext, final ResultHandler resultHandler) throws DataAccessException {
        this.initialize(connectionSettings, requestContext, resultHandler, true);
        this.multipleRows = StringUtils.equalsIgnoreCase(this.row.getInput("multipleRows"), "true");
        // A non-empty DownloadPath input sets the connection's diskio setting to the current
        // procedure name.
        if (!StringUtils.isNullOrEmpty(this.row.getInput("DownloadPath"))) {
            connectionSettings.set("diskio", this.procedureName);
        }
        final JsonPostData postData = new JsonPostData();
        final Column2[] columns = HttpRequestFactory.getParameters(connectionSettings, this.procedureName);
        final Hashtable<String, String> columnMap = new Hashtable<String, String>();
        final ArrayList<String> repeatElementPaths = new ArrayList<String>();
        // Each repeatElementPath input names a response path whose elements become rows; with none
        // given, /json/payload is used.
        final int count = this.row.getInputCount("repeatElementPath");
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                repeatElementPaths.add(this.row.getInputAt("repeatElementPath", i));
            }
        }
        else {
            repeatElementPaths.add("/json/payload");
        }
        for (final Column2 column : columns) {
            final String name = column.getName();
            String value = this.row.getInput(name);
            // Columns whose direction is not 1 and that carry an xPath are read from the response,
            // so they go into the map; all other columns are sent with the request.
            if (column.getDirection() != 1 && !StringUtils.isNullOrEmpty(column.getAttribute("other:xPath"))) {
                columnMap.put(column.getAttribute("other:xPath"), name);
            }
            else {
                // An empty required input fails with a 500 error; an empty optional one takes its
                // default, which for MarketplaceId comes from the parameter handler.
                if (StringUtils.isNullOrEmpty(value)) {
                    if (column.isRequired()) {
                        throw ErrorFactory.newError("500", "Missing required parameter '{0}' for stored procedure {1}!", name, this.procedureName);
                    }
                    value = this.getDefaultValue(column);
                }
                // These two names are matched ignoring case, and both write the same header:name
                // and header:value settings, so they share one header slot.
                if (StringUtils.contains(new String[] { "shippingbusinessid", "idempotencykey" }, name, true)) {
                    this.requestSettings.set("header:name", StringUtils.equalsIgnoreCase(name, "idempotencykey") ? "x-amzn-IdempotencyKey" : "x-amzn-shipping-business-id");
                    this.requestSettings.set("header:value", value);
                }
                else if (StringUtils.toBoolean(column.getAttribute("other:pathparam"), false) && !StringUtils.isNullOrEmpty(value)) {
                    this.pathParameters.add(new NameValuePair(name, value));
                }
                else {
                    // The parameter handler sees each body value first, empty ones included; when
                    // it returns true the column is treated as handled and nothing more is added.
                    if (this.parameterHandler.handle(column, value, postData, connectionSettings)) {
                        continue;
                    }
                    // Without a postdataxpath attribute the body path is /json/ plus the column
                    // name, so column Foo goes to /json/Foo.
                    final String path = StringUtils.ifEmpty(column.getAttribute("other:postdataxpath"), "/json/" + column.getName());
                    final String filterType = StringUtils.ifEmpty(column.getAttribute("other:filtertype"), "");
                    final int jsonType = HttpRequestFactory.toJsonType(column.getDataType(), JsonType.DEFAULT);
                    // Empty values are left out of the body entirely.
                    if (StringUtils.isNullOrEmpty(value)) {
                        continue;
                    }
                    // A JSON filter type means the value is checked by parsing it and then
                    // inserted as raw JSON rather than as a quoted string; a parse failure becomes
                    // a 500 error naming the parameter.
                    if (StringUtils.equalsIgnoreCase("JSON", filterType)) {
                        try {
                            final JsonParser parser = new JsonParser();
                            parser.setInput(value);
                            parser.parse();
                        }
                        catch (JsonParseException e) {
                            throw ErrorFactory.newError("500", "Error parsing JSON parameter '{0}': {1}", name, StringUtils.getMessage(e));
                        }
                        postData.add(path, value, JsonType.RAW);
                    }
                    else if (column.getDataType() == Types.TIMESTAMP) {
                        // Timestamp values are converted to UTC, e.g. "yyyy-MM-dd'T'HH:mm:ss.fffZ"
                        // with millisecond precision.
                        postData.add(path, CalendarDate.parse(value, false, true).toUniversal().format("yyyy-MM-dd'T'HH:mm:ss.fffZ"), jsonType);
                    }
                    else {
                        if (StringUtils.parseFlag(column.getAttribute("other:isdelimited"), false)) {
                            // "a,b" gives path[0]=a and path[1]=b.
                            final String[] parts = StringUtils.split(value, true, ",");
                            for (int j = 0; j < parts.length; ++j) {
                                postData.add(path + "[" + j + "]", parts[j], jsonType);
                            }
                        }
                        else {
                            postData.add(path, value, jsonType);
                        }
                    }
                }
            }
        }
        // The file data path maps that part of the response to the FileData column, which onRow
        // copies into fileData.
        if (!StringUtils.isNullOrEmpty(this.fileDataXPath)) {
            columnMap.put(this.fileDataXPath, "FileData");
        }
        final JsonResponseReader reader = new JsonResponseReader(this.row);
        reader.setRepeatElementPaths(repeatElementPaths);
        reader.setRowListener(this);
        reader.setColumnMap(columnMap);
        reader.setPushRows(false);
        // The method comes from the procedure name, and the serialized body is passed for every
        // method, GET included.
        this.sendRequest(this.getHttpMethod(), "application/json", postData.toString(), reader);
        // The rows were already pushed by onRow, so no summary row is added.
        if (this.callbackCount > 0) {
            return;
        }
        // For CreateFulfillmentReturn, a filled invalid-item reason code or description in the
        // output marks the call as failed.
        if (StringUtils.equalsIgnoreCase("CreateFulfillmentReturn", this.procedureName) && (!StringUtils.isNullOrEmpty(this.row.getOutput().get("InvalidItemReasonCode")) || !StringUtils.isNullOrEmpty(this.row.getOutput().get("InvalidItemReasonDescription")))) {
            this.row.setOutput("Success", "false");
        }
        else {
            this.row.setOutput("Success", "true");
        }
        this.row.push();
    }

    private String getDefaultValue(final Column2 column) {
        // Matched ignoring case.
        if (StringUtils.equalsIgnoreCase("MarketplaceId", column.getName())) {
            return this.parameterHandler.getMarketplaceId();
        }
        return column.getAttribute("default");
    }

    @Override
    public void onRow(final ConnectionContext connectionContext) throws DataAccessException {
        ++this.callbackCount;
        if (!StringUtils.isNullOrEmpty(connectionContext.getOutput().get("FileData"))) {
            this.fileData = connectionContext.getOutput().get("FileData");
        }
        if (this.multipleRows) {
            connectionContext.push();
        }
        else {
            connectionContext.setOutput("Success", "true");
            connectionContext.push();
        }
    }

    /**
     * Procedure names not in either list are sent with POST.
     */
    private String getHttpMethod() {
        if (StringUtils.isOneOf(new String[] { "CreateFulfillmentReturn", "CancelFulfillmentOrder", "SubmitFulfillmentOrderStatus", "ConfirmInboundShipmentPreorder", "CancelShipment" }, this.procedureName)) {
            return "PUT";
        }
        if (StringUtils.isOneOf(new String[] { "CheckVendorTransactionStatus", "GetInboundShipmentLabel", "GetAdditionalInputsSchema" }, this.procedureName)) {
            return "GET";
        }
        return "POST";
    }
}
