package ValnoNia;

/**
 * Events of a DNS-over-HTTPS control, tagged by the remote host and port.
 */
interface DnsListener {

	void error(int code, String message);

	void text(String host, int port, String text);

	/**
	 * accept is an array so the listener can hand a decision back.
	 */
	void data(String host, int port, byte data[], String subject, String issuer, String reason, boolean accept[]);
}
