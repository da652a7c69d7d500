package ValnoNia;

/**
 * Object identifiers of the hash algorithms, by canonical name.
 */
final class HashOids {

	private HashOids() {
	}

	// "" for an unknown name
	static String fromName(String name) {
		switch (name) {
		case "MD5": return "1.2.840.113549.2.5";
		case "SHA1": return "1.3.14.3.2.26";
		case "SHA224": return "2.16.840.1.101.3.4.2.4";
		case "SHA256": return "2.16.840.1.101.3.4.2.1";
		case "SHA384": return "2.16.840.1.101.3.4.2.2";
		case "SHA512": return "2.16.840.1.101.3.4.2.3";
		default: return "";
		}
	}
}
