/*
 * Builds an update request: OutboundFulfillmentOrders and InboundShipments send the whole payload
 * as JSON with PUT, and all other resources send a JSON Patch document with PATCH.
 */
package JalmeLia;

public class PatchRequest extends RequestBuilder {

	@Override
	public void prepare(ConnectionSettings settings, SqlQuery query, RequestHeader header)
			throws DataAccessException {
		initialize(settings, query, header);

		if (Utils.contains(new String[] { "OutboundFulfillmentOrders",
				"InboundShipments" }, resource)) {
			setRequest("PUT", "application/json",
					payload.toJson(false, settings));
		} else {
			setRequest("PATCH", "application/json-patch+json",
					payload.toJsonPatch());
		}

		RequestUtil.configure(request, 1);
	}
}
