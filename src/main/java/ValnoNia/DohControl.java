/*
 * Sends DNS queries over HTTP for a DohTransport and passes each reply back to it. sendQuery reads
 * the transport's query method and server URL to build a request, fetches the reply synchronously
 * and hands it to storeResponse. Replies go into a buffer in the pending table under a remote
 * host:port key, are delivered through transport.deliverResponse, and the buffer is then cleared.
 * Error, text and data events reach the listener only when the object given to the constructor
 * implements DnsListener.
 */
package ValnoNia;

import java.util.Hashtable;

class DohControl extends HttpComponent implements DnsControl {

	private DohTransport			transport = null;
	private DnsListener				listener = null;
	private Hashtable				pending = new Hashtable();
	private boolean					active = false;

	// == Methods ==================================================================================

	public DohControl(Object listener, Object parent, DohTransport transport) {
		super(null, parent);
		super.setEmbedded(true);

		this.transport = transport;

		// Any other listener object is ignored, and the fire methods then do nothing.
		if (listener instanceof DnsListener) this.listener = (DnsListener)listener;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		// Only a second activation is rejected; deactivating, or activating while inactive, goes
		// ahead, and either way the local port is copied from the transport and the pending
		// buffers are replaced.
		if (isActive() && active) throw new ComponentException(104, "Control is already Active.");
		
		setLocalPort(transport.getLocalPort());
		
		this.active = active;
		this.pending = new Hashtable();
	}

	/**
	* Process binary query
	**/
	@Override
	public void sendQuery(byte data[]) throws ComponentException {
		if (data == null || data.length == 0) return;

		int size = data.length;

		// 0: binary body, 1: base64 "dns" parameter, 2: JSON API parameters
		if (transport.getQueryMethod() == 0) {
			setUrl(transport.getServerUrl());
			setPostData(data, 0, size);
			setContentType("application/dns-message");
			setAccept("application/dns-message");
			setHttpMethod(2);
		} else if (transport.getQueryMethod() == 1) {
			// trimEnd strips trailing '=' padding from the base64 text at the end of the URL, so a
			// query that encodes to 'AAE=' is sent as '?dns=AAE'.
			setUrl(StringUtil.trimEnd(transport.getServerUrl() + "?dns=" + StringUtil.toBase64(data), new char[]{'='}));
			setAccept("application/dns-message");
			setHttpMethod(1);
		} else if (transport.getQueryMethod() == 2) {
			// The JSON form sets no Accept type; the query name and type come from the transport,
			// and do and cd are sent as fixed values.
			setUrl(transport.getServerUrl() +
			"?name=" + transport.getQueryName() +
			"&ct=application/dns-json" +
			"&do=false" +
			"&cd=1" +
			"&type=" + transport.getQueryType());
			setHttpMethod(1);
		}

		// The reply is keyed by the remote host and port read after fetch returns.
		storeResponse(fetch(), getRemoteHost(), getRemotePort());
	}

	private void storeResponse(byte bytes[], String addr, int port) {
		String key = addr + ":" + port;
		ByteBuilder buffer = null;

		if (!pending.containsKey(key)) {
			buffer = new ByteBuilder();
			TableUtil.put(pending, key, buffer);
		} else {
			buffer = (ByteBuilder)TableUtil.get(pending, key);
		}

		buffer.append(bytes);
		transport.deliverResponse(buffer.toByteArray(), addr, port);
		// Errors from finish are swallowed, so the buffer is still cleared and no exception
		// reaches the sender.
		try { finish(false, false); } catch (ComponentException e) {}
		buffer.clear();
	}


	// == Overrides ================================================================================

	@Override
	public void fireError(int eventid, String message) {
		if (listener != null) listener.error(eventid, message);
	}

	@Override
	public void fireText(String data) {
		if (listener != null) listener.text(getRemoteHost(), getRemotePort(), data);
	}
		
	@Override
	public void fireData(byte data[], String subject, String issuer, String reason, boolean accept[]) {
		if (listener != null) listener.data(getRemoteHost(), getRemotePort(), data, subject, issuer, reason, accept);
	}

	// == Pass Through =============================================================================

	@Override
	public void interrupt() {
		super.abortRequest();
	}

	@Override
	public void reset() {
		super.resetState();
	}

	@Override
	public void dispose() {
		super.closeConnection();
	}

}
