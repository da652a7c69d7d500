package ValnoNia;

/**
 * A configuration request as the client components read it.
 */
public class PropertyRequest extends ConfigRequest {

	/**
	 * The same request as ConfigRequest, read through the names the client components use.
	 */
	public PropertyRequest(String name, String value) {
		super(name, value);
	}

	public boolean hasName(String other) {
		return matches(other);
	}

	public int getIntValue() {
		return intValue();
	}

	public String getStringValue() {
		return stringValue();
	}

	public boolean getBooleanValue() {
		return booleanValue();
	}
}
