package ValnoNia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A small HTTP/1.1 client over a socket (TLS when the URL says https): one request per fetch, the
 * peer's address kept for the caller.
 */
class HttpComponent extends ComponentBase {

	private boolean					embedded = false;
	private int						localPort = 0;
	private String					url = null;
	private byte[]					postData = null;
	private String					contentType = null;
	private String					accept = null;
	private int						httpMethod = 1;
	private Socket					socket = null;
	private String					remoteHost = "";
	private int						remotePort = 0;

	public HttpComponent(Object listener, Object parent) {
		super(parent);
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	public void setLocalPort(int port) {
		localPort = port;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPostData(byte data[], int offset, int length) {
		postData = java.util.Arrays.copyOfRange(data, offset, offset + length);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	// 1 GET, 2 POST
	public void setHttpMethod(int method) {
		httpMethod = method;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public int getRemotePort() {
		return remotePort;
	}

	/**
	 * Sends the request and returns the response body. A status of 400 or more is reported
	 * through fireError and thrown.
	 */
	public byte[] fetch() throws ComponentException {
		closeConnection();
		try {
			URI uri = new URI(url);
			boolean tls = "https".equalsIgnoreCase(uri.getScheme());
			int port = uri.getPort() > 0 ? uri.getPort() : tls ? 443 : 80;
			socket = new Socket();
			if (localPort > 0) socket.bind(new InetSocketAddress(localPort));
			socket.connect(new InetSocketAddress(uri.getHost(), port), 60000);
			socket.setSoTimeout(60000);
			remoteHost = socket.getInetAddress().getHostAddress();
			remotePort = socket.getPort();
			if (tls) {
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(null, new TrustManager[] { new CertificateCheck() }, null);
				socket = ssl.getSocketFactory().createSocket(socket, uri.getHost(), port, true);
				((SSLSocket) socket).startHandshake();
			}
			boolean post = httpMethod == 2;
			String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
					+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			StringBuilder request = new StringBuilder();
			request.append(post ? "POST " : "GET ").append(path).append(" HTTP/1.1\r\n");
			request.append("Host: ").append(uri.getHost()).append(uri.getPort() > 0 ? ":" + uri.getPort() : "").append("\r\n");
			if (accept != null) request.append("Accept: ").append(accept).append("\r\n");
			if (post) {
				if (contentType != null) request.append("Content-Type: ").append(contentType).append("\r\n");
				request.append("Content-Length: ").append(postData == null ? 0 : postData.length).append("\r\n");
			}
			request.append("Connection: close\r\n\r\n");
			OutputStream out = socket.getOutputStream();
			out.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
			if (post && postData != null) out.write(postData);
			out.flush();
			return readResponse(socket.getInputStream());
		} catch (ComponentException e) {
			throw e;
		} catch (Exception e) {
			fireError(301, "HTTP request failed: " + ComponentException.describe(e));
			throw new ComponentException(301, "HTTP request failed: " + ComponentException.describe(e));
		}
	}

	private byte[] readResponse(InputStream in) throws IOException {
		String status = line(in);
		fireText(status);
		String[] parts = status.split(" ", 3);
		if (parts.length < 2 || !parts[0].startsWith("HTTP/")) throw new IOException("Bad status line: " + status);
		int code = Integer.parseInt(parts[1]);
		int length = -1;
		boolean chunked = false;
		for (String header = line(in); !header.isEmpty(); header = line(in)) {
			fireText(header);
			String lower = header.toLowerCase();
			if (lower.startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
			if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) chunked = true;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (chunked) {
			for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
				body.write(in.readNBytes(size));
			}
		} else if (length >= 0) {
			body.write(in.readNBytes(length));
		} else {
			body.write(in.readAllBytes());
		}
		if (code >= 400) {
			String reason = parts.length > 2 ? parts[2] : "";
			fireError(code, reason);
			throw new ComponentException(code, "HTTP " + code + " " + reason);
		}
		return body.toByteArray();
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') line.append((char) c);
		}
		return line.toString();
	}

	/**
	 * Ends the request; the connection is closed unless keepAlive.
	 */
	public void finish(boolean abort, boolean keepAlive) throws ComponentException {
		if (abort || !keepAlive) closeConnection();
	}

	public void abortRequest() {
		closeConnection();
	}

	protected void resetState() {
		closeConnection();
		url = null;
		postData = null;
		contentType = null;
		accept = null;
		httpMethod = 1;
	}

	public void closeConnection() {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
			// ignore
		}
		socket = null;
	}

	// == Events ===================================================================================

	@Override
	public void fireError(int code, String message) {
	}

	public void fireText(String text) {
	}

	/**
	 * A server certificate the default trust store rejects: (encoded certificate, subject, issuer,
	 * reason, accept); setting accept[0] accepts it.
	 */
	public void fireData(byte data[], String subject, String issuer, String reason, boolean accept[]) {
	}

	// checks the server chain with the default trust store, then asks fireData
	private class CertificateCheck implements X509TrustManager {

		private final X509TrustManager standard;

		CertificateCheck() throws Exception {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			standard = (X509TrustManager) tmf.getTrustManagers()[0];
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				standard.checkServerTrusted(chain, authType);
			} catch (CertificateException e) {
				boolean accept[] = { false };
				fireData(chain[0].getEncoded(), chain[0].getSubjectX500Principal().getName(),
						chain[0].getIssuerX500Principal().getName(), ComponentException.describe(e), accept);
				if (!accept[0]) throw e;
			}
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			standard.checkClientTrusted(chain, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return standard.getAcceptedIssuers();
		}
	}
}
