package ValnoNia;

/**
 * One configuration request: a setting name and, for a set, its value.
 */
public class ConfigRequest {

	private final String name;
	private final String value;

	public ConfigRequest(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * "Name" gives a get, "Name=Value" a set.
	 */
	public static ConfigRequest parse(String setting) {
		// Splits at the first '=', so "A=b=c" gives name A and value "b=c". Only the name is
		// trimmed.
		int eq = setting.indexOf('=');
		if (eq < 0) {
			// A null value marks a get. "Name=" is a set with value "".
			return new PropertyRequest(setting.trim(), null);
		}
		return new PropertyRequest(setting.substring(0, eq).trim(), setting.substring(eq + 1));
	}

	public String getName() {
		return name;
	}

	public boolean matches(String other) {
		return name.equalsIgnoreCase(other);
	}

	public boolean isGet() {
		return value == null;
	}

	public String stringValue() {
		return value;
	}

	public boolean booleanValue() {
		// Only for a set. "TRUE" or " 1 " gives true, and anything else false.
		return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
	}

	public int intValue() {
		// Throws NumberFormatException when the trimmed value is not an int.
		return Integer.parseInt(value.trim());
	}
}
