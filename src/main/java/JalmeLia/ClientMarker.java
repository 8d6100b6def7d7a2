/*
 * Package-private interface that adds nothing to ClientContract.
 */
package JalmeLia;

interface ClientMarker extends ClientContract { }
