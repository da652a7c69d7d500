/*
 * Registers a JDBC driver for URLs carrying either of two SAP Gateway prefixes, optionally
 * preceded by a product alias, and turns such a URL plus a Properties object into a
 * SAPGatewayConnection. connect normalizes every property key, layers values from the caller, from
 * a property-definition table and from a config string parsed out of the URL, then opens a session
 * through SessionManager and binds the connection's handle back to this driver. getPropertyInfo
 * describes the connection properties a tool can prompt for, filling each from a parsed config
 * string, the caller's Properties or a built-in default. acceptsURL is the gate that both connect
 * and registration-time lookups rely on.
 */
package ValnoNia;

import cdata.jdbc.sapgateway.SAPGatewayConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC entry point; instances hold no fields of their own, so all shared state lives in the two
 * static fields and in the registry, session and utility classes it calls into.
 */
public class SapGatewayDriver extends AbstractDriver implements Driver {
    /**
     * Alias prefixes read once from ProductRegistry at class load; every URL scan below starts at
     * index 1, so entry 0 never acts as a URL prefix here.
     */
    private static final String[] productAliases = ProductRegistry.aliases;

    /**
     * Process-wide runtime key that connect copies into a new session's "rtk" entry when neither
     * the caller nor the config string gave a non-empty one; it is public and static, so setting
     * it affects every later connection from any thread.
     */
    public static String runtimeKey;

    // DriverManager's ServiceLoader pass only loads the class; this registers the driver.
    static {
        try {
            // A single instance is created and registered when the class loads, and that instance
            // is what DriverManager later asks; a failed registration is swallowed, so class
            // loading still completes without a registered driver.
            java.sql.DriverManager.registerDriver(new SapGatewayDriver());
        } catch (SQLException e) {
        }
    }

    /**
     * Empty on purpose for instances: the static block above needs a public way to build one, and
     * no per-instance setup exists.
     */
    public SapGatewayDriver() throws SQLException {
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        // Read on every call rather than cached, so changing the setting takes effect for the next
        // URL check; when it parses as true, only the longer prefix is accepted, with or without
        // an alias in front.
        boolean jdbcOnly = Boolean.parseBoolean(ConfigUtils.getSetting("cdata.jdbc.useCDataPrefixOnly", "false"));

        // Null and empty URLs fall through to false without reaching any prefix test.
        if ((url != null) && (!url.isEmpty())) {
            // Only the copy used for matching is lowercased, so "JDBC:SAPGateway:..." matches the
            // same as the lowercase form.
            String urltest = url.toLowerCase();

            // The longer prefix is accepted unconditionally; the shorter jdbc:sapgateway: prefix
            // only when the setting above is off.
            if (urltest.startsWith("jdbc:cdata:sapgateway:")) {
                return true;
            } else if ((!jdbcOnly) && urltest.startsWith("jdbc:sapgateway:")) {
                return true;
            } else {
                // Tries "alias:" plus each prefix for every alias from index 1 on; for an alias
                // "x", "x:jdbc:sapgateway:Url=..." is accepted unless the setting restricts to the
                // longer prefix.
                for (int pindex = 1; pindex < productAliases.length; pindex += 1) {
                    if ((urltest.startsWith(productAliases[pindex] + ":" + "jdbc:cdata:sapgateway:"))
                    || ((!jdbcOnly) && urltest.startsWith(productAliases[pindex] + ":" + "jdbc:sapgateway:"))) {
                        return true;
                    }
                }
            }
        }
        // Returning false rather than throwing lets DriverManager move on to other registered
        // drivers.
        return false;
}

  /**
   * Returns the extra property names connect accepts besides its own set; they are already in the
   * normalized form connect produces (lowercase, no spaces, no underscores), which is what lets a
   * plain contains-style match work.
   */
  private static ArrayList<String> getKnownPropertyNames() {
    // A fresh list is built on each call, so callers may add to or change it without affecting
    // later connections.
    ArrayList<String> list = new ArrayList<String>();
	list.add("allownormalizebitasbool");
	list.add("allowreadonlycolumnsinupdate");
	list.add("appendzerosuffixtodecimal");
	list.add("booleanasbit");
	list.add("booleancolumnsize");
	list.add("cachecommandtimeout");
	list.add("cachedbhaspoolingenabled");
	list.add("cacheoptions");
	list.add("cacheschema");
	list.add("cachestatusconnection");
	list.add("cachestatusprovider");
	list.add("cachetransactionsize");
	list.add("charset");
	list.add("checkpromptmode");
	list.add("class");
	list.add("clientculture");
	list.add("connecttimeout");
	list.add("contentbidiformatstr");
	list.add("convertdatetimetogmt");
	list.add("culture");
	list.add("customizeddefaultcatalogname");
	list.add("customizeddefaultschemaname");
	list.add("customizedlog");
	list.add("database");
	list.add("datestringformat");
	list.add("datetimeformat");
	list.add("datetimeoffsetformat");
	list.add("datetimestringformat");
	list.add("dbtable");
	list.add("decimalroundingmode");
	list.add("defaultbinarysize");
	list.add("defaultcolumnsize");
	list.add("defaultdecimalprecision");
	list.add("defaultdecimalscale");
	list.add("defaultlongvarcharcolumnsize");
	list.add("defaulttimestampscale");
	list.add("disabletelemetry");
	list.add("driver");
	list.add("driverconfigonly");
	list.add("emptydatevalue");
	list.add("enabledscripttypes");
	list.add("enableexecspschemaonlyquery");
	list.add("enableloosecriteriaevaluation");
	list.add("enablemultipesyncs");
	list.add("enablepowerbicriteriamodifier");
	list.add("encalgo");
	list.add("enciv");
	list.add("enckey");
	list.add("enckeylen");
	list.add("excludeembeddedschemas");
	list.add("executestoredprocforschema");
	list.add("fetchsize");
	list.add("hideconnectionstringinlog");
	list.add("hidecustomerdatainexceptions");
	list.add("hideproperties");
	list.add("identifierquotestring");
	list.add("ignoretypeerrors");
	list.add("ignoretypes");
	list.add("includespresultcolumns");
	list.add("includesynonyms");
	list.add("invariantdecimalstring");
	list.add("jar");
	list.add("javatruststorepassword");
	list.add("javatruststorepath");
	list.add("javatruststoreprovider");
	list.add("javatruststoretype");
	list.add("jdbcdriverclassname");
	list.add("jdbcurl");
	list.add("logprefix");
	list.add("maxbinarysize");
	list.add("maxkeycolumnsize");
	list.add("maxprecision");
	list.add("maxthreads");
	list.add("metadatabidiformatstr");
	list.add("metadatasources");
	list.add("minimumdatetime");
	list.add("oauthencryptkey");
	list.add("oauthgranttype");
	list.add("oauthrefreshcontext");
	list.add("odadriverclass");
	list.add("odajndiname");
	list.add("odapassword");
	list.add("odapropertyconfigid");
	list.add("odaurl");
	list.add("odauser");
	list.add("oemkey");
	list.add("pli");
	list.add("preferreddateformats");
	list.add("preferredtimeformats");
	list.add("preloaddatalocation");
	list.add("prompt");
	list.add("providerpermissions");
	list.add("pwd");
	list.add("query");
	list.add("querycache");
	list.add("queryenginemode");
	list.add("refreshmetadataonschemadiscovery");
	list.add("remarksreporting");
	list.add("replaceinvaliddateswithnull");
	list.add("replaceinvalidtypeswithnull");
	list.add("replaceinvalidvalueswithnull");
	list.add("replicateignoredeletederrors");
	list.add("replicateinterval");
	list.add("replicatestartdate");
	list.add("reportmetadataexceptions");
	list.add("returncatalog");
	list.add("returnschema");
	list.add("returnviewsastables");
	list.add("schemacacheduration");
	list.add("selectmethod");
	// The dot survives normalization, because connect strips only spaces and underscores; a caller
	// must spell this key with the dot.
	list.add("serialization.format");
	list.add("setbigstringtryclob");
	list.add("sourceauthenticationheaders");
	list.add("sqldbmsname");
	list.add("sslcert");
	list.add("supportaccesslinkedmode");
	list.add("supportenhancedsql");
	list.add("supportnativedatatype");
	list.add("supportscatalogsintabledefinitions");
	list.add("supportsschemasintabledefinitions");
	list.add("testpooledconnection");
	list.add("throwskeynotfound");
	list.add("timestringformat");
	list.add("tokenstorecontext");
	list.add("transactionasbatch");
	list.add("uid");
	list.add("usecacheinaccesslinkedmode");
	list.add("usecolumnlabelascolumnname");
	list.add("useinternalsecurityapi");
	list.add("useplatformsslvalidator");
	list.add("useragent");
	list.add("username");
	list.add("userviewsschemaname");
	list.add("validatestoredprocedureparameters");
	list.add("webservertimeout");
    // Order here is the order in which connect later copies these names into the session table.
    return list;
  }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // Per the JDBC contract a driver returns null, not an exception, for a URL it does not
        // own, so DriverManager can keep trying other drivers.
        if (!acceptsURL(url)) {
            return null;
        }
        // A missing Properties object is treated as an empty one so the key loop below needs no
        // null check.
        if (info == null) {
            info = new Properties();
        }

        // Set of names treated as known for this driver; it is passed to registerKnownName for
        // each incoming key when validation is on.
        HashSet<String> propnames = new HashSet<String>();
        propnames.add("apikey");
        propnames.add("authscheme");
        propnames.add("autocache");
        propnames.add("batchsize");
        propnames.add("browsableschemas");
        propnames.add("cacheconnection");
        propnames.add("cachedriver");
        propnames.add("cachelocation");
        propnames.add("cachemetadata");
        propnames.add("cachetolerance");
        propnames.add("callbackurl");
        propnames.add("connectionlifetime");
        propnames.add("connectonopen");
        propnames.add("customurlparams");
        propnames.add("dataformat");
        propnames.add("destinationname");
        propnames.add("destinationurl");
        propnames.add("firewallpassword");
        propnames.add("firewallport");
        propnames.add("firewallserver");
        propnames.add("firewalltype");
        propnames.add("firewalluser");
        propnames.add("initiateoauth");
        propnames.add("location");
        propnames.add("logfile");
        propnames.add("logmodules");
        propnames.add("maxlogfilecount");
        propnames.add("maxlogfilesize");
        propnames.add("maxrows");
        propnames.add("namespace");
        propnames.add("oauthaccesstoken");
        propnames.add("oauthaccesstokenurl");
        propnames.add("oauthclientid");
        propnames.add("oauthclientsecret");
        propnames.add("oauthexpiresin");
        propnames.add("oauthrefreshtoken");
        propnames.add("oauthsettingslocation");
        propnames.add("oauthtokentimestamp");
        propnames.add("oauthverifier");
        propnames.add("offline");
        propnames.add("other");
        propnames.add("pagesize");
        propnames.add("password");
        propnames.add("pkceverifier");
        propnames.add("poolidletimeout");
        propnames.add("poolmaxsize");
        propnames.add("poolminsize");
        propnames.add("poolwaittime");
        propnames.add("proxyauthscheme");
        propnames.add("proxyautodetect");
        propnames.add("proxyexceptions");
        propnames.add("proxypassword");
        propnames.add("proxyport");
        propnames.add("proxyserver");
        propnames.add("proxyssltype");
        propnames.add("proxyuser");
        propnames.add("pseudocolumns");
        propnames.add("readonly");
        propnames.add("rtk");
        propnames.add("scope");
        propnames.add("service");
        propnames.add("sslservercert");
        propnames.add("tables");
        propnames.add("timeout");
        propnames.add("url");
        propnames.add("useconnectionpooling");
        propnames.add("usedisplaynames");
        propnames.add("usedynamicstoredprocedures");
        propnames.add("user");
        propnames.add("userdefinedviews");
        propnames.add("verbosity");
        propnames.add("views");
	// The shared extra names are merged into the known set and kept in aAdditionalOptions for the
	// copy step after the definitions loop.
	ArrayList<String> aAdditionalOptions = getKnownPropertyNames();
    for (String aAdditionalOption : aAdditionalOptions) propnames.add(aAdditionalOption);

        // definitions is only set here when an alias prefix matched; otherwise the generic "jdbc"
        // set is loaded later. cfgpath holds everything after the prefix; verifyoptions and
        // drvcfgonly are switched by "novalidation:" and "config:".
        PropertyDefinitions definitions = null;
        String cfgpath = "";
        boolean verifyoptions = true;
        boolean drvcfgonly = false;

        // Checked before the plain longer prefix, which also matches these URLs and would
        // otherwise leave "config:" inside cfgpath; for ".../config:abc", cfgpath becomes "abc"
        // and the session later gets driverconfigonly=true.
        if (url.toLowerCase().startsWith("jdbc:cdata:sapgateway:config:")) {
            cfgpath = url.substring("jdbc:cdata:sapgateway:config:".length());
            drvcfgonly = true;
        } else if (url.toLowerCase().startsWith("jdbc:cdata:sapgateway:") && (url.length() > "jdbc:cdata:sapgateway:".length())) {
            // Substring is taken from the original URL, so the config string keeps its case; a URL
            // that is only the bare prefix skips this branch, reaches the alias scan, matches
            // nothing, and leaves cfgpath empty.
            cfgpath = url.substring("jdbc:cdata:sapgateway:".length());
        } else if (url.toLowerCase().startsWith("jdbc:sapgateway:") && (url.length() > "jdbc:sapgateway:".length())) {
            // Same extraction for the shorter prefix; the length guard again keeps a bare prefix
            // from producing an empty substring here.
            cfgpath = url.substring("jdbc:sapgateway:".length());
        } else {
            // Alias form; the first alias whose prefix matches wins and its definition table
            // replaces the generic one used later.
            String urltest = url.toLowerCase();

            for (int pindex = 1; pindex < productAliases.length; pindex += 1) {
                // Both candidate prefixes are built per alias; the shorter one is tested first,
                // though for a given URL at most one of them can match since they differ right
                // after "jdbc:".
                String plainPrefix = productAliases[pindex] + ":" + "jdbc:sapgateway:";
                String cdataPrefix = productAliases[pindex] + ":" + "jdbc:cdata:sapgateway:";
                if (urltest.startsWith(plainPrefix)) {
                    cfgpath = url.substring(plainPrefix.length());
                    // A non-null definitions from here also makes the key loop below copy each
                    // caller value into ht directly.
                    definitions = ProductRegistry.findDefinitions(productAliases[pindex]);
                    break;
                }
                if (urltest.startsWith(cdataPrefix)) {
                    cfgpath = url.substring(cdataPrefix.length());
                    definitions = ProductRegistry.findDefinitions(productAliases[pindex]);
                    break;
                }
            }
        }

        // Validation can be switched off per URL: "novalidation:Url=abc" leaves cfgpath "Url=abc"
        // and skips every registerKnownName call for both caller and config keys.
        if (cfgpath.startsWith("novalidation:")) {
            verifyoptions = false;
            cfgpath = cfgpath.substring("novalidation:".length());
        }

        // drvprops holds the caller's values under normalized keys and goes to the connection
        // handle; ht is the full settings table for the session; cfght records only values that
        // were explicitly supplied, by caller or config string.
        Properties drvprops = new Properties();
        Hashtable ht = new Hashtable();
        Hashtable cfght = new Hashtable();

        // When a session already exists for this exact config string, the caller's Properties are
        // not read at all and ht starts empty, so only the config string and the rtk fallback
        // shape the new session.
        if (SessionManager.getInstance().findSession(cfgpath) == null) {
            for (Iterator itr = info.keySet().iterator(); itr.hasNext();) {
                String key = (String) itr.next();
                // Normalization example: "Max Rows" and "max_rows" both become "maxrows", so
                // differently written keys collapse to one entry and the last one iterated wins.
                String normalizedKey = key.replace(" ", "").toLowerCase();
                // Keys starting with "_persist_" keep their underscores and are never checked
                // against the known names; for those only spaces and case change.
                if (!normalizedKey.startsWith("_persist_")) {
                    normalizedKey = normalizedKey.replace("_", "");
                    if (verifyoptions) {
                        registerKnownName(propnames, normalizedKey.toLowerCase());
                    }
                }

                // Raw values are stored, not strings, so an InputStream or other object supplied
                // by the caller survives to putValue and putProperty.
                drvprops.put(normalizedKey, info.get(key));
                cfght.put(normalizedKey, info.get(key));

                // With alias definitions, every caller key goes into ht, including keys the
                // definition table does not list; the generic path copies only names the
                // definitions and the extra list mention.
                if (definitions != null) {
                    putValue(ht, normalizedKey, drvprops.get(normalizedKey));
                }
            }
            // regDefaults records whether an alias table was chosen; under the generic "jdbc"
            // table, definitions not marked included are skipped and receive no default.
            boolean regDefaults = true;

            if (definitions == null) {
                definitions = ProductRegistry.findDefinitions("jdbc");
                regDefaults = false;
            }

            // Thrown outside the try below, so this SQLException reaches the caller directly
            // rather than through DriverUtils.wrap.
            if (definitions == null) {
                throw new SQLException("No property definitions found for product: " + "jdbc");
            }

            while (definitions.hasMore()) {
                if (!regDefaults & !definitions.isIncluded()) {
                    continue;
                }
                // Field 0 is the property name and field 3 its default; a caller value found under
                // the lowercased name wins, otherwise the default is written when it is non-null.
                putProperty(ht, definitions.getField(0), drvprops, definitions.getField(0).toLowerCase(), definitions.getField(3));
            }

	    // Extra names get no default, so they reach ht only when the caller supplied them; a
	    // missing one leaves no key at all.
	    for (String aAdditionalOption : aAdditionalOptions) putProperty(ht, aAdditionalOption, drvprops, aAdditionalOption.toLowerCase(), null);
        }

		try {
            // The config string is resolved and parsed inside the try, so any failure in
            // resolution, parsing or session creation surfaces as whatever DriverUtils.wrap
            // returns.
            String path = DriverUtils.resolveConfig(cfgpath);
			Hashtable cfg = PropertyParser.parse(path);

			Enumeration enu = cfg.keys();

			while (enu.hasMoreElements()) {
				String obj = (String) enu.nextElement();
				// Values are trimmed and cast to String; config entries are parsed text, unlike
				// caller values that may be objects.
				String value = ((String) cfg.get(obj)).trim();
					// Same key rules as the caller loop, so "Page Size" in the config string and
					// "pagesize" in Properties land on one key.
					String key = obj.replace(" ", "").toLowerCase();
				if (!key.startsWith("_persist_")) {
					key = key.replace("_", "");
					if (verifyoptions) {
						registerKnownName(propnames, key.toLowerCase());
					}
				}

				// Written after the caller and default values, so a config-string entry overrides
				// both; for example Properties with timeout=30 and a URL with Timeout=90 give the
				// session 90.
				ht.put(key, value);
				cfght.put(key, value);
			}

			// Only fills an absent or empty rtk; a non-empty value from the caller or config
			// string always takes precedence over the static key.
			if (runtimeKey != null && (ht.get("rtk") == null || ht.get("rtk").toString().isEmpty())) {
				ht.put("rtk", runtimeKey);
			}

			// Set last so a "config:" URL marks the session regardless of any driverconfigonly
			// value supplied elsewhere.
			if (drvcfgonly) {
				ht.put("DriverConfigOnly".toLowerCase(), "true");
			}

			// The session is keyed by the resolved path, and gets both the full table and the
			// explicitly supplied subset, so it can tell given values from defaults.
			SessionSettings sessionSettings = (SessionSettings) SessionManager.getInstance().createSession("JDBC Driver", path, ht, cfght);
			// The connection is built from the session settings alone; the caller's Properties
			// reach it only through ht and cfght.
			SAPGatewayConnection theConnection = new SAPGatewayConnection(sessionSettings);

			// The handle is wired after construction: it receives this driver and the
			// caller-derived drvprops, not the config-string values, and the original unparsed
			// URL.
			ConnectionHandle handle = (ConnectionHandle) DriverUtils.getHandle(theConnection);
			handle.init(this, drvprops);
			handle.setUrl(url);

            // The connection is returned as built; nothing here opens a network link, so
            // connection errors may surface on first use rather than here.
            return theConnection;
        } catch (Exception e) {
            // Every checked or runtime failure inside the try is converted by DriverUtils.wrap
            // before leaving connect.
            throw DriverUtils.wrap(e);
        }
    }

    @Override
    public int getMajorVersion() {

		// Reported as the driver major version; paired with getMinorVersion below.
		return 25;
        		}

    @Override
    public int getMinorVersion() {

		// Minor version reported alongside the major version above.
		return 0;
        		}

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        
        // Null info and null URL are replaced so the code below can call methods on both without
        // checks.
        if (info == null) {
            info = new Properties();
        }
        if (url == null) {
            url = "";
        }
        // Unlike connect, this strips underscores from every key, "_persist_" ones included;
        // stringPropertyNames only yields entries whose key and value are both Strings, so object
        // values such as streams are dropped here.
        Properties normalized = new Properties();
        for (String key : info.stringPropertyNames()) {
            normalized.put(key.replace(" ", "").replace("_", "").toLowerCase(), info.getProperty(key));
        }
        info = normalized;

        String cfgpath = "";

        // Same prefix extraction as connect, minus the "config:" and "novalidation:" handling, so
        // those markers stay inside cfgpath.
        if ((url.toLowerCase().startsWith("jdbc:cdata:sapgateway:")) && (url.length() > "jdbc:cdata:sapgateway:".length())) {
            cfgpath = url.substring("jdbc:cdata:sapgateway:".length());
        } else if ((url.toLowerCase().startsWith("jdbc:sapgateway:")) && (url.length() > "jdbc:sapgateway:".length())) {
            cfgpath = url.substring("jdbc:sapgateway:".length());
        } else {
            // With an alias prefix the answer comes straight from that alias's definition table,
            // ignoring the caller's values and any config string.
            String urltest = url.toLowerCase();

            for (int pindex = 1; pindex < productAliases.length; pindex += 1) {
                if ((urltest.startsWith(productAliases[pindex] + ":" + "jdbc:sapgateway:"))
                || (urltest.startsWith(productAliases[pindex] + ":" + "jdbc:cdata:sapgateway:"))) {
                    return getPropertyInfoFromDefinitions(ProductRegistry.findDefinitions(productAliases[pindex]));
                }
            }
        }

        // Stays empty unless the config string is parsed below; with an empty table, every entry
        // falls back to caller values and defaults.
        Hashtable cfght = new Hashtable();

        // This test is case-sensitive, unlike the prefix tests above, so only URLs with a
        // lowercase prefix have their config string parsed; a URL with "JDBC:" keeps cfght empty.
        if ((url != null) && (url.startsWith("jdbc:sapgateway:") || url.startsWith("jdbc:cdata:sapgateway:"))) {
			try {
                String path = DriverUtils.resolveConfig(cfgpath);
				cfght = PropertyParser.parse(path);
			}catch (Exception e) {
				// Parse and resolution errors are converted by DriverUtils.wrap, the same as in
				// connect.
				throw DriverUtils.wrap(e);
			}
        }

        // Lowercased config keys mapped to ConnectionProperty objects; each entry starts with
        // required false and no description or choices until a matching block below fills them in.
        Hashtable htclone = new Hashtable();
        Enumeration enu = cfght.keys();
        
        while(enu.hasMoreElements()) {
	        String key = (String) enu.nextElement();
	        // Values are trimmed, matching how connect reads the same config string, so a tool
	        // sees what a connection would use.
	        String value = ((String) cfght.get(key)).trim();
	        // Keys lose their spaces and their case, as the lookups below use lowercase names, so
	        // file entries in any case replace the info-based values.
	        htclone.put(key.replace(" ", "").toLowerCase(), new ConnectionProperty(key, value, false, null, null));
        }
        
        // Result order is the order of the blocks below, which is the order a tool will show.
        List<ConnectionProperty> props = new ArrayList<ConnectionProperty>();

    // Scratch variables reused by every block; each block sets all four fields before use, so no
    // value leaks from one block to the next.
    String name = "";
    String description = "";
    String value = "";
    Object choices = null;
    int requiredInt = 0;
    boolean required = false;

    // Each block follows one pattern: a config-string entry under the lowercased name wins and has
    // its metadata overwritten in place; otherwise a new entry takes the caller's value or the
    // default given here.
    name = "AuthScheme";
	value = info.getProperty("authscheme", "Basic").toString();
	description = "The type of authentication to use when connecting to SAP Gateway.";
	// Splitting gives five choices here; a block whose choice string is empty gets a one-element
	// array holding "", which the length test below turns into null.
	choices = "OAuth,Basic,Token,OAuthPKCE,SAPBTP".split(",");
	required = false;
	ConnectionProperty authscheme = null;
	if (htclone.containsKey(name.toLowerCase())) {
		authscheme = (ConnectionProperty)htclone.get(name.toLowerCase());
		authscheme.description = description;
		authscheme.name = name;
		authscheme.required = required;
		// Length 1 means "no fixed choices": "".split(",") yields [""] with length 1, while
		// "XML,JSON" yields 2 and is kept; a list with a single real choice would also become
		// null.
		authscheme.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		// Caller values beat the default "Basic" only when no config-string entry exists for this
		// name.
		authscheme = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	// The reused object still sits in htclone as well; later blocks look up other names, so the
	// shared reference causes no double reporting.
	props.add(authscheme);
    name = "URL";
	// URL is one of five entries marked required here (with Namespace, Service, User and
	// Password), although its default is empty.
	value = info.getProperty("url", "").toString();
	description = "Set this to the URL your SAP Gateway environment or to the full URL of the OData service. Any additional properties must be added using the CustomURLParams property.";
	choices = "".split(",");
	// required is set in both branches, so a config-string entry, created with required false, is
	// upgraded to true.
	required = true;
	ConnectionProperty urlProperty = null;
	if (htclone.containsKey(name.toLowerCase())) {
		urlProperty = (ConnectionProperty)htclone.get(name.toLowerCase());
		urlProperty.description = description;
		urlProperty.name = name;
		urlProperty.required = required;
		urlProperty.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		urlProperty = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(urlProperty);
    name = "Namespace";
	value = info.getProperty("namespace", "").toString();
	description = "Specify the service namespace you want to retrieve data from. This is required if the service is not specified in the URL.";
	choices = "".split(",");
	// Namespace is marked required even though its description limits the need to URLs without a
	// service; this flag is all a tool sees.
	required = true;
	ConnectionProperty namespace = null;
	if (htclone.containsKey(name.toLowerCase())) {
		namespace = (ConnectionProperty)htclone.get(name.toLowerCase());
		namespace.description = description;
		namespace.name = name;
		namespace.required = required;
		namespace.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		namespace = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(namespace);
    name = "Service";
	value = info.getProperty("service", "").toString();
	description = "Specify one or a comma-delimited list of services you want to retrieve data from.";
	choices = "".split(",");
	// Service is also flagged required with an empty default, so a tool will prompt for it unless
	// the caller or config string fills it.
	required = true;
	ConnectionProperty service = null;
	if (htclone.containsKey(name.toLowerCase())) {
		service = (ConnectionProperty)htclone.get(name.toLowerCase());
		service.description = description;
		service.name = name;
		service.required = required;
		service.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		service = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(service);
    name = "User";
	// Read under the key "user"; the reported name gets a trailing space in the final loop.
	value = info.getProperty("user", "").toString();
	description = "Specifies the authenticating user's user ID.";
	choices = "".split(",");
	required = true;
	ConnectionProperty user = null;
	if (htclone.containsKey(name.toLowerCase())) {
		user = (ConnectionProperty)htclone.get(name.toLowerCase());
		user.description = description;
		user.name = name;
		user.required = required;
		user.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		user = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(user);
    name = "Password";
	// Same handling as User, including the trailing space added to the reported name.
	value = info.getProperty("password", "").toString();
	description = "Specifies the authenticating user's password.";
	choices = "".split(",");
	required = true;
	ConnectionProperty password = null;
	if (htclone.containsKey(name.toLowerCase())) {
		password = (ConnectionProperty)htclone.get(name.toLowerCase());
		password.description = description;
		password.name = name;
		password.required = required;
		password.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		password = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(password);
    name = "APIKey";
	value = info.getProperty("apikey", "").toString();
	description = "Set this to the key of the application you have created. If you set this, User and Password are not used for authentication.";
	choices = "".split(",");
	// Optional with no default; the description text says User and Password go unused once it is
	// set.
	required = false;
	ConnectionProperty apikey = null;
	if (htclone.containsKey(name.toLowerCase())) {
		apikey = (ConnectionProperty)htclone.get(name.toLowerCase());
		apikey.description = description;
		apikey.name = name;
		apikey.required = required;
		apikey.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		apikey = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(apikey);
    name = "InitiateOAuth";
	value = info.getProperty("initiateoauth", "OFF").toString();
	description = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
	// Three fixed choices, and the default "OFF" is one of them.
	choices = "OFF,REFRESH,GETANDREFRESH".split(",");
	required = false;
	ConnectionProperty initiateoauth = null;
	if (htclone.containsKey(name.toLowerCase())) {
		initiateoauth = (ConnectionProperty)htclone.get(name.toLowerCase());
		initiateoauth.description = description;
		initiateoauth.name = name;
		initiateoauth.required = required;
		initiateoauth.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		initiateoauth = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(initiateoauth);
    name = "OAuthClientId";
	value = info.getProperty("oauthclientid", "").toString();
	description = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
	choices = "".split(",");
	required = false;
	ConnectionProperty oauthclientid = null;
	if (htclone.containsKey(name.toLowerCase())) {
		oauthclientid = (ConnectionProperty)htclone.get(name.toLowerCase());
		oauthclientid.description = description;
		oauthclientid.name = name;
		oauthclientid.required = required;
		oauthclientid.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		oauthclientid = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(oauthclientid);
    name = "OAuthClientSecret";
	// A secret is reported back in clear text as the entry's value when the caller or config
	// string supplied it.
	value = info.getProperty("oauthclientsecret", "").toString();
	description = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
	choices = "".split(",");
	required = false;
	ConnectionProperty oauthclientsecret = null;
	if (htclone.containsKey(name.toLowerCase())) {
		oauthclientsecret = (ConnectionProperty)htclone.get(name.toLowerCase());
		oauthclientsecret.description = description;
		oauthclientsecret.name = name;
		oauthclientsecret.required = required;
		oauthclientsecret.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		oauthclientsecret = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(oauthclientsecret);
    name = "OAuthAccessToken";
	value = info.getProperty("oauthaccesstoken", "").toString();
	description = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
	choices = "".split(",");
	required = false;
	ConnectionProperty oauthaccesstoken = null;
	if (htclone.containsKey(name.toLowerCase())) {
		oauthaccesstoken = (ConnectionProperty)htclone.get(name.toLowerCase());
		oauthaccesstoken.description = description;
		oauthaccesstoken.name = name;
		oauthaccesstoken.required = required;
		oauthaccesstoken.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		oauthaccesstoken = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(oauthaccesstoken);
    name = "OAuthSettingsLocation";
	// The default is passed through as text; nothing in this method expands the %APPDATA% token.
	value = info.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\SAPGateway Data Provider\\OAuthSettings.txt").toString();
	description = "Specifies the location of the settings file where OAuth values are saved.";
	choices = "".split(",");
	required = false;
	ConnectionProperty oauthsettingslocation = null;
	if (htclone.containsKey(name.toLowerCase())) {
		oauthsettingslocation = (ConnectionProperty)htclone.get(name.toLowerCase());
		oauthsettingslocation.description = description;
		oauthsettingslocation.name = name;
		oauthsettingslocation.required = required;
		oauthsettingslocation.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		oauthsettingslocation = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(oauthsettingslocation);
    name = "Scope";
	// Optional here; its description ties the need to the OAuth flow, which this method does not
	// check.
	value = info.getProperty("scope", "").toString();
	description = "The permission scopes in space separated values. This is required when authenticating via OAuth2.0 flow.";
	choices = "".split(",");
	required = false;
	ConnectionProperty scope = null;
	if (htclone.containsKey(name.toLowerCase())) {
		scope = (ConnectionProperty)htclone.get(name.toLowerCase());
		scope.description = description;
		scope.name = name;
		scope.required = required;
		scope.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		scope = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(scope);
    name = "CallbackURL";
	value = info.getProperty("callbackurl", "").toString();
	description = "Identifies the URL users return to after authenticating to SAP Gateway via OAuth (Custom OAuth applications only).";
	choices = "".split(",");
	required = false;
	ConnectionProperty callbackurl = null;
	if (htclone.containsKey(name.toLowerCase())) {
		callbackurl = (ConnectionProperty)htclone.get(name.toLowerCase());
		callbackurl.description = description;
		callbackurl.name = name;
		callbackurl.required = required;
		callbackurl.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		callbackurl = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(callbackurl);
    name = "OAuthAccessTokenURL";
	value = info.getProperty("oauthaccesstokenurl", "").toString();
	description = "The URL from which the OAuth access token is retrieved.";
	choices = "".split(",");
	required = false;
	ConnectionProperty oauthaccesstokenurl = null;
	if (htclone.containsKey(name.toLowerCase())) {
		oauthaccesstokenurl = (ConnectionProperty)htclone.get(name.toLowerCase());
		oauthaccesstokenurl.description = description;
		oauthaccesstokenurl.name = name;
		oauthaccesstokenurl.required = required;
		oauthaccesstokenurl.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		oauthaccesstokenurl = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(oauthaccesstokenurl);
    name = "OAuthVerifier";
	value = info.getProperty("oauthverifier", "").toString();
	description = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
	choices = "".split(",");
	required = false;
	ConnectionProperty oauthverifier = null;
	if (htclone.containsKey(name.toLowerCase())) {
		oauthverifier = (ConnectionProperty)htclone.get(name.toLowerCase());
		oauthverifier.description = description;
		oauthverifier.name = name;
		oauthverifier.required = required;
		oauthverifier.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		oauthverifier = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(oauthverifier);
    name = "PKCEVerifier";
	value = info.getProperty("pkceverifier", "").toString();
	description = "The PKCE code verifier generated from executing the GetOAuthAuthorizationUrl stored procedure for PKCE authentication schemes.";
	choices = "".split(",");
	required = false;
	ConnectionProperty pkceverifier = null;
	if (htclone.containsKey(name.toLowerCase())) {
		pkceverifier = (ConnectionProperty)htclone.get(name.toLowerCase());
		pkceverifier.description = description;
		pkceverifier.name = name;
		pkceverifier.required = required;
		pkceverifier.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		pkceverifier = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(pkceverifier);
    name = "OAuthRefreshToken";
	value = info.getProperty("oauthrefreshtoken", "").toString();
	description = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
	choices = "".split(",");
	required = false;
	ConnectionProperty oauthrefreshtoken = null;
	if (htclone.containsKey(name.toLowerCase())) {
		oauthrefreshtoken = (ConnectionProperty)htclone.get(name.toLowerCase());
		oauthrefreshtoken.description = description;
		oauthrefreshtoken.name = name;
		oauthrefreshtoken.required = required;
		oauthrefreshtoken.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		oauthrefreshtoken = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(oauthrefreshtoken);
    name = "OAuthExpiresIn";
	value = info.getProperty("oauthexpiresin", "").toString();
	description = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
	choices = "".split(",");
	required = false;
	ConnectionProperty oauthexpiresin = null;
	if (htclone.containsKey(name.toLowerCase())) {
		oauthexpiresin = (ConnectionProperty)htclone.get(name.toLowerCase());
		oauthexpiresin.description = description;
		oauthexpiresin.name = name;
		oauthexpiresin.required = required;
		oauthexpiresin.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		oauthexpiresin = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(oauthexpiresin);
    name = "OAuthTokenTimestamp";
	// Only a value slot is offered; the caller or config string must supply the timestamp as text.
	value = info.getProperty("oauthtokentimestamp", "").toString();
	description = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
	choices = "".split(",");
	required = false;
	ConnectionProperty oauthtokentimestamp = null;
	if (htclone.containsKey(name.toLowerCase())) {
		oauthtokentimestamp = (ConnectionProperty)htclone.get(name.toLowerCase());
		oauthtokentimestamp.description = description;
		oauthtokentimestamp.name = name;
		oauthtokentimestamp.required = required;
		oauthtokentimestamp.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		oauthtokentimestamp = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(oauthtokentimestamp);
    name = "DestinationURL";
	value = info.getProperty("destinationurl", "").toString();
	description = "The URL of the SAP BTP destination service.";
	choices = "".split(",");
	required = false;
	ConnectionProperty destinationurl = null;
	if (htclone.containsKey(name.toLowerCase())) {
		destinationurl = (ConnectionProperty)htclone.get(name.toLowerCase());
		destinationurl.description = description;
		destinationurl.name = name;
		destinationurl.required = required;
		destinationurl.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		destinationurl = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(destinationurl);
    name = "DestinationName";
	value = info.getProperty("destinationname", "").toString();
	description = "The name of the SAP BTP destination to retreive the authentication details from.";
	choices = "".split(",");
	required = false;
	ConnectionProperty destinationname = null;
	if (htclone.containsKey(name.toLowerCase())) {
		destinationname = (ConnectionProperty)htclone.get(name.toLowerCase());
		destinationname.description = description;
		destinationname.name = name;
		destinationname.required = required;
		destinationname.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		destinationname = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(destinationname);
    name = "SSLServerCert";
	value = info.getProperty("sslservercert", "").toString();
	description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
	choices = "".split(",");
	required = false;
	ConnectionProperty sslservercert = null;
	if (htclone.containsKey(name.toLowerCase())) {
		sslservercert = (ConnectionProperty)htclone.get(name.toLowerCase());
		sslservercert.description = description;
		sslservercert.name = name;
		sslservercert.required = required;
		sslservercert.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		sslservercert = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(sslservercert);
    name = "FirewallType";
	// Default "NONE" lies inside the four choices split below.
	value = info.getProperty("firewalltype", "NONE").toString();
	description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
	choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
	required = false;
	ConnectionProperty firewalltype = null;
	if (htclone.containsKey(name.toLowerCase())) {
		firewalltype = (ConnectionProperty)htclone.get(name.toLowerCase());
		firewalltype.description = description;
		firewalltype.name = name;
		firewalltype.required = required;
		firewalltype.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		firewalltype = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(firewalltype);
    name = "FirewallServer";
	value = info.getProperty("firewallserver", "").toString();
	description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
	choices = "".split(",");
	required = false;
	ConnectionProperty firewallserver = null;
	if (htclone.containsKey(name.toLowerCase())) {
		firewallserver = (ConnectionProperty)htclone.get(name.toLowerCase());
		firewallserver.description = description;
		firewallserver.name = name;
		firewallserver.required = required;
		firewallserver.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		firewallserver = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(firewallserver);
    name = "FirewallPort";
	// Default "0" is reported as plain text; no range or type is checked here or for the other
	// numeric entries.
	value = info.getProperty("firewallport", "0").toString();
	description = "Specifies the TCP port to be used for a proxy-based firewall.";
	choices = "".split(",");
	required = false;
	ConnectionProperty firewallport = null;
	if (htclone.containsKey(name.toLowerCase())) {
		firewallport = (ConnectionProperty)htclone.get(name.toLowerCase());
		firewallport.description = description;
		firewallport.name = name;
		firewallport.required = required;
		firewallport.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		firewallport = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(firewallport);
    name = "FirewallUser";
	value = info.getProperty("firewalluser", "").toString();
	description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
	choices = "".split(",");
	required = false;
	ConnectionProperty firewalluser = null;
	if (htclone.containsKey(name.toLowerCase())) {
		firewalluser = (ConnectionProperty)htclone.get(name.toLowerCase());
		firewalluser.description = description;
		firewalluser.name = name;
		firewalluser.required = required;
		firewalluser.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		firewalluser = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(firewalluser);
    name = "FirewallPassword";
	value = info.getProperty("firewallpassword", "").toString();
	description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
	choices = "".split(",");
	required = false;
	ConnectionProperty firewallpassword = null;
	if (htclone.containsKey(name.toLowerCase())) {
		firewallpassword = (ConnectionProperty)htclone.get(name.toLowerCase());
		firewallpassword.description = description;
		firewallpassword.name = name;
		firewallpassword.required = required;
		firewallpassword.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		firewallpassword = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(firewallpassword);
    name = "ProxyAutoDetect";
	// Boolean-like entries keep a one-element choice array and so report null choices; "False" is
	// plain text to a tool.
	value = info.getProperty("proxyautodetect", "False").toString();
	description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
	choices = "".split(",");
	required = false;
	ConnectionProperty proxyautodetect = null;
	if (htclone.containsKey(name.toLowerCase())) {
		proxyautodetect = (ConnectionProperty)htclone.get(name.toLowerCase());
		proxyautodetect.description = description;
		proxyautodetect.name = name;
		proxyautodetect.required = required;
		proxyautodetect.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		proxyautodetect = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(proxyautodetect);
    name = "ProxyServer";
	value = info.getProperty("proxyserver", "").toString();
	description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
	choices = "".split(",");
	required = false;
	ConnectionProperty proxyserver = null;
	if (htclone.containsKey(name.toLowerCase())) {
		proxyserver = (ConnectionProperty)htclone.get(name.toLowerCase());
		proxyserver.description = description;
		proxyserver.name = name;
		proxyserver.required = required;
		proxyserver.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		proxyserver = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(proxyserver);
    name = "ProxyPort";
	// Default proxy port reported as text "80" unless overridden.
	value = info.getProperty("proxyport", "80").toString();
	description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
	choices = "".split(",");
	required = false;
	ConnectionProperty proxyport = null;
	if (htclone.containsKey(name.toLowerCase())) {
		proxyport = (ConnectionProperty)htclone.get(name.toLowerCase());
		proxyport.description = description;
		proxyport.name = name;
		proxyport.required = required;
		proxyport.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		proxyport = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(proxyport);
    name = "ProxyAuthScheme";
	value = info.getProperty("proxyauthscheme", "BASIC").toString();
	description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
	// Five choices; unlike FirewallType, the default "BASIC" is listed first here.
	choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");
	required = false;
	ConnectionProperty proxyauthscheme = null;
	if (htclone.containsKey(name.toLowerCase())) {
		proxyauthscheme = (ConnectionProperty)htclone.get(name.toLowerCase());
		proxyauthscheme.description = description;
		proxyauthscheme.name = name;
		proxyauthscheme.required = required;
		proxyauthscheme.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		proxyauthscheme = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(proxyauthscheme);
    name = "ProxyUser";
	value = info.getProperty("proxyuser", "").toString();
	description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
	choices = "".split(",");
	required = false;
	ConnectionProperty proxyuser = null;
	if (htclone.containsKey(name.toLowerCase())) {
		proxyuser = (ConnectionProperty)htclone.get(name.toLowerCase());
		proxyuser.description = description;
		proxyuser.name = name;
		proxyuser.required = required;
		proxyuser.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		proxyuser = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(proxyuser);
    name = "ProxyPassword";
	value = info.getProperty("proxypassword", "").toString();
	description = "Specifies the password of the user specified in the ProxyUser connection property.";
	choices = "".split(",");
	required = false;
	ConnectionProperty proxypassword = null;
	if (htclone.containsKey(name.toLowerCase())) {
		proxypassword = (ConnectionProperty)htclone.get(name.toLowerCase());
		proxypassword.description = description;
		proxypassword.name = name;
		proxypassword.required = required;
		proxypassword.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		proxypassword = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(proxypassword);
    name = "ProxySSLType";
	// Default "AUTO" matches the first of four choices.
	value = info.getProperty("proxyssltype", "AUTO").toString();
	description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
	choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
	required = false;
	ConnectionProperty proxyssltype = null;
	if (htclone.containsKey(name.toLowerCase())) {
		proxyssltype = (ConnectionProperty)htclone.get(name.toLowerCase());
		proxyssltype.description = description;
		proxyssltype.name = name;
		proxyssltype.required = required;
		proxyssltype.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		proxyssltype = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(proxyssltype);
    name = "ProxyExceptions";
	value = info.getProperty("proxyexceptions", "").toString();
	description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
	choices = "".split(",");
	required = false;
	ConnectionProperty proxyexceptions = null;
	if (htclone.containsKey(name.toLowerCase())) {
		proxyexceptions = (ConnectionProperty)htclone.get(name.toLowerCase());
		proxyexceptions.description = description;
		proxyexceptions.name = name;
		proxyexceptions.required = required;
		proxyexceptions.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		proxyexceptions = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(proxyexceptions);
    name = "Logfile";
	value = info.getProperty("logfile", "").toString();
	description = "Specifes the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
	choices = "".split(",");
	required = false;
	ConnectionProperty logfile = null;
	if (htclone.containsKey(name.toLowerCase())) {
		logfile = (ConnectionProperty)htclone.get(name.toLowerCase());
		logfile.description = description;
		logfile.name = name;
		logfile.required = required;
		logfile.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		logfile = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(logfile);
    name = "Verbosity";
	// The default "1" sits inside the 1 to 5 range named in the description; the range itself is
	// not enforced here.
	value = info.getProperty("verbosity", "1").toString();
	description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
	choices = "".split(",");
	required = false;
	ConnectionProperty verbosity = null;
	if (htclone.containsKey(name.toLowerCase())) {
		verbosity = (ConnectionProperty)htclone.get(name.toLowerCase());
		verbosity.description = description;
		verbosity.name = name;
		verbosity.required = required;
		verbosity.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		verbosity = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(verbosity);
    name = "LogModules";
	value = info.getProperty("logmodules", "").toString();
	description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
	choices = "".split(",");
	required = false;
	ConnectionProperty logmodules = null;
	if (htclone.containsKey(name.toLowerCase())) {
		logmodules = (ConnectionProperty)htclone.get(name.toLowerCase());
		logmodules.description = description;
		logmodules.name = name;
		logmodules.required = required;
		logmodules.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		logmodules = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(logmodules);
    name = "MaxLogFileSize";
	// Default kept as text, including its unit suffix, since nothing parses it here.
	value = info.getProperty("maxlogfilesize", "100MB").toString();
	description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
	choices = "".split(",");
	required = false;
	ConnectionProperty maxlogfilesize = null;
	if (htclone.containsKey(name.toLowerCase())) {
		maxlogfilesize = (ConnectionProperty)htclone.get(name.toLowerCase());
		maxlogfilesize.description = description;
		maxlogfilesize.name = name;
		maxlogfilesize.required = required;
		maxlogfilesize.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		maxlogfilesize = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(maxlogfilesize);
    name = "MaxLogFileCount";
	// Default "-1" is reported as given; this method attaches no meaning to it.
	value = info.getProperty("maxlogfilecount", "-1").toString();
	description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
	choices = "".split(",");
	required = false;
	ConnectionProperty maxlogfilecount = null;
	if (htclone.containsKey(name.toLowerCase())) {
		maxlogfilecount = (ConnectionProperty)htclone.get(name.toLowerCase());
		maxlogfilecount.description = description;
		maxlogfilecount.name = name;
		maxlogfilecount.required = required;
		maxlogfilecount.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		maxlogfilecount = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(maxlogfilecount);
    name = "Location";
	// Same pass-through of the %APPDATA% token as the other path defaults.
	value = info.getProperty("location", "%APPDATA%\\CData\\SAPGateway Data Provider\\Schema").toString();
	description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
	choices = "".split(",");
	required = false;
	ConnectionProperty location = null;
	if (htclone.containsKey(name.toLowerCase())) {
		location = (ConnectionProperty)htclone.get(name.toLowerCase());
		location.description = description;
		location.name = name;
		location.required = required;
		location.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		location = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(location);
    name = "BrowsableSchemas";
	value = info.getProperty("browsableschemas", "").toString();
	description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
	choices = "".split(",");
	required = false;
	ConnectionProperty browsableschemas = null;
	if (htclone.containsKey(name.toLowerCase())) {
		browsableschemas = (ConnectionProperty)htclone.get(name.toLowerCase());
		browsableschemas.description = description;
		browsableschemas.name = name;
		browsableschemas.required = required;
		browsableschemas.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		browsableschemas = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(browsableschemas);
    name = "Tables";
	value = info.getProperty("tables", "").toString();
	description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
	choices = "".split(",");
	required = false;
	ConnectionProperty tables = null;
	if (htclone.containsKey(name.toLowerCase())) {
		tables = (ConnectionProperty)htclone.get(name.toLowerCase());
		tables.description = description;
		tables.name = name;
		tables.required = required;
		tables.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		tables = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(tables);
    name = "Views";
	value = info.getProperty("views", "").toString();
	description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
	choices = "".split(",");
	required = false;
	ConnectionProperty views = null;
	if (htclone.containsKey(name.toLowerCase())) {
		views = (ConnectionProperty)htclone.get(name.toLowerCase());
		views.description = description;
		views.name = name;
		views.required = required;
		views.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		views = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(views);
    name = "UseDisplayNames";
	// Lowercase "false" is used here while some other entries use "False"; values are text, so a
	// tool shows them exactly as written.
	value = info.getProperty("usedisplaynames", "false").toString();
	description = "Boolean determining whether or not to use SAP labels.";
	choices = "".split(",");
	required = false;
	ConnectionProperty usedisplaynames = null;
	if (htclone.containsKey(name.toLowerCase())) {
		usedisplaynames = (ConnectionProperty)htclone.get(name.toLowerCase());
		usedisplaynames.description = description;
		usedisplaynames.name = name;
		usedisplaynames.required = required;
		usedisplaynames.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		usedisplaynames = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(usedisplaynames);
    name = "AutoCache";
	value = info.getProperty("autocache", "false").toString();
	description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
	choices = "".split(",");
	required = false;
	ConnectionProperty autocache = null;
	if (htclone.containsKey(name.toLowerCase())) {
		autocache = (ConnectionProperty)htclone.get(name.toLowerCase());
		autocache.description = description;
		autocache.name = name;
		autocache.required = required;
		autocache.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		autocache = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(autocache);
    name = "CacheDriver";
	value = info.getProperty("cachedriver", "").toString();
	description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
	choices = "".split(",");
	required = false;
	ConnectionProperty cachedriver = null;
	if (htclone.containsKey(name.toLowerCase())) {
		cachedriver = (ConnectionProperty)htclone.get(name.toLowerCase());
		cachedriver.description = description;
		cachedriver.name = name;
		cachedriver.required = required;
		cachedriver.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		cachedriver = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(cachedriver);
    name = "CacheConnection";
	value = info.getProperty("cacheconnection", "").toString();
	description = "Specifies the connection string for the specified cache database.";
	choices = "".split(",");
	required = false;
	ConnectionProperty cacheconnection = null;
	if (htclone.containsKey(name.toLowerCase())) {
		cacheconnection = (ConnectionProperty)htclone.get(name.toLowerCase());
		cacheconnection.description = description;
		cacheconnection.name = name;
		cacheconnection.required = required;
		cacheconnection.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		cacheconnection = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(cacheconnection);
    name = "CacheLocation";
	value = info.getProperty("cachelocation", "%APPDATA%\\CData\\SAPGateway Data Provider").toString();
	description = "Specifies the path to the cache when caching to a file.";
	choices = "".split(",");
	required = false;
	ConnectionProperty cachelocation = null;
	if (htclone.containsKey(name.toLowerCase())) {
		cachelocation = (ConnectionProperty)htclone.get(name.toLowerCase());
		cachelocation.description = description;
		cachelocation.name = name;
		cachelocation.required = required;
		cachelocation.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		cachelocation = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(cachelocation);
    name = "CacheTolerance";
	value = info.getProperty("cachetolerance", "600").toString();
	description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
	choices = "".split(",");
	required = false;
	ConnectionProperty cachetolerance = null;
	if (htclone.containsKey(name.toLowerCase())) {
		cachetolerance = (ConnectionProperty)htclone.get(name.toLowerCase());
		cachetolerance.description = description;
		cachetolerance.name = name;
		cachetolerance.required = required;
		cachetolerance.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		cachetolerance = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(cachetolerance);
    name = "Offline";
	value = info.getProperty("offline", "false").toString();
	description = "Gets the data from the specified cache database instead of live SAP Gateway data.";
	choices = "".split(",");
	required = false;
	ConnectionProperty offline = null;
	if (htclone.containsKey(name.toLowerCase())) {
		offline = (ConnectionProperty)htclone.get(name.toLowerCase());
		offline.description = description;
		offline.name = name;
		offline.required = required;
		offline.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		offline = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(offline);
    name = "CacheMetadata";
	value = info.getProperty("cachemetadata", "false").toString();
	description = "Determines whether the provider caches table metadata to a file-based cache database.";
	choices = "".split(",");
	required = false;
	ConnectionProperty cachemetadata = null;
	if (htclone.containsKey(name.toLowerCase())) {
		cachemetadata = (ConnectionProperty)htclone.get(name.toLowerCase());
		cachemetadata.description = description;
		cachemetadata.name = name;
		cachemetadata.required = required;
		cachemetadata.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		cachemetadata = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(cachemetadata);
    name = "BatchSize";
	// Default "0", which the description ties to submitting the whole batch at once.
	value = info.getProperty("batchsize", "0").toString();
	description = "Specifies the maximum number of rows included in each batch submitted during batch operations. To submit the entire batch as a single request, set BatchSize to 0 .";
	choices = "".split(",");
	required = false;
	ConnectionProperty batchsize = null;
	if (htclone.containsKey(name.toLowerCase())) {
		batchsize = (ConnectionProperty)htclone.get(name.toLowerCase());
		batchsize.description = description;
		batchsize.name = name;
		batchsize.required = required;
		batchsize.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		batchsize = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(batchsize);
    name = "ConnectionLifeTime";
	value = info.getProperty("connectionlifetime", "0").toString();
	description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
	choices = "".split(",");
	required = false;
	ConnectionProperty connectionlifetime = null;
	if (htclone.containsKey(name.toLowerCase())) {
		connectionlifetime = (ConnectionProperty)htclone.get(name.toLowerCase());
		connectionlifetime.description = description;
		connectionlifetime.name = name;
		connectionlifetime.required = required;
		connectionlifetime.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		connectionlifetime = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(connectionlifetime);
    name = "ConnectOnOpen";
	value = info.getProperty("connectonopen", "false").toString();
	description = "Specifies whether the provider establishes a connection to SAP Gateway immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
	choices = "".split(",");
	required = false;
	ConnectionProperty connectonopen = null;
	if (htclone.containsKey(name.toLowerCase())) {
		connectonopen = (ConnectionProperty)htclone.get(name.toLowerCase());
		connectonopen.description = description;
		connectonopen.name = name;
		connectonopen.required = required;
		connectonopen.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		connectonopen = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(connectonopen);
    name = "CustomURLParams";
	value = info.getProperty("customurlparams", "").toString();
	description = "A string of custom URL parameters to be included with the HTTP request, in the form field1=value1&field2=value2&field3=value3.";
	choices = "".split(",");
	required = false;
	ConnectionProperty customurlparams = null;
	if (htclone.containsKey(name.toLowerCase())) {
		customurlparams = (ConnectionProperty)htclone.get(name.toLowerCase());
		customurlparams.description = description;
		customurlparams.name = name;
		customurlparams.required = required;
		customurlparams.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		customurlparams = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(customurlparams);
    name = "DataFormat";
	value = info.getProperty("dataformat", "XML").toString();
	description = "The data format to retrieve data in. Select either XML or JSON.";
	// Two real choices, so this entry keeps its array and a tool can offer a fixed list.
	choices = "XML,JSON".split(",");
	required = false;
	ConnectionProperty dataformat = null;
	if (htclone.containsKey(name.toLowerCase())) {
		dataformat = (ConnectionProperty)htclone.get(name.toLowerCase());
		dataformat.description = description;
		dataformat.name = name;
		dataformat.required = required;
		dataformat.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		dataformat = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(dataformat);
    name = "MaxRows";
	// Default "-1" reported as text, like MaxLogFileCount.
	value = info.getProperty("maxrows", "-1").toString();
	description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
	choices = "".split(",");
	required = false;
	ConnectionProperty maxrows = null;
	if (htclone.containsKey(name.toLowerCase())) {
		maxrows = (ConnectionProperty)htclone.get(name.toLowerCase());
		maxrows.description = description;
		maxrows.name = name;
		maxrows.required = required;
		maxrows.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		maxrows = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(maxrows);
    name = "Other";
	value = info.getProperty("other", "").toString();
	description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
	choices = "".split(",");
	required = false;
	ConnectionProperty other = null;
	if (htclone.containsKey(name.toLowerCase())) {
		other = (ConnectionProperty)htclone.get(name.toLowerCase());
		other.description = description;
		other.name = name;
		other.required = required;
		other.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		other = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(other);
    // The display name differs in case from "PageSize", but matching uses the lowercased key
    // "pagesize", the same key connect produces.
    name = "Pagesize";
	value = info.getProperty("pagesize", "5000").toString();
	description = "Specifies the maximum number of records per page the provider returns when requesting data from SAP Gateway.";
	choices = "".split(",");
	required = false;
	ConnectionProperty pagesize = null;
	if (htclone.containsKey(name.toLowerCase())) {
		pagesize = (ConnectionProperty)htclone.get(name.toLowerCase());
		pagesize.description = description;
		pagesize.name = name;
		pagesize.required = required;
		pagesize.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		pagesize = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(pagesize);
    name = "PoolIdleTimeout";
	value = info.getProperty("poolidletimeout", "60").toString();
	description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
	choices = "".split(",");
	required = false;
	ConnectionProperty poolidletimeout = null;
	if (htclone.containsKey(name.toLowerCase())) {
		poolidletimeout = (ConnectionProperty)htclone.get(name.toLowerCase());
		poolidletimeout.description = description;
		poolidletimeout.name = name;
		poolidletimeout.required = required;
		poolidletimeout.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		poolidletimeout = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(poolidletimeout);
    name = "PoolMaxSize";
	// The pool defaults here (60, 100, 1, 60 seconds) are reported as text; no check that min is
	// below max is made.
	value = info.getProperty("poolmaxsize", "100").toString();
	description = "Specifies the maximum number of connections allowed in the connection pool.";
	choices = "".split(",");
	required = false;
	ConnectionProperty poolmaxsize = null;
	if (htclone.containsKey(name.toLowerCase())) {
		poolmaxsize = (ConnectionProperty)htclone.get(name.toLowerCase());
		poolmaxsize.description = description;
		poolmaxsize.name = name;
		poolmaxsize.required = required;
		poolmaxsize.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		poolmaxsize = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(poolmaxsize);
    name = "PoolMinSize";
	value = info.getProperty("poolminsize", "1").toString();
	description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
	choices = "".split(",");
	required = false;
	ConnectionProperty poolminsize = null;
	if (htclone.containsKey(name.toLowerCase())) {
		poolminsize = (ConnectionProperty)htclone.get(name.toLowerCase());
		poolminsize.description = description;
		poolminsize.name = name;
		poolminsize.required = required;
		poolminsize.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		poolminsize = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(poolminsize);
    name = "PoolWaitTime";
	value = info.getProperty("poolwaittime", "60").toString();
	description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
	choices = "".split(",");
	required = false;
	ConnectionProperty poolwaittime = null;
	if (htclone.containsKey(name.toLowerCase())) {
		poolwaittime = (ConnectionProperty)htclone.get(name.toLowerCase());
		poolwaittime.description = description;
		poolwaittime.name = name;
		poolwaittime.required = required;
		poolwaittime.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		poolwaittime = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(poolwaittime);
    name = "PseudoColumns";
	value = info.getProperty("pseudocolumns", "").toString();
	description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
	choices = "".split(",");
	required = false;
	ConnectionProperty pseudocolumns = null;
	if (htclone.containsKey(name.toLowerCase())) {
		pseudocolumns = (ConnectionProperty)htclone.get(name.toLowerCase());
		pseudocolumns.description = description;
		pseudocolumns.name = name;
		pseudocolumns.required = required;
		pseudocolumns.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		pseudocolumns = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(pseudocolumns);
    name = "Readonly";
	value = info.getProperty("readonly", "false").toString();
	description = "Toggles read-only access to SAP Gateway from the provider.";
	choices = "".split(",");
	required = false;
	ConnectionProperty readonly = null;
	if (htclone.containsKey(name.toLowerCase())) {
		readonly = (ConnectionProperty)htclone.get(name.toLowerCase());
		readonly.description = description;
		readonly.name = name;
		readonly.required = required;
		readonly.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		readonly = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(readonly);
    name = "RTK";
	// Only the caller's or config string's value is reported; the static runtimeKey that connect
	// falls back to is not shown here.
	value = info.getProperty("rtk", "").toString();
	description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
	choices = "".split(",");
	required = false;
	ConnectionProperty rtk = null;
	if (htclone.containsKey(name.toLowerCase())) {
		rtk = (ConnectionProperty)htclone.get(name.toLowerCase());
		rtk.description = description;
		rtk.name = name;
		rtk.required = required;
		rtk.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		rtk = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(rtk);
    name = "Timeout";
	value = info.getProperty("timeout", "60").toString();
	description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
	choices = "".split(",");
	required = false;
	ConnectionProperty timeout = null;
	if (htclone.containsKey(name.toLowerCase())) {
		timeout = (ConnectionProperty)htclone.get(name.toLowerCase());
		timeout.description = description;
		timeout.name = name;
		timeout.required = required;
		timeout.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		timeout = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(timeout);
    name = "UseConnectionPooling";
	// Pool settings above are described as depending on this flag, but each is reported regardless
	// of its value.
	value = info.getProperty("useconnectionpooling", "False").toString();
	description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
	choices = "".split(",");
	required = false;
	ConnectionProperty useconnectionpooling = null;
	if (htclone.containsKey(name.toLowerCase())) {
		useconnectionpooling = (ConnectionProperty)htclone.get(name.toLowerCase());
		useconnectionpooling.description = description;
		useconnectionpooling.name = name;
		useconnectionpooling.required = required;
		useconnectionpooling.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		useconnectionpooling = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(useconnectionpooling);
    name = "UseDynamicStoredProcedures";
	value = info.getProperty("usedynamicstoredprocedures", "false").toString();
	description = "A boolean indicating if dynamic stored procedures should be exposed.";
	choices = "".split(",");
	required = false;
	ConnectionProperty usedynamicstoredprocedures = null;
	if (htclone.containsKey(name.toLowerCase())) {
		usedynamicstoredprocedures = (ConnectionProperty)htclone.get(name.toLowerCase());
		usedynamicstoredprocedures.description = description;
		usedynamicstoredprocedures.name = name;
		usedynamicstoredprocedures.required = required;
		usedynamicstoredprocedures.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		usedynamicstoredprocedures = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(usedynamicstoredprocedures);
    // Last block; config-string entries for names with no block here are ignored and never
    // reported.
    name = "UserDefinedViews";
	value = info.getProperty("userdefinedviews", "").toString();
	description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
	choices = "".split(",");
	required = false;
	ConnectionProperty userdefinedviews = null;
	if (htclone.containsKey(name.toLowerCase())) {
		userdefinedviews = (ConnectionProperty)htclone.get(name.toLowerCase());
		userdefinedviews.description = description;
		userdefinedviews.name = name;
		userdefinedviews.required = required;
		userdefinedviews.choices = ((String[])choices).length == 1 ? null : (String[])choices;
	} else {
		userdefinedviews = new ConnectionProperty(name, value, required, description, ((String[])choices).length == 1 ? null : (String[])choices);
	}
	props.add(userdefinedviews);
	
        // Converted in the same order as props, one DriverPropertyInfo per entry.
        List<DriverPropertyInfo> results = new ArrayList<DriverPropertyInfo>();

        // The ConnectionProperty list is only a staging step; its public fields are copied into
        // fresh DriverPropertyInfo objects below.
        for (int i = 0; i < props.size(); i++) {
    		ConnectionProperty connprop = props.get(i);
        	String nameval = connprop.name;

        	// The names User and Password, in any case, are reported with one trailing space, so
        	// "User" becomes "User "; a tool that echoes names back as keys sends "User ".
        	if (nameval.equalsIgnoreCase("user")) {
        		nameval += " ";
        	}else if (nameval.equalsIgnoreCase("password")) {
        		nameval += " ";
        	}
            // Values, choices and descriptions come from the staging entry unchanged; the only
            // name change is the space added above.
            results.add(createPropertyInfo(nameval, connprop.value, connprop.required, connprop.description, connprop.choices));
        }

        // Never null; with the fixed blocks above the array is non-empty for non-alias URLs.
        return results.toArray(new DriverPropertyInfo[0]);
   }

   /**
    * Builds property info straight from an alias definition table, reading per row: field 0 name,
    * 3 default, 4 choices, 5 description and 6 required flag.
    */
   private DriverPropertyInfo[] getPropertyInfoFromDefinitions(PropertyDefinitions definitions) {
      List<DriverPropertyInfo> results = new ArrayList<DriverPropertyInfo>();

      // One result per remaining definition row; hasMore drives the iteration, so the table is
      // consumed by this pass.
      while (definitions.hasMore()) {
          // Choices are split only when the text contains a comma, so a single value or empty text
          // gives null, matching the length-1 rule used in getPropertyInfo.
          String ch = definitions.getField(4);
          // Required is true only for the text "true" in any case; any other text, including
          // "yes", gives false.
          results.add(
              createPropertyInfo(
                  definitions.getField(0), 
		  		definitions.getField(3), 
                  definitions.getField(6).equalsIgnoreCase("true"), 
                  definitions.getField(5), 
                  ch.indexOf(",") > -1 ? ch.split(",") : null
              )
          );
      }

      // Sized exactly, so the returned array has one slot per definition read.
      return results.toArray(new DriverPropertyInfo[results.size()]);
  }

  /**
   * Copies one property from the caller's normalized values into the session table under
   * searchname, falling back to the default; when the name is absent and the default is null, no
   * key is written, so the session sees it as unset.
   */
  private static void putProperty(Hashtable htProps, String propname, Properties props, String searchname, String defaultvalue) {
      // Looked up by the lowercased name; drvprops keys were normalized the same way, so a
      // caller's "Time Out" is found as "timeout".
      Object value = props.get(searchname);
      
	  // This name is copied as the raw object and only when present; it gets neither a default nor
	  // conversion to text.
	  if (ConfigUtils.sameName("CustomizedLog", searchname)) {
        if (props.containsKey(searchname)) {
          htProps.put(searchname, value);
        }
	  } else if (value instanceof InputStream) {
        // Streams are stored as objects; converting one to a string would lose its content.
        htProps.put(searchname, (value));
      } else if (props.containsKey(searchname)) {
          // containsKey guards the toString call, so an absent name falls through to the default
          // rather than being read.
          htProps.put(searchname, value.toString());
      } else if (defaultvalue != null) {
          // Defaults come from definition field 3 in connect; the extra names pass null and never
          // get one.
          htProps.put(searchname, defaultvalue);
     }
  }
  
  /**
   * Stores a caller value in the session table, keeping streams as objects and turning everything
   * else into its string form.
   */
  private static void putValue(Hashtable htProps, String name, Object value) {
      if (value instanceof InputStream) {
        htProps.put(name, (value));
      } else {
          // connect calls this only with keys it just put into drvprops, so the value comes from
          // the caller's Properties.
          htProps.put(name, value.toString());
      }
  }

  /**
   * Builds a DriverPropertyInfo whose constructor value is null and then sets every field, so a
   * null value passes through as null instead of failing.
   */
  private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
	  DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
    
	  // toString on a String returns the same text, so this only distinguishes null from non-null.
	  dpi.value = value != null ? value.toString() : null;
    dpi.required = required;
    dpi.description = description;
    dpi.choices = choices;
    
	  return dpi;
  }

  @Override
  public boolean jdbcCompliant() {

	      // Reported as false for the whole driver; callers that check this flag get the same
	      // answer for every URL.
	      return false;
	
  }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Any caller asking for the parent logger gets this exception; no Logger is ever returned.
        throw new SQLFeatureNotSupportedException("Not supported yet.");
    }

  /**
   * Mutable staging record for getPropertyInfo; entries parsed from the config string are changed
   * in place by the blocks, so name, required, description and choices can differ from their
   * constructor values.
   */
  class ConnectionProperty {
    public String name;
    public String value;
    public boolean required;
    public String description;
    public String[] choices;

    /**
     * Arguments are stored as passed; choices may be null, which getPropertyInfo uses to mean no
     * fixed list.
     */
    public ConnectionProperty(String name, String value, boolean required, String description, String[] choices) {
    	this.name = name;
    	this.value = value;
    	this.required = required;
    	this.description = description;
    	this.choices = choices;
    }
  }
}
