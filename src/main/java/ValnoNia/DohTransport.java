package ValnoNia;

/**
 * The DNS side of a DNS-over-HTTPS control: where and how to query, and where answers go.
 */
interface DohTransport {

	int getLocalPort();

	// 0: POST application/dns-message, 1: GET ?dns=base64url, 2: GET JSON (?name=&type=)
	int getQueryMethod();

	String getServerUrl();

	/**
	 * The name and type fill the name= and type= parameters of the JSON method.
	 */
	String getQueryName();

	String getQueryType();

	void deliverResponse(byte data[], String host, int port);
}
