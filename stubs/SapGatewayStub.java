// Stand-in for an SAP Gateway OData service (V2 and V4, its catalog service, OAuth token and authorize endpoints) and for the SAP BTP XSUAA token and destination endpoints; used by the tests and the README.
package stubs;

import com.sun.net.httpserver.*;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers from the services, entity sets and rows of a small data file (sapgateway-data.txt beside this file), kept in
 * memory: reads, writes and function calls compute from and change those rows. Run:
 * {@code java stubs/SapGatewayStub.java <port> [datafile] [pagesize]}; tests: {@code SapGatewayStub.start(0)}.
 */
@SuppressWarnings({"unchecked", "serial"})
public class SapGatewayStub {
	private static final String M = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", D = "http://schemas.microsoft.com/ado/2007/08/dataservices",
			ATOM = "http://www.w3.org/2005/Atom", EDM4 = "http://docs.oasis-open.org/odata/ns/edm", JSON = "application/json; charset=utf-8",
			XML = "application/xml; charset=utf-8", BAD = "/IWBEP/CM_MGW_RT/022", NF = "/IWBEP/CM_MGW_RT/021", DEST = "/destination-configuration/v1/destinations/";
	private static final Set<String> NUM = Set.of("Edm.Byte", "Edm.SByte", "Edm.Int16", "Edm.Int32", "Edm.Int64", "Edm.Decimal", "Edm.Double", "Edm.Single");
	private static final Set<String> PLAIN = Set.of("host", "user-agent", "accept", "accept-encoding", "accept-language", "connection", "content-type", "content-length",
			"cache-control", "pragma", "expect", "upgrade", "http2-settings", "keep-alive", "cookie");
	private static final Map<String, String> LOGGED = Map.of("authorization", "Authorization", "apikey", "APIKey", "x-csrf-token", "X-CSRF-Token", "x-http-method", "X-HTTP-Method");
	private static final List<String> OPS = List.of("eq", "ne", "gt", "ge", "lt", "le"), FUNCS = List.of("substringof", "contains", "startswith", "endswith");
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final Pattern TOK = Pattern.compile("\\s*(?:(\\d{4}-\\d\\d-\\d\\d(?:T[\\d:.]+(?:Z|[+-]\\d\\d:\\d\\d)?)?)(?![\\w.])"
			+ "|(-?\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?)[mMdDfFlL]?(?![\\w.])|(\\w*)'((?:[^']|'')*)'|(@?[A-Za-z_][\\w/.]*)|([(),]))");
	private static final SecureRandom RANDOM = new SecureRandom();

	static final class Prop { String name, type; boolean key, nullable = true; final Map<String, String> attrs = new LinkedHashMap<>(); }

	static final class Type {
		String name; boolean complex; final List<Prop> props = new ArrayList<>(); final Map<String, String> attrs = new LinkedHashMap<>();
		Prop prop(String n) { for (Prop p : props) if (p.name.equals(n)) return p; return null; }
	}

	static final class ESet { String name; Type type; boolean singleton; final Map<String, String> attrs = new LinkedHashMap<>(); final List<Map<String, Object>> rows = new ArrayList<>(); }

	static final class Func { String name, kind, set, filter; final List<Prop> params = new ArrayList<>(); }

	static final class Service {
		String ns, name, title; int version; boolean catalog;
		final Map<String, Type> types = new LinkedHashMap<>(); final Map<String, ESet> sets = new LinkedHashMap<>(); final Map<String, Func> funcs = new LinkedHashMap<>();
	}

	/** An error answer: HTTP status, SAP or OAuth error code, message. */
	static final class Err extends RuntimeException {
		final int status; final String code;
		Err(int status, String code, String message) { super(message); this.status = status; this.code = code; }
	}

	static Err bad(String m) { return new Err(400, BAD, m); }

	static Err notAllowed(String m) { return new Err(405, "/IWBEP/CM_MGW_RT/004", m); }

	interface Ex { Object eval(Map<String, Object> row); }

	private final Map<String, String> users = new LinkedHashMap<>(), clients = new LinkedHashMap<>(), xsuaaClients = new HashMap<>(), refreshTokens = new ConcurrentHashMap<>();
	private final Map<String, Long> tokens = new ConcurrentHashMap<>(), xsuaaTokens = new ConcurrentHashMap<>();
	private final Map<String, String[]> codes = new ConcurrentHashMap<>(), destinations = new HashMap<>();
	private final Set<String> apiKeys = new HashSet<>(), namespaces = new TreeSet<>(), csrfTokens = ConcurrentHashMap.newKeySet();
	private final List<Service> services = new ArrayList<>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<>());
	private volatile int pageSize;
	private HttpServer server;
	private ExecutorService pool;

	public SapGatewayStub(Path data, int pageSize) throws IOException {
		this.pageSize = pageSize;
		load(Files.readAllLines(data, UTF_8));
	}

	/** Starts on 127.0.0.1 (port 0: a free port) with stubs/sapgateway-data.txt and page size 100. */
	public static SapGatewayStub start(int port) throws IOException { return start(port, null, 100); }

	public static SapGatewayStub start(int port, Path data, int pageSize) throws IOException {
		Path def = Path.of("stubs", "sapgateway-data.txt");
		SapGatewayStub s = new SapGatewayStub(data != null ? data : Files.exists(def) ? def : Path.of("sapgateway-data.txt"), pageSize);
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.createContext("/", s::handle);
		s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "sapgateway-stub"); t.setDaemon(true); return t; });
		s.server.setExecutor(s.pool);
		s.server.start();
		return s;
	}

	public int port() { return server.getAddress().getPort(); }

	public String baseUrl() { return "http://127.0.0.1:" + port(); }

	public void setPageSize(int pageSize) { this.pageSize = pageSize; }

	/** Each request seen: method, path?query, the auth, CSRF and other non-standard headers, and the answer's status. */
	public List<String> requests() { synchronized (log) { return new ArrayList<>(log); } }

	public void stop() { server.stop(0); pool.shutdownNow(); }

	public static void main(String[] args) throws Exception {
		if (args.length == 0) { System.err.println("usage: java stubs/SapGatewayStub.java <port> [datafile] [pagesize]"); System.exit(2); }
		SapGatewayStub s = start(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : null, args.length > 2 ? Integer.parseInt(args[2]) : 100);
		System.out.println("SAP Gateway stand-in on " + s.baseUrl() + "/sap/opu/odata/, page size " + s.pageSize + ", namespaces " + s.namespaces);
	}

	private void load(List<String> lines) {
		Service svc = null; Type type = null; ESet set = null; List<String> cols = null;
		for (String line : lines) {
			String[] f = line.strip().split("\\|", -1);
			switch (f[0]) {
				case "": break;
				case "user": users.put(f[1], f[2]); break;
				case "apikey": apiKeys.add(f[1]); break;
				case "token": tokens.put(f[1], Long.MAX_VALUE); break;
				case "client": clients.put(f[1], f[2]); break;
				case "xsuaa": xsuaaClients.put(f[1], f[2]); break;
				case "destination": destinations.put(f[1], f); break;
				case "namespace": namespaces.add(f[1]); break;
				case "service":
					svc = new Service(); svc.ns = f[1]; svc.name = f[2]; svc.version = Integer.parseInt(f[3]); svc.title = f[4];
					services.add(svc); namespaces.add(f[1]); break;
				case "type": case "complex":
					type = new Type(); type.name = f[1]; type.complex = f[0].equals("complex"); attrs(type.attrs, f, 2); svc.types.put(type.name, type); break;
				case "prop": {
					Prop p = new Prop(); p.name = f[1]; p.type = f[2]; attrs(p.attrs, f, 3);
					p.key = p.attrs.remove("key") != null;
					p.nullable = !p.key && !"false".equals(p.attrs.remove("nullable"));
					type.props.add(p); break;
				}
				case "set": case "singleton":
					set = new ESet(); set.name = f[1]; set.type = svc.types.get(f[2]); set.singleton = f[0].equals("singleton"); attrs(set.attrs, f, 3);
					svc.catalog |= set.attrs.containsKey("_catalog"); svc.sets.put(set.name, set); break;
				case "function": {
					Func fn = new Func(); fn.name = f[1]; fn.kind = f[2]; fn.set = f[3]; fn.filter = f[4];
					for (int i = 5; i < f.length; i++) { Prop p = new Prop(); p.name = f[i].split(":")[0]; p.type = f[i].split(":")[1]; fn.params.add(p); }
					svc.funcs.put(fn.name, fn); break;
				}
				case "rows": set = svc.sets.get(f[1]); cols = Arrays.asList(f).subList(2, f.length); break;
				case "row": {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int i = 1; i < f.length && i <= cols.size(); i++) {
						String[] path = cols.get(i - 1).split("/");
						Prop p = set.type.prop(path[0]);
						if (path.length > 1) ((Map<String, Object>) row.computeIfAbsent(p.name, k -> new LinkedHashMap<>()))
								.put(path[1], f[i].isEmpty() ? null : conv(svc.types.get(p.type).prop(path[1]).type, f[i]));
						else row.put(p.name, f[i].isEmpty() ? null : conv(p.type, f[i]));
					}
					set.rows.add(row); break;
				}
				default: if (!f[0].startsWith("#")) throw new IllegalArgumentException("Unknown data line: " + line);
			}
		}
	}

	private static void attrs(Map<String, String> m, String[] f, int from) {
		for (int i = from; i < f.length; i++) { int e = f[i].indexOf('='); m.put(e < 0 ? f[i] : f[i].substring(0, e), e < 0 ? "true" : f[i].substring(e + 1)); }
	}

	/** One request; the route fills it, an error becomes an error body, then it is logged and sent. */
	private final class Ctx {
		final HttpExchange x; final String method; final Map<String, String> q = new LinkedHashMap<>();
		String body, base, root; Service svc; boolean json; int err, status = 200; String type = "text/plain"; byte[] out = new byte[0];

		Ctx(HttpExchange x) {
			this.x = x;
			String t = x.getRequestMethod().equals("POST") ? h("X-HTTP-Method") : null;
			method = t != null ? t.toUpperCase(Locale.ROOT) : x.getRequestMethod();
			base = "http://" + (h("Host") != null ? h("Host") : "127.0.0.1:" + port());
		}

		String h(String n) { return x.getRequestHeaders().getFirst(n); }

		void send(int s, String t, String text) { status = s; type = t; out = text.getBytes(UTF_8); }
	}

	private void handle(HttpExchange x) {
		Ctx c = new Ctx(x);
		try {
			c.body = new String(x.getRequestBody().readAllBytes(), UTF_8);
			String rq = x.getRequestURI().getRawQuery();
			if (rq != null) for (String p : rq.split("&")) if (!p.isEmpty()) { int e = p.indexOf('='); c.q.put(dec(e < 0 ? p : p.substring(0, e)), e < 0 ? "" : dec(p.substring(e + 1))); }
			synchronized (this) { route(c); }
		} catch (Err e) {
			error(c, e);
		} catch (Exception e) {
			error(c, new Err(500, "SY/530", String.valueOf(e)));
		}
		URI u = x.getRequestURI();
		StringJoiner hj = new StringJoiner(", ", " {", "}").setEmptyValue("");
		for (Map.Entry<String, List<String>> e : new TreeMap<>(x.getRequestHeaders()).entrySet()) {
			String k = e.getKey().toLowerCase(Locale.ROOT);
			if (!PLAIN.contains(k)) for (String v : e.getValue()) hj.add(LOGGED.getOrDefault(k, e.getKey()) + ": " + v);
		}
		String entry = x.getRequestMethod() + " " + u.getPath() + (u.getQuery() != null ? "?" + u.getQuery() : "") + hj + " -> " + c.status;
		log.add(entry);
		System.out.println("[sapgateway-stub] " + entry);
		try {
			x.getResponseHeaders().set("Content-Type", c.type);
			boolean empty = c.status == 204 || c.out.length == 0;
			x.sendResponseHeaders(c.status, empty ? -1 : c.out.length);
			if (!empty) x.getResponseBody().write(c.out);
		} catch (IOException ignored) {
		} finally {
			x.close();
		}
	}

	private void route(Ctx c) throws Exception {
		String p = c.x.getRequestURI().getPath();
		if (p.startsWith("/sap/opu/odata/") || p.startsWith("/sap/opu/odata4/")) odata(c, p.substring(p.indexOf('/', 9) + 1).split("/", -1));
		else if (p.equals("/sap/bc/sec/oauth2/token") || p.equals("/sap/public/bc/sec/oauth2/token")) token(c);
		else if (p.equals("/sap/bc/sec/oauth2/authorize")) authorize(c);
		else if (p.equals("/oauth/token")) xsuaa(c);
		else if (p.startsWith(DEST)) destination(c, p.substring(DEST.length()));
		else throw new Err(404, NF, "Nothing is served at " + p);
	}

	// ---- OData

	private void odata(Ctx c, String[] seg) {
		String f = c.q.get("$format"), accept = String.valueOf(c.h("Accept"));
		c.json = f != null ? f.equalsIgnoreCase("json") : accept.contains("json") || !accept.contains("xml") && String.valueOf(c.h("Content-Type")).contains("json");
		String name = seg.length > 1 ? seg[1].replaceAll(";.*", "") : "";
		for (Service s : services) if (s.ns.equalsIgnoreCase(seg[0]) && s.name.equalsIgnoreCase(name)) c.svc = s;
		if (c.svc == null) throw new Err(404, "/IWFND/MED/170", "No service found for namespace '" + seg[0] + "', name '" + name + "'");
		c.json |= c.svc.version == 4;
		// The root always uses /sap/opu/odata/, also for a request under /sap/opu/odata4/. So the
		// context, Location and next links of such a request name the other path, whereas SAP
		// Gateway builds them from the service root that was called.
		c.root = c.base + "/sap/opu/odata/" + seg[0] + "/" + seg[1] + "/";
		c.x.getResponseHeaders().set(c.svc.version == 4 ? "OData-Version" : "DataServiceVersion", c.svc.version + ".0");
		auth(c);
		if ("Fetch".equalsIgnoreCase(c.h("X-CSRF-Token")) && c.method.equals("GET")) {
			String t = random();
			csrfTokens.add(t);
			c.x.getResponseHeaders().set("X-CSRF-Token", t);
		}
		String res = seg.length > 2 ? seg[2] : "", sub = seg.length > 3 ? seg[3] : null;
		if (res.isEmpty()) {
			List<Object> l = new ArrayList<>();
			for (ESet s : c.svc.sets.values()) l.add(c.svc.version == 2 ? s.name : map("name", s.name, "kind", s.singleton ? "Singleton" : "EntitySet", "url", s.name));
			c.send(200, JSON, json(c.svc.version == 2 ? map("d", map("EntitySets", l)) : map("@odata.context", c.root + "$metadata", "value", l)));
			return;
		}
		if (res.equals("$metadata")) { c.send(200, XML, metadata(c.svc, c.root)); return; }
		Matcher m = Pattern.compile("([^(]+)(?:\\((.*)\\))?").matcher(res);
		m.matches();
		Func fn = c.svc.funcs.get(m.group(1));
		if (fn != null) { function(c, fn, m.group(2)); return; }
		ESet set = c.svc.sets.get(m.group(1));
		if (set == null) throw new Err(404, NF, "Resource not found for segment '" + m.group(1) + "'");
		if (set.attrs.containsKey("_catalog")) catalogRows(c, set);
		if (m.group(2) != null || set.singleton) entity(c, set, m.group(2), res);
		else collection(c, set, sub);
	}

	private void auth(Ctx c) {
		String a = String.valueOf(c.h("Authorization")), k = c.h("APIKey");
		if (k != null && apiKeys.contains(k)) return;
		String[] up = basic(a);
		if (up != null && up[1].equals(users.get(up[0]))) return;
		Long exp = a.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(a.substring(7).trim()) : null;
		if (exp != null && exp > System.currentTimeMillis()) return;
		c.x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"SAP NetWeaver Application Server\"");
		throw new Err(401, "/IWFND/CM_CONSUMER/401", k == null && c.h("Authorization") == null ? "Logon required: no credentials were given" : "Logon failed: the credentials are not valid");
	}

	private static String[] basic(String a) {
		if (!a.regionMatches(true, 0, "Basic ", 0, 6)) return null;
		try {
			String[] s = new String(Base64.getDecoder().decode(a.substring(6).trim()), UTF_8).split(":", 2);
			return s.length == 2 ? s : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private void csrf(Ctx c) {
		// Any token this stub has issued passes, from any caller, with no cookie, and it is never
		// dropped. SAP Gateway ties the token it hands out to the session cookie sent with it, so
		// a client that loses its cookies passes here but not there.
		if (csrfTokens.contains(String.valueOf(c.h("X-CSRF-Token")))) return;
		c.x.getResponseHeaders().set("X-CSRF-Token", "Required");
		throw new Err(403, "/IWFND/CM_BEC/026", "CSRF token validation failed");
	}

	private void catalogRows(Ctx c, ESet set) {
		set.rows.clear();
		for (Service s : services) {
			String u = c.base + "/sap/opu/odata/" + s.ns + "/" + s.name + "/";
			// Every service is listed as version 1 (ID suffix _0001, TechnicalServiceVersion 1),
			// while the SAP catalog service reports the version each service is registered with.
			// Catalog services themselves are left out of the list.
			if (!s.catalog) set.rows.add(map("ID", s.name + "_0001", "Description", s.title, "Title", s.name, "TechnicalServiceVersion", BigDecimal.ONE,
					"MetadataUrl", u + "$metadata", "TechnicalServiceName", s.name, "ServiceUrl", u, "IsSapService", s.ns.equalsIgnoreCase("sap")));
		}
	}

	private void collection(Ctx c, ESet set, String sub) {
		if (c.method.equals("GET")) {
			if ("$count".equals(sub)) { c.send(200, "text/plain", String.valueOf(select(c, set).size())); return; }
			if (sub != null) throw new Err(404, NF, "Resource not found for segment '" + sub + "'");
			List<Map<String, Object>> all = select(c, set);
			int skip = num(c, "$skip", 0), top = num(c, "$top", Integer.MAX_VALUE), st = num(c, "$skiptoken", 0), ps = Math.max(1, pageSize);
			List<Map<String, Object>> win = all.subList(Math.min(skip, all.size()), (int) Math.min(all.size(), (long) skip + top));
			List<Map<String, Object>> page = win.subList(Math.min(st, win.size()), (int) Math.min(win.size(), (long) st + ps));
			boolean count = "allpages".equals(c.q.get("$inlinecount")) || "true".equals(c.q.get("$count"));
			feed(c, set, page, count ? all.size() : -1, (long) st + ps < win.size() ? nextLink(c, set.name, st + ps) : null);
			return;
		}
		if (!c.method.equals("POST")) throw notAllowed("Method " + c.method + " is not allowed on " + set.name);
		csrf(c);
		if ("false".equals(set.attrs.get("creatable"))) throw notAllowed("Entities of " + set.name + " cannot be created");
		Map<String, Object> in = input(c, set.type), row = new LinkedHashMap<>();
		for (Prop p : set.type.props) row.put(p.name, computed(p) ? now() : in.get(p.name));
		for (Prop k : set.type.props) {
			if (!k.key || row.get(k.name) != null) continue;
			if (!NUM.contains(k.type)) throw bad("Key property " + k.name + " is missing");
			BigDecimal max = BigDecimal.ZERO;
			for (Map<String, Object> r : set.rows) max = max.max((BigDecimal) r.get(k.name));
			row.put(k.name, max.add(BigDecimal.ONE));
		}
		required(set.type, row);
		for (Map<String, Object> r : set.rows) if (sameKey(set.type, r, row)) throw new Err(409, BAD, "Entity " + set.name + pred(set, row) + " already exists");
		set.rows.add(row);
		c.x.getResponseHeaders().set("Location", c.root + set.name + pred(set, row));
		entry(c, set, row, null, 201);
	}

	private void entity(Ctx c, ESet set, String keys, String seg) {
		Map<String, Object> row = set.singleton ? set.rows.get(0) : find(set, keys, seg);
		String m = c.method;
		if (m.equals("GET")) { entry(c, set, row, selected(c, set), 200); return; }
		if (!m.matches("PUT|PATCH|MERGE|DELETE")) throw notAllowed("Method " + m + " is not allowed on " + seg);
		csrf(c);
		boolean del = m.equals("DELETE");
		if ("false".equals(set.attrs.get(del ? "deletable" : "updatable")) || del && set.singleton) throw notAllowed("Entities of " + set.name + " cannot be " + (del ? "deleted" : "updated"));
		if (del) set.rows.remove(row);
		else {
			Map<String, Object> in = input(c, set.type), next = new LinkedHashMap<>(row);
			for (Prop p : set.type.props)
				if (computed(p)) next.put(p.name, now());
				else if (!p.key && (in.containsKey(p.name) || m.equals("PUT"))) next.put(p.name, in.get(p.name));
			required(set.type, next);
			row.putAll(next);
		}
		c.send(204, "text/plain", "");
	}

	private void function(Ctx c, Func f, String paren) {
		// POST is taken as well as GET, after the CSRF check, for V2 and V4 alike. Yet the
		// $metadata built here declares every V2 function import with m:HttpMethod="GET", and
		// OData V4 calls functions only with GET.
		if (c.method.equals("POST")) csrf(c);
		else if (!c.method.equals("GET")) throw notAllowed("Method " + c.method + " is not allowed on " + f.name);
		Map<String, String> raw = new HashMap<>(c.q);
		if (paren != null) raw.putAll(pairs(paren));
		Map<String, Object> pv = new HashMap<>();
		for (Prop p : f.params) {
			if (raw.get(p.name) == null) throw bad("Parameter " + p.name + " of function import " + f.name + " is missing");
			pv.put(p.name, conv(p.type, literal(raw.get(p.name))));
		}
		ESet set = c.svc.sets.get(f.set);
		Ex e = new Parser(f.filter, set.type, pv).parse();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : set.rows) if (Boolean.TRUE.equals(e.eval(r))) rows.add(r);
		if (f.kind.equals("rows")) feed(c, set, rows, -1, null);
		else if (c.svc.version == 4) c.send(200, JSON, json(map("@odata.context", c.root + "$metadata#Edm.Int32", "value", rows.size())));
		else if (c.json) c.send(200, JSON, json(map("d", map(f.name, rows.size()))));
		else c.send(200, XML, "<?xml version=\"1.0\" encoding=\"utf-8\"?><d:" + f.name + " xmlns:d=\"" + D + "\" xmlns:m=\"" + M + "\" m:type=\"Edm.Int32\">" + rows.size() + "</d:" + f.name + ">");
	}

	private List<Map<String, Object>> select(Ctx c, ESet set) {
		List<Map<String, Object>> rows = new ArrayList<>(set.rows);
		String f = c.q.get("$filter"), o = c.q.get("$orderby");
		if (f != null) {
			Ex e = new Parser(f, set.type, Map.of()).parse();
			rows.removeIf(r -> !Boolean.TRUE.equals(e.eval(r)));
		}
		if (o == null) return rows;
		Comparator<Map<String, Object>> all = (a, b) -> 0;
		for (String part : o.trim().split("\\s*,\\s*")) {
			String[] w = part.split("\\s+");
			if (set.type.prop(w[0]) == null || w.length > 2 || w.length == 2 && !w[1].matches("asc|desc")) throw bad("Invalid $orderby: " + part);
			Comparator<Map<String, Object>> one = (a, b) -> { Object x = a.get(w[0]), y = b.get(w[0]); return x == null ? (y == null ? 0 : -1) : y == null ? 1 : cmp(x, y); };
			all = all.thenComparing(w.length == 2 && w[1].equals("desc") ? one.reversed() : one);
		}
		rows.sort(all);
		return rows;
	}

	private Set<String> selected(Ctx c, ESet set) {
		String s = c.q.get("$select");
		if (s == null || s.isBlank() || s.trim().equals("*")) return null;
		Set<String> r = new HashSet<>();
		for (String n : s.trim().split("\\s*,\\s*")) if (set.type.prop(n) == null) throw bad("Property " + n + " not found in type " + set.type.name); else r.add(n);
		return r;
	}

	private static int num(Ctx c, String option, int dflt) {
		String v = c.q.get(option);
		if (v == null) return dflt;
		if (v.trim().matches("\\d{1,9}")) return Integer.parseInt(v.trim());
		throw bad("Invalid value '" + v + "' of system query option " + option);
	}

	private static boolean computed(Prop p) { return p.attrs.containsKey("computed") && p.type.startsWith("Edm.DateTime"); }

	private static LocalDateTime now() { return LocalDateTime.now(ZoneOffset.UTC).withNano(0); }

	private static void required(Type t, Map<String, Object> row) {
		for (Prop p : t.props) if (!p.nullable && row.get(p.name) == null) throw bad("Property " + p.name + " must have a value");
	}

	private static boolean sameKey(Type t, Map<String, Object> a, Map<String, Object> b) {
		for (Prop p : t.props) if (p.key && (a.get(p.name) == null || b.get(p.name) == null || cmp(a.get(p.name), b.get(p.name)) != 0)) return false;
		return true;
	}

	private Map<String, Object> find(ESet set, String inner, String seg) {
		Map<String, Object> want = new HashMap<>();
		List<Prop> keys = new ArrayList<>();
		for (Prop p : set.type.props) if (p.key) keys.add(p);
		Map<String, String> raw = inner.matches("\\s*\\w+\\s*=.*") ? pairs(inner) : Map.of(keys.get(0).name, inner);
		for (Prop k : keys) {
			if (raw.get(k.name) == null || raw.size() != keys.size()) throw bad("Invalid key predicate in " + seg);
			want.put(k.name, conv(k.type, literal(raw.get(k.name))));
		}
		for (Map<String, Object> r : set.rows) if (sameKey(set.type, r, want)) return r;
		throw new Err(404, NF, "Resource " + seg + " does not exist");
	}

	private static Map<String, String> pairs(String inner) {
		Map<String, String> m = new HashMap<>();
		Matcher x = Pattern.compile("(\\w+)\\s*=\\s*('(?:[^']|'')*'|[^,]*)").matcher(inner);
		while (x.find()) m.put(x.group(1), x.group(2).trim());
		return m;
	}

	/** The entity of a JSON (V2 also in "d") or Atom request body, typed by the entity type. */
	private Map<String, Object> input(Ctx c, Type t) {
		Map<String, Object> raw;
		try {
			String b = c.body.trim();
			if (b.startsWith("<")) {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(b.getBytes(UTF_8)));
				NodeList l = doc.getElementsByTagNameNS(M, "properties");
				raw = xmlMap(l.getLength() > 0 ? (Element) l.item(0) : doc.getDocumentElement());
			} else raw = (Map<String, Object>) new JsonIn(b).value();
		} catch (Exception e) {
			throw bad("The request body could not be read: " + e);
		}
		return typed(c.svc, t, raw.size() == 1 && raw.get("d") instanceof Map ? (Map<?, ?>) raw.get("d") : raw);
	}

	private static Map<String, Object> xmlMap(Element e) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element c = (Element) n;
			m.put(c.getLocalName(), "true".equals(c.getAttributeNS(M, "null")) ? null : c.getElementsByTagName("*").getLength() > 0 ? xmlMap(c) : c.getTextContent());
		}
		return m;
	}

	private static Map<String, Object> typed(Service s, Type t, Map<?, ?> raw) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Map.Entry<?, ?> e : raw.entrySet()) {
			String k = e.getKey().toString();
			Prop p = t.prop(k);
			if (k.startsWith("__") || k.contains("@")) continue;
			if (p == null) throw bad("Property '" + k + "' is invalid for entity type " + t.name);
			Type ct = s.types.get(p.type);
			m.put(k, ct == null ? conv(p.type, e.getValue()) : e.getValue() instanceof Map ? typed(s, ct, (Map<?, ?>) e.getValue()) : null);
		}
		return m;
	}

	// ---- values: BigDecimal numbers, Boolean, LocalDateTime (UTC), LocalDate, String

	static Object conv(String t, Object v) {
		if (v == null) return null;
		try {
			if (NUM.contains(t)) return v instanceof BigDecimal ? v : new BigDecimal(v.toString().trim());
			if (t.equals("Edm.Boolean")) {
				if (v instanceof Boolean || v.toString().matches("true|false")) return Boolean.valueOf(v.toString());
				throw new IllegalArgumentException();
			}
			if (t.startsWith("Edm.DateTime")) return v instanceof LocalDateTime ? v : v instanceof LocalDate ? ((LocalDate) v).atStartOfDay() : dt(v.toString());
			if (t.equals("Edm.Date")) return v instanceof LocalDate ? v : v instanceof LocalDateTime ? ((LocalDateTime) v).toLocalDate() : LocalDate.parse(v.toString().substring(0, 10));
			return v instanceof LocalDateTime ? ISO.format((LocalDateTime) v) : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
		} catch (RuntimeException e) {
			throw bad("The value '" + v + "' is not a valid " + t);
		}
	}

	/** ISO date-time (with or without offset, taken to UTC), a date, or V2 JSON /Date(ms)/. */
	static LocalDateTime dt(String s) {
		Matcher m = Pattern.compile("/Date\\((-?\\d+).*").matcher(s);
		if (m.matches()) return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(m.group(1))), ZoneOffset.UTC);
		if (s.length() == 10) return LocalDate.parse(s).atStartOfDay();
		try {
			return OffsetDateTime.parse(s).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime();
		} catch (DateTimeParseException e) {
			return LocalDateTime.parse(s);
		}
	}

	/** The value of one OData literal ('text', 12, 1.5M, true, datetime'...'); other text is taken as it is. */
	private static Object literal(String raw) {
		try {
			Parser p = new Parser(raw, null, null);
			if (p.t.size() == 1 && "L".equals(p.t.get(0)[0])) return p.t.get(0)[1];
		} catch (Err ignored) {
		}
		return raw;
	}

	static int cmp(Object a, Object b) {
		if (a instanceof LocalDate) a = ((LocalDate) a).atStartOfDay();
		if (b instanceof LocalDate) b = ((LocalDate) b).atStartOfDay();
		try {
			if (a instanceof BigDecimal || b instanceof BigDecimal) return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
			if (a instanceof LocalDateTime || b instanceof LocalDateTime) return dt(a.toString()).compareTo(dt(b.toString()));
		} catch (RuntimeException ignored) {
		}
		return a.toString().compareTo(b.toString());
	}

	/** $filter: or, and, not, eq ne gt ge lt le, parentheses, literals, properties (a/b), @parameters, string functions. */
	static final class Parser {
		final List<Object[]> t = new ArrayList<>();
		private int i;
		private final Type type;
		private final Map<String, Object> params;

		Parser(String s, Type type, Map<String, Object> params) {
			this.type = type;
			this.params = params;
			Matcher m = TOK.matcher(s);
			for (int pos = 0; pos < s.length() && !s.substring(pos).isBlank(); pos = m.end()) {
				if (!m.region(pos, s.length()).lookingAt()) throw bad("Invalid filter expression at '" + s.substring(pos).trim() + "'");
				String w = m.group(5);
				if (m.group(1) != null) t.add(new Object[] {"L", m.group(1).length() == 10 ? LocalDate.parse(m.group(1)) : dt(m.group(1))});
				else if (m.group(2) != null) t.add(new Object[] {"L", new BigDecimal(m.group(2))});
				else if (m.group(4) != null) t.add(new Object[] {"L", typedLiteral(m.group(3).toLowerCase(Locale.ROOT), m.group(4).replace("''", "'"))});
				else if (w != null) t.add(w.matches("true|false") ? new Object[] {"L", Boolean.valueOf(w)} : w.equals("null") ? new Object[] {"L", null} : new Object[] {"I", w});
				else t.add(new Object[] {"P", m.group(6)});
			}
		}

		private static Object typedLiteral(String prefix, String s) {
			try {
				if (prefix.matches("|guid|time|x|binary")) return s;
				if (prefix.matches("datetime|datetimeoffset")) return dt(s);
				if (prefix.equals("date")) return LocalDate.parse(s);
			} catch (DateTimeException e) {
				throw bad("Invalid " + prefix + " literal '" + s + "'");
			}
			throw bad("Unknown literal type " + prefix);
		}

		Ex parse() {
			Ex e = or();
			if (i < t.size()) throw bad("Unexpected '" + t.get(i)[1] + "' in filter expression");
			return e;
		}

		private boolean is(String kind, String w) {
			if (i >= t.size() || !kind.equals(t.get(i)[0]) || !w.equals(t.get(i)[1])) return false;
			i++;
			return true;
		}

		private Ex or() {
			Ex l = and();
			while (is("I", "or")) { Ex a = l, b = and(); l = r -> Boolean.TRUE.equals(a.eval(r)) || Boolean.TRUE.equals(b.eval(r)); }
			return l;
		}

		private Ex and() {
			Ex l = not();
			while (is("I", "and")) { Ex a = l, b = not(); l = r -> Boolean.TRUE.equals(a.eval(r)) && Boolean.TRUE.equals(b.eval(r)); }
			return l;
		}

		private Ex not() {
			if (is("I", "not")) { Ex e = not(); return r -> !Boolean.TRUE.equals(e.eval(r)); }
			Ex l = primary();
			for (String op : OPS) if (is("I", op)) { Ex x = primary(); return r -> compare(op, l.eval(r), x.eval(r)); }
			return l;
		}

		private Ex primary() {
			if (i >= t.size()) throw bad("Incomplete filter expression");
			Object[] k = t.get(i++);
			Object v = k[1];
			if ("L".equals(k[0])) return r -> v;
			if ("P".equals(k[0])) {
				Ex e = "(".equals(v) ? or() : null;
				if (e == null || !is("P", ")")) throw bad("Unbalanced '" + v + "' in filter expression");
				return e;
			}
			String w = (String) v;
			if (w.startsWith("@")) {
				Object p = params.get(w.substring(1));
				return r -> p;
			}
			if (is("P", "(")) {
				List<Ex> a = new ArrayList<>();
				do a.add(or()); while (is("P", ","));
				// Only these four string functions, each with exactly two arguments, are known.
				// Other functions that OData defines for $filter, such as tolower, length or year,
				// give 400 in this stub.
				if (!is("P", ")") || !FUNCS.contains(w) || a.size() != 2) throw bad("Unsupported function call " + w);
				return r -> {
					Object x = a.get(0).eval(r), y = a.get(a.size() - 1).eval(r);
					String s = String.valueOf(x), u = String.valueOf(y);
					if (x == null || y == null) return null;
					switch (w) {
						case "substringof": return u.contains(s);
						case "contains": return s.contains(u);
						case "startswith": return s.startsWith(u);
						default: return s.endsWith(u);
					}
				};
			}
			String[] path = w.split("/");
			if (type.prop(path[0]) == null) throw bad("Property " + path[0] + " not found in type " + type.name);
			return r -> {
				Object o = r.get(path[0]);
				for (int j = 1; j < path.length && o instanceof Map; j++) o = ((Map<?, ?>) o).get(path[j]);
				return o;
			};
		}

		private static Boolean compare(String op, Object a, Object b) {
			if (a == null || b == null) return op.equals("eq") ? a == b : op.equals("ne") && a != b;
			int c = cmp(a, b);
			return op.equals("eq") ? c == 0 : op.equals("ne") ? c != 0 : op.equals("gt") ? c > 0 : op.equals("ge") ? c >= 0 : op.equals("lt") ? c < 0 : c <= 0;
		}
	}

	// ---- answers

	private static String qual(Service s, String t) { return t.startsWith("Edm.") ? t : s.name + "." + t; }

	private static String text(Prop p, Object v) {
		if (v instanceof LocalDateTime) return ISO.format((LocalDateTime) v) + (p.type.equals("Edm.DateTimeOffset") ? "Z" : "");
		if (v instanceof BigDecimal && p.attrs.containsKey("scale")) return ((BigDecimal) v).setScale(Integer.parseInt(p.attrs.get("scale")), RoundingMode.HALF_UP).toPlainString();
		return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
	}

	private static String pred(ESet set, Map<String, Object> row) {
		StringJoiner j = new StringJoiner(",", "(", ")");
		long n = set.type.props.stream().filter(p -> p.key).count();
		for (Prop p : set.type.props) {
			Object v = row.get(p.name);
			if (p.key) j.add((n > 1 ? p.name + "=" : "") + (v instanceof LocalDateTime ? "datetime'" + text(p, v) + "'"
					: v instanceof BigDecimal || v instanceof Boolean ? text(p, v) : "'" + String.valueOf(v).replace("'", "''") + "'"));
		}
		return set.singleton ? "" : j.toString();
	}

	private Object jsonValue(Ctx c, Prop p, Object v) {
		Type ct = c.svc.types.get(p.type);
		boolean v2 = c.svc.version == 2;
		if (v == null) return null;
		if (ct != null) {
			Map<String, Object> m = v2 ? map("__metadata", map("type", qual(c.svc, p.type))) : new LinkedHashMap<>();
			for (Prop q : ct.props) m.put(q.name, jsonValue(c, q, ((Map<?, ?>) v).get(q.name)));
			return m;
		}
		if (v instanceof LocalDateTime)
			return v2 ? "/Date(" + ((LocalDateTime) v).toInstant(ZoneOffset.UTC).toEpochMilli() + (p.type.endsWith("Offset") ? "+0000" : "") + ")/" : ISO.format((LocalDateTime) v) + "Z";
		if (v instanceof BigDecimal) return v2 && p.type.matches("Edm.Decimal|Edm.Int64") ? text(p, v) : new BigDecimal(text(p, v));
		return v instanceof LocalDate ? v.toString() : v;
	}

	private Map<String, Object> jsonEntity(Ctx c, ESet set, Map<String, Object> row, Set<String> sel) {
		String uri = c.root + set.name + pred(set, row);
		Map<String, Object> m = c.svc.version == 2 ? map("__metadata", map("id", uri, "uri", uri, "type", c.svc.name + "." + set.type.name)) : new LinkedHashMap<>();
		for (Prop p : set.type.props) if (sel == null || sel.contains(p.name)) m.put(p.name, jsonValue(c, p, row.get(p.name)));
		return m;
	}

	private void atomProps(StringBuilder b, Service s, Type t, Map<?, ?> row, Set<String> sel) {
		for (Prop p : t.props) {
			Object v = row.get(p.name);
			if (sel != null && !sel.contains(p.name)) continue;
			if (s.types.containsKey(p.type)) {
				b.append("<d:" + p.name + " m:type=\"" + qual(s, p.type) + "\">");
				if (v instanceof Map) atomProps(b, s, s.types.get(p.type), (Map<?, ?>) v, null);
				b.append("</d:" + p.name + ">");
			} else if (v == null) b.append("<d:" + p.name + " m:null=\"true\"/>");
			else b.append("<d:" + p.name + (p.type.equals("Edm.String") ? "" : " m:type=\"" + p.type + "\"") + ">" + esc(text(p, v)) + "</d:" + p.name + ">");
		}
	}

	private void atomEntry(StringBuilder b, Ctx c, ESet set, Map<String, Object> row, Set<String> sel, boolean top) {
		String id = set.name + pred(set, row);
		b.append("<entry" + (top ? " xml:base=\"" + esc(c.root) + "\" xmlns=\"" + ATOM + "\" xmlns:m=\"" + M + "\" xmlns:d=\"" + D + "\"" : "") + "><id>" + esc(c.root + id)
				+ "</id><title type=\"text\">" + esc(id) + "</title><updated>" + ISO.format(now()) + "Z</updated><category term=\"" + c.svc.name + "." + set.type.name
				+ "\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/><link href=\"" + esc(id) + "\" rel=\"edit\" title=\"" + set.type.name
				+ "\"/><content type=\"application/xml\"><m:properties>");
		atomProps(b, c.svc, set.type, row, sel);
		b.append("</m:properties></content></entry>");
	}

	private void entry(Ctx c, ESet set, Map<String, Object> row, Set<String> sel, int status) {
		if (c.svc.version == 4) {
			Map<String, Object> m = map("@odata.context", c.root + "$metadata#" + set.name + (set.singleton ? "" : "/$entity"));
			m.putAll(jsonEntity(c, set, row, sel));
			c.send(status, JSON, json(m));
		} else if (c.json) c.send(status, JSON, json(map("d", jsonEntity(c, set, row, sel))));
		else {
			StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			atomEntry(b, c, set, row, sel, true);
			c.send(status, "application/atom+xml;type=entry; charset=utf-8", b.toString());
		}
	}

	private void feed(Ctx c, ESet set, List<Map<String, Object>> rows, int count, String next) {
		Set<String> sel = selected(c, set);
		if (c.json) {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> r : rows) l.add(jsonEntity(c, set, r, sel));
			boolean v4 = c.svc.version == 4;
			Map<String, Object> m = v4 ? map("@odata.context", c.root + "$metadata#" + set.name) : new LinkedHashMap<>();
			if (count >= 0) m.put(v4 ? "@odata.count" : "__count", v4 ? (Object) count : "" + count);
			m.put(v4 ? "value" : "results", l);
			if (next != null) m.put(v4 ? "@odata.nextLink" : "__next", next);
			c.send(200, JSON, json(v4 ? m : map("d", m)));
			return;
		}
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xml:base=\"" + esc(c.root) + "\" xmlns=\"" + ATOM + "\" xmlns:m=\"" + M
				+ "\" xmlns:d=\"" + D + "\"><id>" + esc(c.root + set.name) + "</id><title type=\"text\">" + set.name + "</title><updated>" + ISO.format(now())
				+ "Z</updated><link href=\"" + set.name + "\" rel=\"self\" title=\"" + set.name + "\"/>" + (count >= 0 ? "<m:count>" + count + "</m:count>" : ""));
		for (Map<String, Object> r : rows) atomEntry(b, c, set, r, sel, false);
		if (next != null) b.append("<link rel=\"next\" href=\"" + esc(next) + "\"/>");
		c.send(200, "application/atom+xml;type=feed; charset=utf-8", b.append("</feed>").toString());
	}

	private static String nextLink(Ctx c, String res, int token) {
		StringBuilder b = new StringBuilder(c.root + res + "?");
		for (Map.Entry<String, String> e : c.q.entrySet()) if (!e.getKey().equals("$skiptoken")) b.append(enc(e.getKey()) + "=" + enc(e.getValue()) + "&");
		return b + "$skiptoken=" + token;
	}

	private static String term(String name, String attr, String value) { return "<Annotation Term=\"" + name + "\" " + attr + "=\"" + esc(value) + "\"/>"; }

	private static String annotations(String target, CharSequence terms) { return "<Annotations Target=\"" + target + "\" xmlns=\"" + EDM4 + "\">" + terms + "</Annotations>"; }

	/** $metadata: edmx 1.0 with sap: attributes (V2) or edmx 4.0 (V4), both with vocabulary annotations. */
	private static String metadata(Service s, String root) {
		boolean v2 = s.version == 2;
		String ns = s.name, alias = v2 ? ns : "SAP__self", cont = v2 ? ns + "_Entities" : "Container", voc = "https://oasis-tcs.github.io/odata-vocabularies/vocabularies/";
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"), ann = new StringBuilder();
		b.append(v2 ? "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\" xmlns:m=\"" + M + "\" xmlns:sap=\"http://www.sap.com/Protocols/SAPData\">"
				: "<edmx:Edmx Version=\"4.0\" xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\">");
		for (String[] r : new String[][] {{"Org.OData.Core.V1", v2 ? "Core" : "SAP__core", voc + "Org.OData.Core.V1.xml"}, {"Org.OData.Capabilities.V1", "Capabilities", voc + "Org.OData.Capabilities.V1.xml"},
				{"com.sap.vocabularies.Common.v1", "SAP__common", "https://sap.github.io/odata-vocabularies/vocabularies/Common.xml"}})
			b.append("<edmx:Reference Uri=\"" + r[2] + (v2 ? "\" xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx" : "") + "\"><edmx:Include Namespace=\"" + r[0]
					+ "\" Alias=\"" + r[1] + "\"/></edmx:Reference>");
		b.append(v2 ? "<edmx:DataServices m:DataServiceVersion=\"2.0\"><Schema Namespace=\"" + ns + "\" xml:lang=\"en\" sap:schema-version=\"1\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">"
				: "<edmx:DataServices><Schema Namespace=\"" + ns + "\" Alias=\"SAP__self\" xmlns=\"" + EDM4 + "\">");
		for (Type t : s.types.values()) {
			b.append((t.complex ? "<ComplexType" : "<EntityType") + " Name=\"" + t.name + "\"");
			for (Map.Entry<String, String> e : t.attrs.entrySet())
				if (e.getKey().equals("messages")) ann.append(annotations(alias + "." + t.name, term(v2 ? "com.sap.vocabularies.Common.v1.Messages" : "SAP__common.Messages", "Path", e.getValue())));
				else if (v2) b.append(" sap:" + e.getKey() + "=\"" + esc(e.getValue()) + "\"");
			b.append(t.complex ? ">" : "><Key>");
			for (Prop p : t.props) if (p.key) b.append("<PropertyRef Name=\"" + p.name + "\"/>");
			b.append(t.complex ? "" : "</Key>");
			for (Prop p : t.props) {
				b.append("<Property Name=\"" + p.name + "\" Type=\"" + qual(s, p.type) + "\"" + (p.nullable ? "" : " Nullable=\"false\""));
				StringBuilder pa = new StringBuilder();
				for (Map.Entry<String, String> e : p.attrs.entrySet()) {
					String k = e.getKey(), v = e.getValue();
					if (k.matches("maxLength|precision|scale")) b.append(" " + Character.toUpperCase(k.charAt(0)) + k.substring(1) + "=\"" + v + "\"");
					else if (k.equals("fieldcontrol")) pa.append(term("SAP__common.FieldControl", "EnumMember", "SAP__common.FieldControlType/" + v));
					else if (k.equals("computed")) pa.append(term(v2 ? "Core.Computed" : "SAP__core.Computed", "Bool", "true"));
					else if (!v2 && k.matches("label|quickinfo")) pa.append(term(k.equals("label") ? "SAP__common.Label" : "SAP__common.QuickInfo", "String", v));
					else if (v2) b.append(" sap:" + k + "=\"" + esc(v) + "\"");
				}
				b.append("/>");
				if (pa.length() > 0) ann.append(annotations(alias + "." + t.name + "/" + p.name, pa));
			}
			b.append(t.complex ? "</ComplexType>" : "</EntityType>");
		}
		StringBuilder fi = new StringBuilder();
		for (Func f : s.funcs.values()) {
			String ret = f.kind.equals("count") ? "Edm.Int32" : "Collection(" + ns + "." + s.sets.get(f.set).type.name + ")", es = f.kind.equals("count") ? "" : " EntitySet=\"" + f.set + "\"";
			StringBuilder ps = new StringBuilder();
			for (Prop p : f.params) ps.append("<Parameter Name=\"" + p.name + "\" Type=\"" + p.type + (v2 ? "\" Mode=\"In\"/>" : "\" Nullable=\"false\"/>"));
			if (v2) fi.append("<FunctionImport Name=\"" + f.name + "\" ReturnType=\"" + ret + "\"" + es + " m:HttpMethod=\"GET\">" + ps + "</FunctionImport>");
			else {
				b.append("<Function Name=\"" + f.name + "\" IsBound=\"false\">" + ps + "<ReturnType Type=\"" + ret + "\" Nullable=\"false\"/></Function>");
				fi.append("<FunctionImport Name=\"" + f.name + "\" Function=\"" + ns + "." + f.name + "\"" + es + "/>");
			}
		}
		b.append("<EntityContainer Name=\"" + cont + (v2 ? "\" m:IsDefaultEntityContainer=\"true\" sap:supported-formats=\"atom json\">" : "\">"));
		for (ESet e : s.sets.values()) {
			b.append((e.singleton ? "<Singleton Name=\"" : "<EntitySet Name=\"") + e.name + (e.singleton ? "\" Type=\"" : "\" EntityType=\"") + ns + "." + e.type.name + "\"");
			StringBuilder pa = new StringBuilder();
			for (Map.Entry<String, String> a : e.attrs.entrySet()) {
				String k = a.getKey(), r = k.equals("creatable") ? "Insert" : k.equals("updatable") ? "Update" : k.equals("deletable") ? "Delete" : null;
				if (v2 && !k.startsWith("_")) b.append(" sap:" + k + "=\"" + esc(a.getValue()) + "\"");
				else if (!v2 && r != null && a.getValue().equals("false"))
					pa.append("<Annotation Term=\"Capabilities." + r + "Restrictions\"><Record><PropertyValue Property=\"" + r.replaceFirst("e?$", "able") + "\" Bool=\"false\"/></Record></Annotation>");
			}
			b.append("/>");
			if (pa.length() > 0) ann.append(annotations(alias + "." + cont + "/" + e.name, pa));
		}
		b.append(fi + "</EntityContainer>" + ann);
		if (v2) b.append("<atom:link rel=\"self\" href=\"" + esc(root) + "$metadata\" xmlns:atom=\"" + ATOM + "\"/>");
		return b.append("</Schema></edmx:DataServices></edmx:Edmx>").toString();
	}

	private void error(Ctx c, Err e) {
		String m = e.getMessage();
		if (c.err == 1) c.send(e.status, JSON, json(map("error", e.code, "error_description", m)));
		else if (c.err == 2) c.send(e.status, JSON, json(map("ErrorMessage", m)));
		else if (c.json) c.send(e.status, JSON, json(map("error", map("code", e.code, "message", c.svc != null && c.svc.version == 4 ? m : map("lang", "en", "value", m)))));
		else c.send(e.status, XML, "<?xml version=\"1.0\" encoding=\"utf-8\"?><error xmlns=\"" + M + "\"><code>" + esc(e.code) + "</code><message xml:lang=\"en\">" + esc(m) + "</message></error>");
	}

	// ---- OAuth, XSUAA, destinations

	private Map<String, String> form(Ctx c) {
		Map<String, String> f = new HashMap<>(c.q);
		for (String p : c.body.split("&")) if (p.contains("=")) f.put(dec(p.substring(0, p.indexOf('='))), dec(p.substring(p.indexOf('=') + 1)));
		return f;
	}

	/** The client id and secret of Basic client authentication, else of the form fields. */
	private static String[] client(Ctx c, Map<String, String> f) {
		String[] b = basic(String.valueOf(c.h("Authorization")));
		return b != null ? new String[] {dec(b[0]), dec(b[1])} : new String[] {f.get("client_id"), f.get("client_secret")};
	}

	private void checkClient(String[] cl) {
		if (cl[1] == null || !cl[1].equals(clients.get(cl[0]))) throw new Err(401, "invalid_client", "Client authentication failed");
	}

	private String issue(long seconds) {
		String t = "gw-" + random();
		tokens.put(t, System.currentTimeMillis() + seconds * 1000);
		return t;
	}

	private void token(Ctx c) {
		c.err = 1;
		if (!c.method.equals("POST")) throw new Err(405, "invalid_request", "The token endpoint takes POST");
		Map<String, String> f = form(c);
		String[] cl = client(c, f);
		String g = String.valueOf(f.get("grant_type")), scope = f.getOrDefault("scope", ""), refresh = random();
		if (g.equals("authorization_code")) {
			String[] code = codes.remove(String.valueOf(f.get("code")));
			if (code == null || !code[0].equals(cl[0])) throw new Err(400, "invalid_grant", "The authorization code is not valid");
			if (f.containsKey("redirect_uri") && !code[1].equals(f.get("redirect_uri"))) throw new Err(400, "invalid_grant", "redirect_uri does not match the authorization request");
			checkClient(cl);
			scope = code[2];
		} else if (g.equals("refresh_token")) {
			checkClient(cl);
			refresh = f.get("refresh_token");
			if (!cl[0].equals(refreshTokens.get(String.valueOf(refresh)))) throw new Err(400, "invalid_grant", "The refresh token is not valid");
		} else if (g.equals("password")) {
			checkClient(cl);
			if (f.get("password") == null || !f.get("password").equals(users.get(f.get("username")))) throw new Err(400, "invalid_grant", "Bad user credentials");
		} else if (g.equals("client_credentials")) {
			checkClient(cl);
			refresh = null;
		} else throw new Err(400, "unsupported_grant_type", "Unsupported grant_type " + g);
		Map<String, Object> m = map("access_token", issue(3600), "token_type", "Bearer", "expires_in", 3600, "scope", scope);
		if (refresh != null) { refreshTokens.put(refresh, cl[0]); m.put("refresh_token", refresh); }
		c.send(200, JSON, json(m));
	}

	private void authorize(Ctx c) {
		c.err = 1;
		String id = c.q.get("client_id"), uri = c.q.get("redirect_uri"), st = c.q.get("state"), code = random();
		if (!clients.containsKey(String.valueOf(id))) throw new Err(400, "invalid_client", "Unknown client_id " + id);
		if (uri == null || uri.isEmpty()) throw new Err(400, "invalid_request", "redirect_uri is required");
		if (!c.q.getOrDefault("response_type", "code").equals("code")) throw new Err(400, "unsupported_response_type", "response_type must be code");
		codes.put(code, new String[] {id, uri, c.q.getOrDefault("scope", "")});
		c.x.getResponseHeaders().set("Location", uri + (uri.contains("?") ? "&" : "?") + "code=" + enc(code) + (st == null ? "" : "&state=" + enc(st)));
		c.send(302, "text/plain", "");
	}

	private void xsuaa(Ctx c) {
		c.err = 1;
		Map<String, String> f = form(c);
		String[] cl = client(c, f);
		if (!c.method.equals("POST")) throw new Err(405, "invalid_request", "The token endpoint takes POST");
		if (cl[1] == null || !cl[1].equals(xsuaaClients.get(cl[0]))) throw new Err(401, "unauthorized", "Bad credentials");
		if (!"client_credentials".equals(f.get("grant_type"))) throw new Err(400, "unsupported_grant_type", "Unsupported grant type: " + f.get("grant_type"));
		String t = "xsuaa-" + random();
		xsuaaTokens.put(t, System.currentTimeMillis() + 43199_000L);
		c.send(200, JSON, json(map("access_token", t, "token_type", "bearer", "expires_in", 43199, "scope", "uaa.none", "jti", random())));
	}

	private void destination(Ctx c, String name) {
		c.err = 2;
		String a = String.valueOf(c.h("Authorization"));
		String[] d = destinations.get(name);
		Long exp = a.regionMatches(true, 0, "Bearer ", 0, 7) ? xsuaaTokens.get(a.substring(7).trim()) : null;
		if (exp == null || exp < System.currentTimeMillis()) throw new Err(401, "", "Unauthorized: an XSUAA Bearer token is required");
		if (d == null) throw new Err(404, "", "Configuration with the specified name was not found");
		// Type and ProxyType are always HTTP and Internet, and the URL is always this stub's own
		// base plus the path from the destination line.
		Map<String, Object> cfg = map("Name", d[1], "Type", "HTTP", "URL", c.base + d[3], "Authentication", d[2], "ProxyType", "Internet"), tok;
		if (d.length > 4 && !d[4].isEmpty()) tok = map("type", "", "value", "", "error", d[4]);
		else if (d[2].equals("BasicAuthentication")) {
			// The user and password are always those of the first user line of the data file; with
			// no user line this throws, which gives a 500. The destination service returns the
			// credentials stored in the destination itself.
			Map.Entry<String, String> u = users.entrySet().iterator().next();
			String v = Base64.getEncoder().encodeToString((u.getKey() + ":" + u.getValue()).getBytes(UTF_8));
			cfg.putAll(map("User", u.getKey(), "Password", u.getValue()));
			tok = map("type", "Basic", "value", v, "http_header", map("key", "Authorization", "value", "Basic " + v));
		} else {
			String t = issue(1800);
			// The client is always the first client line of the data file. The token is issued
			// here directly, whereas the destination service fetches it from the destination's own
			// token service.
			cfg.putAll(map("tokenServiceURL", c.base + "/sap/bc/sec/oauth2/token", "clientId", clients.keySet().iterator().next()));
			tok = map("type", "Bearer", "value", t, "http_header", map("key", "Authorization", "value", "Bearer " + t), "expires_in", "1800");
		}
		// The owner is always this fixed subaccount with no instance; the destination service
		// names the subaccount or service instance where the destination was found.
		c.send(200, JSON, json(map("owner", map("SubaccountId", "stub-subaccount", "InstanceId", null), "destinationConfiguration", cfg, "authTokens", List.of(tok))));
	}

	// ---- small helpers

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static String random() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	private static String dec(String s) { return URLDecoder.decode(s, UTF_8); }

	private static String enc(String s) { return URLEncoder.encode(s, UTF_8).replace("+", "%20").replace("%24", "$"); }

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	static String json(Object o) {
		if (o instanceof Map || o instanceof List) {
			boolean map = o instanceof Map;
			StringJoiner j = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
			for (Object e : map ? ((Map<?, ?>) o).entrySet() : (List<?>) o)
				j.add(map ? json(((Map.Entry<?, ?>) e).getKey().toString()) + ":" + json(((Map.Entry<?, ?>) e).getValue()) : json(e));
			return j.toString();
		}
		if (o instanceof BigDecimal) return ((BigDecimal) o).toPlainString();
		if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
		StringBuilder b = new StringBuilder("\"");
		for (char ch : o.toString().toCharArray()) b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : "" + ch);
		return b.append('"').toString();
	}

	/** A small JSON reader: objects (LinkedHashMap), arrays, strings, BigDecimal numbers, booleans, null. */
	static final class JsonIn {
		private final String s;
		private int i;

		JsonIn(String s) { this.s = s; }

		private char next() {
			while (Character.isWhitespace(s.charAt(i))) i++;
			return s.charAt(i);
		}

		Object value() {
			char c = next();
			if (c == '{' || c == '[') {
				boolean obj = c == '{';
				char end = obj ? '}' : ']';
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				if (next() == end) { i++; return obj ? m : l; }
				while (true) {
					if (!obj) l.add(value());
					else if (!(value() instanceof String k) || next() != ':') throw new IllegalArgumentException("bad JSON object at " + i);
					else { i++; m.put(k, value()); }
					char d = next();
					i++;
					if (d == end) return obj ? m : l;
					if (d != ',') throw new IllegalArgumentException("bad JSON at " + i);
				}
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
					if (c != '\\') continue;
					c = s.charAt(i++);
					if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
					else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				}
				return b.toString();
			}
			Matcher m = Pattern.compile("true|false|null|-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?").matcher(s).region(i, s.length());
			if (!m.lookingAt()) throw new IllegalArgumentException("bad JSON value at " + i);
			i = m.end();
			return m.group().equals("null") ? null : m.group().matches("true|false") ? (Object) Boolean.valueOf(m.group()) : new BigDecimal(m.group());
		}
	}
}
