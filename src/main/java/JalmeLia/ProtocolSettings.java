/*
 * An element with a fixed tag and flags; createSettings wraps its first child.
 */
package JalmeLia;

class ProtocolSettings extends EncodedElement {

	public EncodedValue createSettings() {
		return EncodedValue.of(getChild(0));
	}

	public ProtocolSettings() {
		setTag(tagFor(23L));
		setFlags(192);
	}

}
