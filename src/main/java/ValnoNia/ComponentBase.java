package ValnoNia;

/**
 * Base of the components: the parent object, the FIPS flag, the caching switch and the
 * "Name[=Value]" configuration entry.
 */
public class ComponentBase {

	protected static final byte[] EMPTY_BYTES = Constants.EMPTY_BYTES;

	protected boolean fipsMode = false;

	protected Object parent = null;

	private boolean cachingEnabled = false;

	public ComponentBase() {
		this(null);
	}

	public ComponentBase(Object parent) {
		this.parent = parent;
	}

	/**
	 * Gets ("Name") or sets ("Name=Value") a configuration setting; a set answers "".
	 */
	public String config(String setting) throws ComponentException {
		return config(ConfigRequest.parse(setting));
	}

	protected String config(ConfigRequest options) throws ComponentException {
		// Setting names ignore case.
		if (options.matches("UseFIPSCompliantAPI")) {
			if (options.isGet()) {
				return fipsMode ? "true" : "false";
			}
			// "true" in any case or "1", trimmed, enables. Anything else disables.
			fipsMode = options.booleanValue();
			return "";
		}
		// An unknown name fails with code 101 for get and set alike.
		throw new ComponentException(101, "Unknown configuration setting: " + options.getName());
	}

	public void fireError(int code, String message) {
	}

	public void setCachingEnabled(boolean enabled) {
		cachingEnabled = enabled;
	}
}
