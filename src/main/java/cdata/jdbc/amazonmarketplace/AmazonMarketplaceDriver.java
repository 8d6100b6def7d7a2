/*
 * Registers a JDBC driver for the marketplace data source and turns a JDBC URL plus caller
 * properties into a connection. acceptsURL decides which URL prefixes the driver owns. connect
 * cuts off the prefix, normalizes property keys, fills in defaults and overlays the connection
 * string resolved from the rest of the URL. It then passes the merged table to ContextFactory,
 * whose DataSourceContext is wrapped by AmazonMarketplaceConnection. getPropertyInfo and
 * buildPropertyInfo describe the same properties to tools, either from a fixed list or from a
 * PropertyCatalog chosen by a URL alias. A static runtime-key field set through setRTK is shared
 * by every connection in the JVM and fills the rtk property when nothing else supplied a non-empty
 * one.
 */
package cdata.jdbc.amazonmarketplace;

import JalmeLia.ConfigDefaults;
import JalmeLia.ConfigOption;
import JalmeLia.ConnectionStringParser;
import JalmeLia.ContextFactory;
import JalmeLia.DataSourceContext;
import JalmeLia.DriverBase;
import JalmeLia.DriverUtil;
import JalmeLia.License;
import JalmeLia.Localization;
import JalmeLia.LogCategory;
import JalmeLia.ProductInfo;
import JalmeLia.PropertyCatalog;
import JalmeLia.PropertyCursor;
import JalmeLia.TextUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The class declares no instance fields; its only data lives in the two static fields. The single
 * instance registered with DriverManager at class load can therefore serve every connect call, and
 * extra instances behave the same way.
 */
public class AmazonMarketplaceDriver extends DriverBase implements Driver {

	/**
	 * Alias table shared by acceptsURL, connect and getPropertyInfo. Every loop that builds alias
	 * prefixes starts at index 1, so the first entry never forms an alias URL. Each later entry x
	 * is accepted as 'x:' followed by either the short or the long driver prefix.
	 */
	private static final String[] driverAliases = PropertyCatalog.aliases;
	
	/**
	 * Runtime key stored by setRTK for the whole JVM, and null while unset. getRTK returns it when
	 * set. connect copies it into the rtk property only when properties, defaults and the URL left
	 * that property missing or empty. It never goes into explicitProps, so it is never written to
	 * the connection log.
	 */
	private static String rtk = null;

	// Keys accepted in addition to the documented connection properties.
	@SuppressWarnings("unchecked")
	private static ArrayList<String> getAdvancedKeys() {
		// A new list is built on every call, so connect can walk it twice without sharing state
		// with other calls. Every key is already lower case with no spaces or underscores, the
		// same form connect gives caller keys. The keys can therefore go straight into the
		// valid-property set and serve as lookup keys in putPropertyOrDefault.
		ArrayList<String>advancedKeys = new ArrayList<String>();
		advancedKeys.add("allowloadlocalinfile");
		advancedKeys.add("allowlocalinfile");
		advancedKeys.add("allownormalizebitasbool");
		advancedKeys.add("allowreadonlycolumnsinupdate");
		advancedKeys.add("appendzerosuffixtodecimal");
		advancedKeys.add("booleanasbit");
		advancedKeys.add("booleancolumnsize");
		advancedKeys.add("cachecommandtimeout");
		advancedKeys.add("cachedbhaspoolingenabled");
		advancedKeys.add("cacheoptions");
		advancedKeys.add("cacheschema");
		advancedKeys.add("cachestatusconnection");
		advancedKeys.add("cachestatusprovider");
		advancedKeys.add("cachetransactionsize");
		advancedKeys.add("charset");
		advancedKeys.add("checkpromptmode");
		advancedKeys.add("class");
		advancedKeys.add("clientculture");
		advancedKeys.add("connecttimeout");
		advancedKeys.add("contentbidiformatstr");
		advancedKeys.add("convertdatetimetogmt");
		advancedKeys.add("culture");
		advancedKeys.add("customizeddefaultcatalogname");
		advancedKeys.add("customizeddefaultschemaname");
		advancedKeys.add("customizedlog");
		advancedKeys.add("database");
		advancedKeys.add("datestringformat");
		advancedKeys.add("datetimestringformat");
		advancedKeys.add("dbtable");
		advancedKeys.add("defaultbinarysize");
		advancedKeys.add("defaultcolumnsize");
		advancedKeys.add("defaultdecimalprecision");
		advancedKeys.add("defaultdecimalscale");
		advancedKeys.add("defaultlongvarcharcolumnsize");
		advancedKeys.add("defaulttimestampscale");
		advancedKeys.add("disabletelemetry");
		advancedKeys.add("driver");
		advancedKeys.add("driverconfigonly");
		advancedKeys.add("emptydatevalue");
		advancedKeys.add("enabledscripttypes");
		advancedKeys.add("enableexecspschemaonlyquery");
		advancedKeys.add("enableloosecriteriaevaluation");
		advancedKeys.add("enablemultipesyncs");
		advancedKeys.add("enablepowerbicriteriamodifier");
		advancedKeys.add("encalgo");
		advancedKeys.add("enciv");
		advancedKeys.add("enckey");
		advancedKeys.add("enckeylen");
		advancedKeys.add("excludeembeddedschemas");
		advancedKeys.add("executestoredprocforschema");
		advancedKeys.add("fetchsize");
		advancedKeys.add("hideconnectionstringinlog");
		advancedKeys.add("hidecustomerdatainexceptions");
		advancedKeys.add("hideproperties");
		advancedKeys.add("identifierquotestring");
		advancedKeys.add("ignoretypeerrors");
		advancedKeys.add("ignoretypes");
		advancedKeys.add("includesynonyms");
		advancedKeys.add("invariantdecimalstring");
		advancedKeys.add("jar");
		advancedKeys.add("javatruststorepassword");
		advancedKeys.add("javatruststorepath");
		advancedKeys.add("javatruststoreprovider");
		advancedKeys.add("javatruststoretype");
		advancedKeys.add("jdbcdriverclassname");
		advancedKeys.add("jdbcurl");
		advancedKeys.add("logprefix");
		advancedKeys.add("maxbinarysize");
		advancedKeys.add("maxkeycolumnsize");
		advancedKeys.add("maxprecision");
		advancedKeys.add("maxthreads");
		advancedKeys.add("metadatabidiformatstr");
		advancedKeys.add("minimumdatetime");
		advancedKeys.add("oauthencryptkey");
		advancedKeys.add("odadriverclass");
		advancedKeys.add("odajndiname");
		advancedKeys.add("odapassword");
		advancedKeys.add("odapropertyconfigid");
		advancedKeys.add("odaurl");
		advancedKeys.add("odauser");
		advancedKeys.add("oemkey");
		advancedKeys.add("password");
		advancedKeys.add("pli");
		advancedKeys.add("preferreddateformats");
		advancedKeys.add("preferredtimeformats");
		advancedKeys.add("preloaddatalocation");
		advancedKeys.add("prompt");
		advancedKeys.add("providerpermissions");
		advancedKeys.add("pwd");
		advancedKeys.add("query");
		advancedKeys.add("querycache");
		advancedKeys.add("remarksreporting");
		advancedKeys.add("replaceinvaliddateswithnull");
		advancedKeys.add("replaceinvalidtypeswithnull");
		advancedKeys.add("replicateignoredeletederrors");
		advancedKeys.add("replicateinterval");
		advancedKeys.add("replicatestartdate");
		advancedKeys.add("reportmetadataexceptions");
		advancedKeys.add("returncatalog");
		advancedKeys.add("returnschema");
		advancedKeys.add("returnviewsastables");
		advancedKeys.add("schemacacheduration");
		advancedKeys.add("scope");
		advancedKeys.add("selectmethod");
		advancedKeys.add("setbigstringtryclob");
		advancedKeys.add("sqldbmsname");
		advancedKeys.add("sslcert");
		advancedKeys.add("supportaccesslinkedmode");
		advancedKeys.add("supportenhancedsql");
		advancedKeys.add("supportnativedatatype");
		advancedKeys.add("supportscatalogsintabledefinitions");
		advancedKeys.add("supportsschemasintabledefinitions");
		advancedKeys.add("testpooledconnection");
		advancedKeys.add("throwskeynotfound");
		advancedKeys.add("timestringformat");
		advancedKeys.add("transactionasbatch");
		advancedKeys.add("uid");
		advancedKeys.add("url");
		advancedKeys.add("usecacheinaccesslinkedmode");
		advancedKeys.add("usecolumnlabelascolumnname");
		advancedKeys.add("useinternalsecurityapi");
		advancedKeys.add("useplatformsslvalidator");
		advancedKeys.add("user");
		advancedKeys.add("useragent");
		advancedKeys.add("username");
		advancedKeys.add("userviewsschemaname");
		advancedKeys.add("validatestoredprocedureparameters");
		advancedKeys.add("webservertimeout");
		return advancedKeys;
	}

	static {
		// Runs once, when the class is initialized, and before the driver instance below is
		// created and registered. Anything that instance or later code looks up through
		// Localization therefore already sees the language set here.
		Localization.setLanguage("en");

		try {
			// Loading this class is what registers the driver, so initializing it, for example
			// with Class.forName, is enough for DriverManager to find it. Any exception from
			// construction or registration is caught and dropped. A failure leaves the driver
			// unregistered while class initialization still completes.
			DriverManager.registerDriver(new AmazonMarketplaceDriver());
		} catch (Exception e) {
		}
	}

	/**
	 * Adds nothing beyond the superclass constructor. getRTK creates a short-lived instance only
	 * to pass its class to the license lookup.
	 */
	public AmazonMarketplaceDriver() throws SQLException {
	}

	/**
	 * Changes the key for every later connect in this JVM, not just one connection. Passing null
	 * clears it, after which connect stops injecting a key and getRTK falls back to the license
	 * lookup.
	 */
	public static void setRTK(String rtk) {
		AmazonMarketplaceDriver.rtk = rtk;
	}

	/**
	 * Prefers the key stored by setRTK. Without one, it asks License.getRuntimeKey, passing this
	 * class and a one-element int array. The result is not written back to the field, so each call
	 * made while no key is stored repeats the lookup. A null result becomes an empty string, so
	 * callers never get null, though any exception from the lookup passes straight through.
	 */
	public static String getRTK() throws Exception {
		String rtk = AmazonMarketplaceDriver.rtk;
		if (rtk == null) {
			rtk = License.getRuntimeKey(14, (new AmazonMarketplaceDriver()).getClass(), new int[1]);
		}
		return (rtk == null) ? "" : rtk;
	}

	/**
	 * Gives true only when License.check returns exactly 0 for the key. Every other return value,
	 * positive or negative, counts as a failure. The key is passed unchanged, with no trimming or
	 * case folding.
	 */
	public static boolean checkRTK(String key) {
		if (License.check(14, null, key) == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// The system property is read on every call, so changing it takes effect without reloading
		// the driver, and any value other than 'true' in any case counts as false. With it set,
		// the short prefix alone is refused. The alias loop below still accepts both prefix forms
		// after an alias.
		boolean useCDataPrefixOnly = Boolean.parseBoolean(TextUtil.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
        if (url == null || url.isEmpty())
        {
            return false;
        }
        // Matching ignores case because the URL is lowercased first:
        // 'JDBC:AmazonMarketplace:Schema=X' matches the short prefix. A prefix with nothing after
        // its final colon also matches, and connect later treats such a URL as having an empty
        // connection string.
        url = url.toLowerCase();
        if (url.startsWith("jdbc:cdata:amazonmarketplace:") || (!useCDataPrefixOnly && url.startsWith("jdbc:amazonmarketplace:"))) {
            return true;
        }
        // Starts at 1, skipping the first alias entry. Only the URL is lowercased, not the alias,
        // so an alias containing upper-case letters can never match here. For an alias x, both
        // 'x:jdbc:amazonmarketplace:...' and the longer vendor form are accepted.
        for (int i = 1; i < driverAliases.length; i++) {
            String alias = driverAliases[i];
            if (url.startsWith(alias + ":" + "jdbc:cdata:amazonmarketplace:") || url.startsWith(alias + ":" + "jdbc:amazonmarketplace:")) {
                return true;
            }
        }

        // Returning false instead of throwing follows the Driver contract, so DriverManager can
        // offer the URL to other registered drivers.
        return false;
	}

	/**
	 * Convenience overload. With an empty Properties object, every value comes from the defaults
	 * or from the connection string resolved out of the URL.
	 */
	public Connection connect(String url) throws SQLException {
		return connect(url, new Properties());
	}

	@Override
	public Connection connect(String url, Properties props) throws SQLException {
		// Per the JDBC contract, a driver returns null rather than throwing for a URL it does not
		// own. DriverManager then moves on to the next driver.
		if (!acceptsURL(url)) {
			return null;
		}

		// Rebuilt on each connect: the documented property names below plus every advanced key.
		// Every entry is lower case with no spaces or underscores, the form caller and URL keys
		// take after normalization. checkProperty therefore compares like with like.
		HashSet<String> validProperties = new HashSet<>();
		validProperties.add("appid");
		validProperties.add("autocache");
		validProperties.add("awsaccesskey");
		validProperties.add("awsaccesskeyid");
		validProperties.add("awsregion");
		validProperties.add("awsrolearn");
		validProperties.add("awssecretkey");
		validProperties.add("awssessiontoken");
		validProperties.add("batchsize");
		validProperties.add("browsableschemas");
		validProperties.add("cacheconnection");
		validProperties.add("cachedriver");
		validProperties.add("cachelocation");
		validProperties.add("cachemetadata");
		validProperties.add("cachetolerance");
		validProperties.add("callbackurl");
		validProperties.add("connectionlifetime");
		validProperties.add("connectonopen");
		validProperties.add("credentialslocation");
		validProperties.add("firewallpassword");
		validProperties.add("firewallport");
		validProperties.add("firewallserver");
		validProperties.add("firewalltype");
		validProperties.add("firewalluser");
		validProperties.add("includereports");
		validProperties.add("includerestricteddata");
		validProperties.add("initiateoauth");
		validProperties.add("location");
		validProperties.add("logfile");
		validProperties.add("logmodules");
		validProperties.add("marketplace");
		validProperties.add("maxlogfilecount");
		validProperties.add("maxlogfilesize");
		validProperties.add("maxrows");
		validProperties.add("mwsauthtoken");
		validProperties.add("oauthaccesstoken");
		validProperties.add("oauthappstatus");
		validProperties.add("oauthclientid");
		validProperties.add("oauthclientlocation");
		validProperties.add("oauthclientsecret");
		validProperties.add("oauthexpiresin");
		validProperties.add("oauthrefreshtoken");
		validProperties.add("oauthsettingslocation");
		validProperties.add("oauthtokentimestamp");
		validProperties.add("oauthverifier");
		validProperties.add("offline");
		validProperties.add("other");
		validProperties.add("poolidletimeout");
		validProperties.add("poolmaxsize");
		validProperties.add("poolminsize");
		validProperties.add("poolwaittime");
		validProperties.add("procedurepooling");
		validProperties.add("proxyauthscheme");
		validProperties.add("proxyautodetect");
		validProperties.add("proxyexceptions");
		validProperties.add("proxypassword");
		validProperties.add("proxyport");
		validProperties.add("proxyserver");
		validProperties.add("proxyssltype");
		validProperties.add("proxyuser");
		validProperties.add("pseudocolumns");
		validProperties.add("readonly");
		validProperties.add("reporttypes");
		validProperties.add("rowscandepth");
		validProperties.add("rtk");
		validProperties.add("schema");
		validProperties.add("sellerid");
		validProperties.add("sellingpartner");
		validProperties.add("sslservercert");
		validProperties.add("tables");
		validProperties.add("timeout");
		validProperties.add("typedetectionscheme");
		validProperties.add("useconnectionpooling");
		validProperties.add("userdefinedviews");
		validProperties.add("usesandbox");
		validProperties.add("usesimplenames");
		validProperties.add("verbosity");
		validProperties.add("views");
		ArrayList<String> advancedKeys = getAdvancedKeys();
		for (String key : advancedKeys) {
			validProperties.add(key);
		}

		// aliasCatalog stays null unless the URL begins with an alias, in which case defaults come
		// from that catalog instead of the fixed list. subLocation holds the text after the prefix
		// in the URL's original case, and is later resolved into the connection string. autoConfig
		// marks the config form.
		PropertyCursor aliasCatalog = null;
		String subLocation = "";
		// The "config:" prefix requests the driver configuration only.
		boolean autoConfig = false;
		// This test must come before the plain long-prefix test, because every config URL also
		// starts with the long prefix. In the other order, 'config:' would stay at the start of
		// subLocation. Example: a long-prefix URL followed by 'config:Schema=X' yields subLocation
		// 'Schema=X' and autoConfig true. Only the long prefix has a config form.
		if (url.toLowerCase().startsWith("jdbc:cdata:amazonmarketplace:config:"))
		{
			subLocation = url.substring("jdbc:cdata:amazonmarketplace:config:".length());
			autoConfig = true;
		}
		else if (url.toLowerCase().startsWith("jdbc:cdata:amazonmarketplace:") && url.length() > "jdbc:cdata:amazonmarketplace:".length()) {
			subLocation = url.substring("jdbc:cdata:amazonmarketplace:".length());
		} else if (url.toLowerCase().startsWith("jdbc:amazonmarketplace:") && url.length() > "jdbc:amazonmarketplace:".length()) {
			subLocation = url.substring("jdbc:amazonmarketplace:".length());
		} else {
			// Matching runs on the lowercased copy, but the cut is taken from the original url.
			// The remaining connection-string text therefore keeps its case, which matters for
			// values such as keys and paths.
			String lurl = url.toLowerCase();
			for (int i = 1; i < driverAliases.length; i++) {
				String alias = driverAliases[i];
				String aliasJdbcPrefix = alias + ":" + "jdbc:amazonmarketplace:";
				String aliasCDataPrefix = alias + ":" + "jdbc:cdata:amazonmarketplace:";

				// For each alias the short form is tried before the long one. The first alias
				// whose prefix matches wins, the loop stops, and that alias's catalog supplies
				// names and defaults below.
				if (lurl.startsWith(aliasJdbcPrefix)) {
					subLocation = url.substring(aliasJdbcPrefix.length());
					aliasCatalog = PropertyCatalog.forAlias(alias);
					break;
				} else if (lurl.startsWith(aliasCDataPrefix)) {
					subLocation = url.substring(aliasCDataPrefix.length());
					aliasCatalog = PropertyCatalog.forAlias(alias);
					break;
				}
			}
		}

		// newProps holds the normalized caller properties and later reaches the connection through
		// setDriver. connectionProps is the merged table handed to the context factory.
		// explicitProps records only values the caller or the URL actually set; it drives the log
		// output, so defaults are never logged.
		Properties newProps = new Properties();
		Hashtable<String, Object> connectionProps = new Hashtable<>();
		Hashtable<String, Object> explicitProps = new Hashtable<>();

		// When ContextFactory.lookup returns non-null for subLocation, this block is skipped. The
		// caller's properties and all defaults are then ignored, only the resolved connection
		// string fills connectionProps, and newProps stays empty.
		if (ContextFactory.getInstance().lookup(subLocation) == null) {
			for (Object key : props.keySet()) {
				// Normalization makes spelling variants collapse: 'OAuth Client_Id' becomes
				// 'oauthclientid'. A key starting with '_persist_' after spaces are removed and
				// case is lowered keeps its underscores and bypasses checkProperty, so
				// '_Persist_Foo' is stored as '_persist_foo'.
				String mappedKey = ((String) key).replace(" ", "").toLowerCase();
				if (!mappedKey.startsWith("_persist_")) {
					mappedKey = mappedKey.replace("_", "");
					checkProperty(validProperties, mappedKey.toLowerCase());
				}

				// Two caller keys that normalize to the same form, such as 'Use_Sandbox' and
				// 'usesandbox', land on one entry, and the one iterated last wins. Properties
				// iteration order is not defined, so which value survives is not predictable.
				newProps.put(mappedKey, props.get(key));
				explicitProps.put(mappedKey, props.get(key));
				// In the alias case the caller's value goes into connectionProps at once. putValue
				// keeps an InputStream as the object and turns any other value into its string
				// form, so a Boolean true becomes 'true'.
				if (aliasCatalog != null) {
					putValue(connectionProps, mappedKey, newProps.get(mappedKey));
				}
			}

			if (aliasCatalog != null) {
				// Each catalog row gives the property name in field 0 and its default in field 3.
				// The stored key is the lower-cased name, so a caller value copied above is
				// written again unchanged. A property the caller left out receives the catalog
				// default, or nothing when that default is null.
				while (aliasCatalog.next()) {
					String name = aliasCatalog.get(0);
					putPropertyOrDefault(connectionProps, name, newProps, name.toLowerCase(), aliasCatalog.get(3));
				}
			} else {
				// Without an alias, this fixed list fills each documented property with the
				// caller's value when present and with the literal default otherwise. The key
				// stored is always the lower-case fourth argument, so later stages look properties
				// up as 'awsregion', not 'AWSRegion'.
				putPropertyOrDefault(connectionProps, "AppId", newProps, "appid", "");
				putPropertyOrDefault(connectionProps, "AutoCache", newProps, "autocache", "false");
				putPropertyOrDefault(connectionProps, "AWSAccessKey", newProps, "awsaccesskey", "");
				putPropertyOrDefault(connectionProps, "AWSAccessKeyId", newProps, "awsaccesskeyid", "");
				// The same default, NORTHERNVIRGINIA, is also written into getPropertyInfo. A
				// default changed in only one of the two places would make tools report a value
				// that connect does not use.
				putPropertyOrDefault(connectionProps, "AWSRegion", newProps, "awsregion", "NORTHERNVIRGINIA");
				putPropertyOrDefault(connectionProps, "AWSRoleARN", newProps, "awsrolearn", "");
				putPropertyOrDefault(connectionProps, "AWSSecretKey", newProps, "awssecretkey", "");
				putPropertyOrDefault(connectionProps, "AWSSessionToken", newProps, "awssessiontoken", "");
				putPropertyOrDefault(connectionProps, "BatchSize", newProps, "batchsize", "0");
				putPropertyOrDefault(connectionProps, "BrowsableSchemas", newProps, "browsableschemas", "");
				putPropertyOrDefault(connectionProps, "CacheConnection", newProps, "cacheconnection", "");
				putPropertyOrDefault(connectionProps, "CacheDriver", newProps, "cachedriver", "");
				// Path defaults are stored as unexpanded text containing the %APPDATA% variable.
				// Nothing in this class expands the variable; the text is passed along exactly as
				// written.
				putPropertyOrDefault(connectionProps, "CacheLocation", newProps, "cachelocation", "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider");
				putPropertyOrDefault(connectionProps, "CacheMetadata", newProps, "cachemetadata", "false");
				putPropertyOrDefault(connectionProps, "CacheTolerance", newProps, "cachetolerance", "600");
				putPropertyOrDefault(connectionProps, "CallbackURL", newProps, "callbackurl", "");
				putPropertyOrDefault(connectionProps, "ConnectionLifeTime", newProps, "connectionlifetime", "0");
				putPropertyOrDefault(connectionProps, "ConnectOnOpen", newProps, "connectonopen", "false");
				putPropertyOrDefault(connectionProps, "CredentialsLocation", newProps, "credentialslocation", "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider\\CredentialsFile.txt");
				putPropertyOrDefault(connectionProps, "FirewallPassword", newProps, "firewallpassword", "");
				putPropertyOrDefault(connectionProps, "FirewallPort", newProps, "firewallport", "0");
				putPropertyOrDefault(connectionProps, "FirewallServer", newProps, "firewallserver", "");
				putPropertyOrDefault(connectionProps, "FirewallType", newProps, "firewalltype", "NONE");
				putPropertyOrDefault(connectionProps, "FirewallUser", newProps, "firewalluser", "");
				putPropertyOrDefault(connectionProps, "IncludeReports", newProps, "includereports", "false");
				putPropertyOrDefault(connectionProps, "IncludeRestrictedData", newProps, "includerestricteddata", "false");
				// The default 'OFF' matches the first of the three choices that getPropertyInfo
				// lists for InitiateOAuth.
				putPropertyOrDefault(connectionProps, "InitiateOAuth", newProps, "initiateoauth", "OFF");
				putPropertyOrDefault(connectionProps, "Location", newProps, "location", "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider\\Schema");
				putPropertyOrDefault(connectionProps, "Logfile", newProps, "logfile", "");
				putPropertyOrDefault(connectionProps, "LogModules", newProps, "logmodules", "");
				putPropertyOrDefault(connectionProps, "Marketplace", newProps, "marketplace", "United States");
				// Every default is a string, numeric ones included, such as '-1' for
				// MaxLogFileCount and MaxRows and '0' for BatchSize. The merged table therefore
				// holds text for all defaulted entries, and only caller-supplied InputStream
				// values stay as objects.
				putPropertyOrDefault(connectionProps, "MaxLogFileCount", newProps, "maxlogfilecount", "-1");
				putPropertyOrDefault(connectionProps, "MaxLogFileSize", newProps, "maxlogfilesize", "100MB");
				putPropertyOrDefault(connectionProps, "MaxRows", newProps, "maxrows", "-1");
				putPropertyOrDefault(connectionProps, "MWSAuthToken", newProps, "mwsauthtoken", "");
				putPropertyOrDefault(connectionProps, "OAuthAccessToken", newProps, "oauthaccesstoken", "");
				putPropertyOrDefault(connectionProps, "OAuthAppStatus", newProps, "oauthappstatus", "Published");
				putPropertyOrDefault(connectionProps, "OAuthClientId", newProps, "oauthclientid", "");
				putPropertyOrDefault(connectionProps, "OAuthClientLocation", newProps, "oauthclientlocation", "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider\\OAuthClient.txt");
				putPropertyOrDefault(connectionProps, "OAuthClientSecret", newProps, "oauthclientsecret", "");
				putPropertyOrDefault(connectionProps, "OAuthExpiresIn", newProps, "oauthexpiresin", "");
				putPropertyOrDefault(connectionProps, "OAuthRefreshToken", newProps, "oauthrefreshtoken", "");
				putPropertyOrDefault(connectionProps, "OAuthSettingsLocation", newProps, "oauthsettingslocation", "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider\\OAuthSettings.txt");
				putPropertyOrDefault(connectionProps, "OAuthTokenTimestamp", newProps, "oauthtokentimestamp", "");
				putPropertyOrDefault(connectionProps, "OAuthVerifier", newProps, "oauthverifier", "");
				putPropertyOrDefault(connectionProps, "Offline", newProps, "offline", "false");
				putPropertyOrDefault(connectionProps, "Other", newProps, "other", "");
				putPropertyOrDefault(connectionProps, "PoolIdleTimeout", newProps, "poolidletimeout", "60");
				putPropertyOrDefault(connectionProps, "PoolMaxSize", newProps, "poolmaxsize", "100");
				putPropertyOrDefault(connectionProps, "PoolMinSize", newProps, "poolminsize", "1");
				putPropertyOrDefault(connectionProps, "PoolWaitTime", newProps, "poolwaittime", "60");
				putPropertyOrDefault(connectionProps, "ProcedurePooling", newProps, "procedurepooling", "true");
				putPropertyOrDefault(connectionProps, "ProxyAuthScheme", newProps, "proxyauthscheme", "BASIC");
				putPropertyOrDefault(connectionProps, "ProxyAutoDetect", newProps, "proxyautodetect", "False");
				putPropertyOrDefault(connectionProps, "ProxyExceptions", newProps, "proxyexceptions", "");
				putPropertyOrDefault(connectionProps, "ProxyPassword", newProps, "proxypassword", "");
				putPropertyOrDefault(connectionProps, "ProxyPort", newProps, "proxyport", "80");
				putPropertyOrDefault(connectionProps, "ProxyServer", newProps, "proxyserver", "");
				putPropertyOrDefault(connectionProps, "ProxySSLType", newProps, "proxyssltype", "AUTO");
				putPropertyOrDefault(connectionProps, "ProxyUser", newProps, "proxyuser", "");
				putPropertyOrDefault(connectionProps, "PseudoColumns", newProps, "pseudocolumns", "");
				putPropertyOrDefault(connectionProps, "Readonly", newProps, "readonly", "false");
				putPropertyOrDefault(connectionProps, "ReportTypes", newProps, "reporttypes", "");
				putPropertyOrDefault(connectionProps, "RowScanDepth", newProps, "rowscandepth", "100");
				// The rtk default is the empty string, so in this branch the rtk entry always
				// exists. The empty-value test further down is what still lets the key stored by
				// setRTK take its place.
				putPropertyOrDefault(connectionProps, "RTK", newProps, "rtk", "");
				// Schema defaults to 'SellingPartner', the second of the two choices
				// getPropertyInfo lists, and the caller's value is not checked against those
				// choices here.
				putPropertyOrDefault(connectionProps, "Schema", newProps, "schema", "SellingPartner");
				putPropertyOrDefault(connectionProps, "SellerId", newProps, "sellerid", "");
				putPropertyOrDefault(connectionProps, "SellingPartner", newProps, "sellingpartner", "Seller");
				putPropertyOrDefault(connectionProps, "SSLServerCert", newProps, "sslservercert", "");
				putPropertyOrDefault(connectionProps, "Tables", newProps, "tables", "");
				putPropertyOrDefault(connectionProps, "Timeout", newProps, "timeout", "60");
				putPropertyOrDefault(connectionProps, "TypeDetectionScheme", newProps, "typedetectionscheme", "RowScan");
				putPropertyOrDefault(connectionProps, "UseConnectionPooling", newProps, "useconnectionpooling", "False");
				putPropertyOrDefault(connectionProps, "UserDefinedViews", newProps, "userdefinedviews", "");
				putPropertyOrDefault(connectionProps, "UseSandbox", newProps, "usesandbox", "false");
				putPropertyOrDefault(connectionProps, "UseSimpleNames", newProps, "usesimplenames", "False");
				putPropertyOrDefault(connectionProps, "Verbosity", newProps, "verbosity", "1");
				putPropertyOrDefault(connectionProps, "Views", newProps, "views", "");
			}

			// Advanced keys get a null default, so only those the caller actually set reach
			// connectionProps; unset ones are left out, not stored as empty strings. This loop
			// runs in the alias and the non-alias case alike.
			for (String key : advancedKeys) {
				putPropertyOrDefault(connectionProps, key, newProps,  key.toLowerCase(), null);
			}
		}

		try {
			String content;
			// Both later uses of the connection string come from this one resolved text: it is
			// parsed just below and also handed unchanged to createContext. Any exception from
			// resolution lands in the catch at the end and surfaces as a SQLException.
			content = DriverUtil.resolveConnectionString(subLocation);

			Hashtable<String, String> connectionStringProps = ConnectionStringParser.parse(content);

			// Connection-string entries are written after the caller properties and defaults, so
			// they win. Example: Properties Schema=Marketplace with URL text Schema=SellingPartner
			// leaves 'schema' = 'SellingPartner' in connectionProps. explicitProps is overwritten
			// too, so the log shows the URL value.
			for (Enumeration<String> en = connectionStringProps.keys(); en.hasMoreElements();) {
				String key = en.nextElement();
				// The parser's table holds strings, so no conversion is needed. Trimming
				// turns " true " into "true".
				String val = connectionStringProps.get(key).trim();
				// Same normalization as for the caller keys: 'Seller Id' and 'Seller_Id' both
				// become 'sellerid', while '_persist_' keys keep their underscores and skip
				// checkProperty.
				key = key.replace(" ", "").toLowerCase();

				if (!key.startsWith("_persist_")) {

					key = key.replace("_", "");
					checkProperty(validProperties, key.toLowerCase());
				}
			    connectionProps.put(key, val);
			    explicitProps.put(key, val);
			}

			// The shared key is used only when no rtk arrived from properties, defaults or URL, or
			// when the one that arrived is empty. A non-empty rtk from the caller or the URL
			// always takes precedence over setRTK.
			if ((rtk != null) && ((connectionProps.get("rtk") == null) || (connectionProps.get("rtk").toString().isEmpty()))) {
				connectionProps.put("rtk", rtk);
			}

			// Set after the connection-string loop, so a config URL forces 'driverconfigonly' to
			// 'true' even if the caller or the URL gave another value for it.
			if (autoConfig) {
				connectionProps.put("DriverConfigOnly".toLowerCase(), "true");
			}

			ContextFactory factory = ContextFactory.getInstance();
			String prodName = "JDBC Driver";
			// The factory receives the fixed product name, the raw connection-string text and the
			// merged table. A result that is not a DataSourceContext fails the cast, and that
			// failure also reaches the catch below as a SQLException.
			DataSourceContext dsCtx = (DataSourceContext)factory.createContext(prodName, content, connectionProps);

			// setDriver receives newProps, which holds the normalized caller properties only,
			// without defaults or URL values. setUrl keeps the URL exactly as the caller passed
			// it, case included.
			AmazonMarketplaceConnection conn = new AmazonMarketplaceConnection(dsCtx);
			conn.setDriver(this, newProps);
			conn.setUrl(url);

			// Properties are logged only when the context has a log writer, and only those the
			// caller or the URL set explicitly. Keys the context reports as hidden are skipped.
			// Each remaining value is passed through TextUtil.maskValue with the product's
			// hidden-property list before logging at level 2.
			if (dsCtx.getLogWriter() != null) {
				for (Enumeration<String> en = explicitProps.keys(); en.hasMoreElements();) {
					String key = en.nextElement();
					if (!dsCtx.isHiddenProperty(key))
					{

						Object val = explicitProps.get(key);
						// A null value is logged as an empty string. Any other value, strings
						// included, is converted through TextUtil.asString before masking.
						String valString = val == null ? "" : TextUtil.asString(val);
						if (key != null & key.equalsIgnoreCase("other"))
							valString = dsCtx.maskOther(valString);
						// The value of 'other' is first passed through maskOther and then, like
						// every other value, through maskValue. Both steps apply before anything
						// reaches the log.
						dsCtx.log(2, LogCategory.connection, "Connection Property: {0} = {1}", key,
								TextUtil.maskValue(key, valString, ProductInfo.getHiddenProperties()));
					}
				}
			}
			// The connection is returned only after logging has finished, so an exception thrown
			// while logging also prevents the connection from being handed out.
			return conn;
		} catch (Exception e) {
			// Every failure in resolution, parsing, context creation, connection setup or logging
			// becomes a SQLException built from the message text alone. The original exception is
			// not passed on, so callers see only that message, which can be null.
			throw DriverUtil.toSQLException(e.getMessage());
		}
	}

	@Override
	public int getMajorVersion() {
		// Reported through the Driver interface; together with getMinorVersion this gives version
		// 23.0 to DriverManager and to tools.
		return 23;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// A null info becomes an empty set, so every listed property then shows its default unless
		// the URL sets it. url must be non-null, since the prefix tests below call toLowerCase on
		// it first.
		if (info == null) {
			info = new Properties();
		}

		String subLocation = "";
		// Unlike connect, there is no config branch here: a config URL matches this test and
		// leaves 'config:' at the start of subLocation, which is then resolved like any other
		// text.
		if ((url.toLowerCase().startsWith("jdbc:cdata:amazonmarketplace:")) && (url.length() > "jdbc:cdata:amazonmarketplace:".length())) {
			subLocation = url.substring("jdbc:cdata:amazonmarketplace:".length());
		} else if ((url.toLowerCase().startsWith("jdbc:amazonmarketplace:")) && (url.length() > "jdbc:amazonmarketplace:".length())) {
			subLocation = url.substring("jdbc:amazonmarketplace:".length());
		} else {
			String lurl = url.toLowerCase();
			// A matching alias URL returns at once with that alias's catalog entries. info and any
			// connection-string text after the prefix are ignored on that path.
			for (int i = 1; i < driverAliases.length; i++) {
				String alias = driverAliases[i];
				String aliasJdbcPrefix = alias + ":" + "jdbc:amazonmarketplace:";
				String aliasCDataPrefix = alias + ":" + "jdbc:cdata:amazonmarketplace:";

				if (lurl.startsWith(aliasJdbcPrefix)) {
					return buildPropertyInfo(PropertyCatalog.forAlias(alias));
				} else if (lurl.startsWith(aliasCDataPrefix)) {
					return buildPropertyInfo(PropertyCatalog.forAlias(alias));
				}
			}
		}

		Hashtable<String, String> connectionStringProps = new Hashtable<>();
		if (url != null)
		{
			// Only URLs with the short or long prefix have their connection string resolved and
			// parsed. A bare prefix still gets here with an empty subLocation. A URL with no known
			// prefix leaves the table empty, so every property reports its info value or its
			// default.
			if (url.toLowerCase().startsWith("jdbc:amazonmarketplace:") || url.toLowerCase().startsWith("jdbc:cdata:amazonmarketplace:"))
			{
				try {
					String content;
					content = DriverUtil.resolveConnectionString(subLocation);

					connectionStringProps = ConnectionStringParser.parse(content);
				} catch (Exception e) {
					// Parse and resolution failures surface the same way as in connect: a
					// SQLException built from the message only.
					throw DriverUtil.toSQLException(e.getMessage());
				}

			}
		}

		// Keys lose their spaces and are lower-cased, as the lookups below use lower-case names, so a
		// connection-string entry overrides info whatever the case of its key.
		// The placeholder's required flag, description and choices are overwritten once its name
		// is matched.
		Hashtable<String, ConnectionProperty> props = new Hashtable<>();
		// Unlike connect, underscores are kept, so 'Seller_Id' stays 'seller_id' and matches no
		// documented name. Entries that match none of the names below are never added to the
		// result list, so unknown URL keys do not appear in the returned array at all.
		for (Enumeration<String> e = connectionStringProps.keys(); e.hasMoreElements();) {
			String key = e.nextElement();
			String val = connectionStringProps.get(key).trim();
		    props.put(key.replace(" ", "").toLowerCase(), new ConnectionProperty(key, val, false, null, null));
		}
		List<ConnectionProperty> connectionProps = new ArrayList<>();
	

		// Every block below follows one pattern. The value comes from info under the lower-case
		// name, with a literal default as fallback, and the choice text is split on commas. A
		// split with only one element becomes null choices, so a property without a choice list
		// reports plain free text. Schema is required and offers two choices.
		String name = "Schema";
		String helpText = "The type of schema to use.";
		// info is read only under the lower-case key, so an entry stored as 'Schema' is not seen
		// and the default 'SellingPartner' applies. Properties.getProperty also ignores non-String
		// values, which then fall back to the default as well.
		String value = info.getProperty(name.toLowerCase(), "SellingPartner").toString();
		String[] choices = "Marketplace,SellingPartner".split(",");
		boolean required = true;
		ConnectionProperty plugProvProp = null;
		// When the URL named this property, its holder is updated in place and keeps the URL's
		// value. The info value computed just above is then ignored for this property.
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			// Otherwise a new holder is created with the info or default value. In both branches
			// exactly one holder per documented name is appended, so the result has one entry per
			// block, in block order.
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "AWSRegion";
	    helpText = "The hosting region for your Amazon Web Services.";
		value = info.getProperty(name.toLowerCase(), "NORTHERNVIRGINIA").toString();
		// The default NORTHERNVIRGINIA is one of the listed regions. Neither this method nor
		// connect checks that a supplied value is on the list; the list is offered to tools only.
		choices = "OHIO,NORTHERNVIRGINIA,NORTHERNCALIFORNIA,OREGON,CAPETOWN,HONGKONG,MUMBAI,OSAKA,SEOUL,SINGAPORE,SYDNEY,TOKYO,CENTRAL,BEIJING,NINGXIA,FRANKFURT,IRELAND,LONDON,MILAN,PARIS,STOCKHOLM,BAHRAIN,SAOPAULO,GOVCLOUDEAST,GOVCLOUDWEST".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "AWSAccessKeyId";
	    helpText = "The AWS AccessKey Id that you received when you registered for Amazon MWS.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		// Splitting an empty string on commas yields one empty element, so the length test turns
		// it into null choices: AWSAccessKeyId is reported as free text.
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Marketplace";
	    helpText = "The Marketplace region that you are registered to sell in.";
		value = info.getProperty(name.toLowerCase(), "United States").toString();
		// Required, with choices containing spaces such as 'United States'. Splitting only on
		// commas keeps those names whole. The default is the first choice and matches the default
		// in connect.
		choices = "United States,Canada,Mexico,Brazil,Spain,United Kingdom,France,Belgium,Netherlands,Germany,Italy,Sweden,Poland,Egypt,Turkey,Saudi Arabia,United Arab Emirates,India,China,Singapore,Japan,Australia".split(",");
		required = true;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "MWSAuthToken";
	    helpText = "The authorization token that you received when you registered for Amazon MWS.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		// MWSAuthToken, SellerId and AWSRoleARN are flagged required like Schema and Marketplace;
		// every other block in the list sets required to false. The flag only informs tools, and
		// connect enforces none of it.
		required = true;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "SellerId";
	    helpText = "The Seller ID that you received when you registered for Amazon MWS.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = true;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "AWSRoleARN";
	    helpText = "The Amazon Resource Name of the role to use when authenticating.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = true;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "AppId";
	    helpText = "Application Id for Selling Partner app you created.";
		// AppId, AWSSessionToken, AWSAccessKey and AWSSecretKey below all default to an empty
		// string and report no choices, so tools show empty free-text fields unless info or the
		// URL supplies values.
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "AWSSessionToken";
	    helpText = "AWS Session Token for Selling Partner app you created.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "AWSAccessKey";
	    helpText = "Your AWS access key.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "AWSSecretKey";
	    helpText = "Your AWS secret key.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "SellingPartner";
	    helpText = "Specifies the type of Selling Partner.";
		value = info.getProperty(name.toLowerCase(), "Seller").toString();
		// Two choices, Seller and Vendor, so choices stays an array; the default Seller is the
		// first of them, as in connect.
		choices = "Seller,Vendor".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "IncludeRestrictedData";
	    helpText = "Determinies if Restricted Data Tokens (RDT) should be used to retrieve Personally Identifiable Information (PII).";
		// Boolean-like properties such as this one carry no choice list, so tools see the text
		// 'false' as an ordinary string value rather than a toggle.
		value = info.getProperty(name.toLowerCase(), "false").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "UseSandbox";
	    helpText = "A boolean determining if the connection should be made to the Selling Partner sandbox account.";
		value = info.getProperty(name.toLowerCase(), "false").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "CredentialsLocation";
	    helpText = "The location of the settings file where temporary credentials are saved.";
		// The reported default is the same unexpanded %APPDATA% path text that connect stores, so
		// tools show the variable, not a resolved directory.
		value = info.getProperty(name.toLowerCase(), "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider\\CredentialsFile.txt").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "InitiateOAuth";
	    helpText = "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.";
		value = info.getProperty(name.toLowerCase(), "OFF").toString();
		// Three modes with OFF as the default. Matching is on the lower-case key 'initiateoauth'
		// as for every block.
		choices = "OFF,GETANDREFRESH,REFRESH".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthClientId";
	    helpText = "The client Id assigned when you register your application with an OAuth authorization server.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthClientSecret";
	    helpText = "The client secret assigned when you register your application with an OAuth authorization server.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthAccessToken";
	    helpText = "The access token for connecting using OAuth.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthSettingsLocation";
	    helpText = "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH . Alternatively, you can hold this location in memory by specifying a value starting with 'memory://'.";
		value = info.getProperty(name.toLowerCase(), "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider\\OAuthSettings.txt").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthClientLocation";
	    helpText = "The location of the settings file where the embedded application's OAuth credentials are saved. Alternatively, this can be held in memory by specifying a value starting with memory://.";
		value = info.getProperty(name.toLowerCase(), "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider\\OAuthClient.txt").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "CallbackURL";
	    helpText = "The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthAppStatus";
	    helpText = "Specifies whether the specified SellingPartner OAuth App is in Draft status or Published Status.";
		value = info.getProperty(name.toLowerCase(), "Published").toString();
		// Two choices, Published and Draft, with Published as the default that connect also uses.
		choices = "Published,Draft".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthVerifier";
	    helpText = "The verifier code returned from the OAuth authorization URL.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthRefreshToken";
	    helpText = "The OAuth refresh token for the corresponding OAuth access token.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthExpiresIn";
	    helpText = "The lifetime in seconds of the OAuth AccessToken.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "OAuthTokenTimestamp";
	    // The value is passed through as text; this method does not parse it as a number or check
	    // its range.
	    helpText = "The Unix epoch timestamp in milliseconds when the current Access Token was created.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "SSLServerCert";
	    helpText = "The certificate to be accepted from the server when connecting using TLS/SSL.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "FirewallType";
	    helpText = "The protocol used by a proxy-based firewall.";
		value = info.getProperty(name.toLowerCase(), "NONE").toString();
		// Four choices with NONE as the default, the same default connect stores for
		// 'firewalltype'.
		choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "FirewallServer";
	    helpText = "The name or IP address of a proxy-based firewall.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "FirewallPort";
	    helpText = "The TCP port for a proxy-based firewall.";
		// FirewallPort reports '0', and ProxyPort further down reports '80', both as strings
		// matching the defaults in connect.
		value = info.getProperty(name.toLowerCase(), "0").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "FirewallUser";
	    helpText = "The user name to use to authenticate with a proxy-based firewall.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "FirewallPassword";
	    helpText = "A password used to authenticate to a proxy-based firewall.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ProxyAutoDetect";
	    helpText = "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.";
		// Defaults to 'False' with a capital F, unlike the lower-case 'false' of most boolean-like
		// properties; the text is reported unchanged and connect uses the same spelling.
		value = info.getProperty(name.toLowerCase(), "False").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ProxyServer";
	    helpText = "The hostname or IP address of a proxy to route HTTP traffic through.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ProxyPort";
	    helpText = "The TCP port the ProxyServer proxy is running on.";
		value = info.getProperty(name.toLowerCase(), "80").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ProxyAuthScheme";
	    helpText = "The authentication type to use to authenticate to the ProxyServer proxy.";
		value = info.getProperty(name.toLowerCase(), "BASIC").toString();
		// Six choices with BASIC first and as the default; the list applies only to what tools
		// display.
		choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ProxyUser";
	    helpText = "A user name to be used to authenticate to the ProxyServer proxy.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ProxyPassword";
	    helpText = "A password to be used to authenticate to the ProxyServer proxy.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ProxySSLType";
	    helpText = "The SSL type to use when connecting to the ProxyServer proxy.";
		value = info.getProperty(name.toLowerCase(), "AUTO").toString();
		// Four choices with AUTO as the default, matching the 'proxyssltype' default in connect.
		choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ProxyExceptions";
	    helpText = "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Logfile";
	    helpText = "A filepath which designates the name and location of the log file.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Verbosity";
	    helpText = "The verbosity level that determines the amount of detail included in the log file.";
		value = info.getProperty(name.toLowerCase(), "1").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "LogModules";
	    helpText = "Core modules to be included in the log file.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "MaxLogFileSize";
	    helpText = "A string specifying the maximum size in bytes for a log file (for example, 10 MB).";
		// The default is the text '100MB', a size with a unit, while the help text says the value
		// is in bytes; the value is not interpreted here.
		value = info.getProperty(name.toLowerCase(), "100MB").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "MaxLogFileCount";
	    helpText = "A string specifying the maximum file count of log files.";
		// '-1' here and for MaxRows below are reported as strings; this method assigns no meaning
		// to the number.
		value = info.getProperty(name.toLowerCase(), "-1").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Location";
	    helpText = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
		value = info.getProperty(name.toLowerCase(), "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider\\Schema").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "BrowsableSchemas";
	    helpText = "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Tables";
	    helpText = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Views";
	    helpText = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "AutoCache";
	    helpText = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
		// AutoCache, Offline and CacheMetadata default to 'false' as text, matching the defaults
		// connect fills for the same keys.
		value = info.getProperty(name.toLowerCase(), "false").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "CacheDriver";
	    helpText = "The database driver used to cache data.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "CacheConnection";
	    helpText = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "CacheLocation";
	    helpText = "Specifies the path to the cache when caching to a file.";
		// The cache location default is the bare %APPDATA% path text without a file name, unlike
		// the settings-file defaults above, which end in a file name.
		value = info.getProperty(name.toLowerCase(), "%APPDATA%\\ExampleVendor\\AmazonMarketplace Data Provider").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "CacheTolerance";
	    helpText = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
		value = info.getProperty(name.toLowerCase(), "600").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Offline";
	    helpText = "Use offline mode to get the data from the cache instead of the live source.";
		value = info.getProperty(name.toLowerCase(), "false").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "CacheMetadata";
	    helpText = "This property determines whether or not to cache the table metadata to a file store.";
		value = info.getProperty(name.toLowerCase(), "false").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "BatchSize";
	    helpText = "The maximum size of each batch operation to submit.";
		// BatchSize and ConnectionLifeTime both report '0', the same string defaults connect
		// stores.
		value = info.getProperty(name.toLowerCase(), "0").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ConnectionLifeTime";
	    helpText = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
		value = info.getProperty(name.toLowerCase(), "0").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ConnectOnOpen";
	    helpText = "This property specifies whether to connect to the Amazon Marketplace when the connection is opened.";
		value = info.getProperty(name.toLowerCase(), "false").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "IncludeReports";
	    helpText = "Set this connection property to true to expose already created reports as views, this property is avaible for both schemes (Marketplace and SellingPartner).";
		value = info.getProperty(name.toLowerCase(), "false").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "MaxRows";
	    helpText = "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.";
		// '-1' is the default here, the same text connect stores for 'maxrows'.
		value = info.getProperty(name.toLowerCase(), "-1").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Other";
	    helpText = "These hidden properties are used only in specific use cases.";
		// Other is listed like any plain property here. Only connect gives it special handling,
		// where maskOther runs on its value before logging.
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "PoolIdleTimeout";
	    helpText = "The allowed idle time for a connection before it is closed.";
		value = info.getProperty(name.toLowerCase(), "60").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "PoolMaxSize";
	    helpText = "The maximum connections in the pool.";
		// PoolMaxSize '100' and PoolMinSize '1' are independent strings; neither here nor in
		// connect is the minimum checked against the maximum.
		value = info.getProperty(name.toLowerCase(), "100").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "PoolMinSize";
	    helpText = "The minimum number of connections in the pool.";
		value = info.getProperty(name.toLowerCase(), "1").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "PoolWaitTime";
	    helpText = "The max seconds to wait for an available connection.";
		value = info.getProperty(name.toLowerCase(), "60").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ProcedurePooling";
	    helpText = "Whether or not to get feed results after an execution of a stored procedure.";
		value = info.getProperty(name.toLowerCase(), "true").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "PseudoColumns";
	    helpText = "This property indicates whether or not to include pseudo columns as columns to the table.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Readonly";
	    helpText = "You can use this property to enforce read-only access to Amazon Marketplace from the provider.";
		value = info.getProperty(name.toLowerCase(), "false").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "ReportTypes";
	    helpText = "Set this connection property to one or more report types to filter reports.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "RowScanDepth";
	    helpText = "The maximum number of rows to scan to look for the columns datatype in a report.";
		value = info.getProperty(name.toLowerCase(), "100").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "RTK";
	    helpText = "The runtime key used for licensing.";
		// Only info or the URL can supply this value. The key stored by setRTK is not consulted
		// here, so tools may see an empty RTK even when connect would inject the shared key.
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "Timeout";
	    helpText = "The value in seconds until the timeout error is thrown, canceling the operation.";
		value = info.getProperty(name.toLowerCase(), "60").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "TypeDetectionScheme";
	    helpText = "Specifies how to determine the data types of columns when selecting from Reports.";
		value = info.getProperty(name.toLowerCase(), "RowScan").toString();
		// Two choices, None and RowScan, with RowScan as the default; RowScanDepth above reports
		// '100' alongside it.
		choices = "None,RowScan".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "UseConnectionPooling";
	    helpText = "This property enables connection pooling.";
		// UseConnectionPooling and UseSimpleNames default to 'False' with a capital F, matching
		// the spelling connect stores for the same keys.
		value = info.getProperty(name.toLowerCase(), "False").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "UserDefinedViews";
	    helpText = "A filepath pointing to the JSON configuration file containing your custom views.";
		value = info.getProperty(name.toLowerCase(), "").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		name = "UseSimpleNames";
	    helpText = "Boolean determining if simple names should be used for tables and columns.";
		value = info.getProperty(name.toLowerCase(), "False").toString();
		choices = "".split(",");
		required = false;
		plugProvProp = null;
		if (props.containsKey(name.toLowerCase())) {
			plugProvProp = props.get(name.toLowerCase());
			plugProvProp.description = helpText;
			plugProvProp.name = name;
			plugProvProp.required = required;
			plugProvProp.choices = choices.length == 1 ? null : choices;
		} else {
			plugProvProp = new ConnectionProperty(name, value, required, helpText, choices.length == 1 ? null : choices);
		}
		connectionProps.add(plugProvProp);

		List<DriverPropertyInfo> infoList = new ArrayList<>();
		// Holders are converted in list order, so tools receive the properties in the order of the
		// blocks above.
		for (int i = 0; i < connectionProps.size(); i++) {
			ConnectionProperty cp = connectionProps.get(i);
			String pname = cp.name;
			// A name equal to 'user' or 'password' in any case would gain a trailing space. No
			// block above uses either name, so every name passes through unchanged as the list
			// stands.
			if (pname.equalsIgnoreCase("user")) {
				pname = pname + " ";
			} else if (pname.equalsIgnoreCase("password")) {
				pname = pname + " ";
			}
			infoList.add(createPropertyInfo(pname, cp.value, cp.required, cp.description, cp.choices));
		}
		// Passing a zero-length array makes toArray allocate a DriverPropertyInfo array of the
		// right size.
		return infoList.toArray(new DriverPropertyInfo[0]);
	}

	/**
	 * Reads catalog rows until next returns false. Field 0 is the name, 3 the value, 5 the
	 * description and 6 the required flag, which is true only for 'true' in any case. Field 4 is
	 * split into choices only when it holds a comma, so 'A,B' gives two choices while 'A' or an
	 * empty string gives null. The cursor passed in is used up.
	 */
	private DriverPropertyInfo[] buildPropertyInfo(PropertyCursor catalog)
	{
		List<DriverPropertyInfo> infoList = new ArrayList<>();
		while (catalog.next()) {
			String choice = catalog.get(4);
			infoList.add(createPropertyInfo(catalog.get(0), catalog.get(3), catalog.get(6).equalsIgnoreCase("true"),
					catalog.get(5), (choice.indexOf(",") > -1) ? choice.split(",") : null));
		}

		return infoList.toArray(new DriverPropertyInfo[infoList.size()]);
	}

	/**
	 * Copies one normalized key from props into the table, storing it under key, not under
	 * propertyName. Examples: 'usesandbox'='true' in props stores 'true'; an absent key with
	 * default 'false' stores 'false'; an absent key with a null default stores nothing, leaving
	 * the table without that key.
	 */
	private static void putPropertyOrDefault(Hashtable<String, Object> hashTable, String propertyName, Properties props, String key, String defaultValue) {
		Object value = props.get(key);
		// 'customizedlog' is handled separately: when present, its value object is copied
		// unchanged, without toString; when absent, nothing is stored, whatever default was
		// passed.
		if (TextUtil.equalsIgnoreCase("CustomizedLog", key)) {
			if (props.containsKey(key)) {
				hashTable.put(key, value);
			}
		} else {
			// An InputStream is kept as the object so it reaches the context intact; toString
			// would replace it with a description of the stream. A missing key gives null, which
			// is not an InputStream, so it falls through to the branch below.
			if (value instanceof InputStream) {
				hashTable.put(key, value);
			} else {
				// containsKey is tested before toString, so an absent key never reaches the call.
				// Properties cannot hold null values, so a present key always has an object to
				// convert.
				if (props.containsKey(key))
					hashTable.put(key, value.toString());
				else if (defaultValue != null)
					hashTable.put(key, defaultValue);
			}
		}
	}

	/**
	 * Same conversion as putPropertyOrDefault but with no default: a stream stays an object, and
	 * anything else becomes its string form. object must be non-null; connect passes the value it
	 * has just stored in newProps, which a Properties table cannot hold as null.
	 */
	private static void putValue(Hashtable<String, Object> hashTable, String mappedKey, Object object) {
		if (object instanceof InputStream) {
			hashTable.put(mappedKey, object);
		}
		else {
			hashTable.put(mappedKey, object.toString());
		}
	}

	/**
	 * DriverPropertyInfo is created with a null value and then filled field by field. A null value
	 * stays null rather than becoming the text 'null', and a null choices array marks a free-text
	 * property.
	 */
	private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
		DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
		dpi.value = (value != null) ? value.toString() : null;
		dpi.required = required;
		dpi.description = description;
		dpi.choices = choices;
		return dpi;
	}

	@Override
	public boolean jdbcCompliant() {
		// Returning false tells JDBC tools that the driver does not claim full JDBC compliance.
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Builds a product-information table from ProductInfo for the given edition, compared ignoring
	 * case. 'sync' adds the preferred cache options from ConfigDefaults and two sync entries.
	 * 'cloudhub', 'enterprisehub' and 'sync' leave out License, while any other edition, null
	 * included, gets it. Hashtable rejects null values, so any ProductInfo.get that returns null
	 * makes put throw.
	 */
	public static Hashtable getInformation(String edition) {
		Hashtable<String, Object> info = new Hashtable<>();
		info.put("Product", ProductInfo.get("Product"));
		info.put("Version", ProductInfo.get("Version"));
		info.put("Datasource", ProductInfo.get("Datasource"));
		info.put("NodeId", ProductInfo.get("NodeId"));
		info.put("HelpURL", ProductInfo.get("HelpURL"));
		info.put("SKU", ProductInfo.get("SKU"));
		info.put("Location", ProductInfo.get("Location"));
		info.put("Environment", ProductInfo.get("Environment"));
		info.put("EnterpriseHubVersion", ProductInfo.get("EnterpriseHubVersion"));
		info.put("AppCfg", ProductInfo.get("AppCfg"));
		info.put("MarketingCategory", ProductInfo.get("MarketingCategory"));
		info.put("RealDB", ProductInfo.get("RealDB"));
		// Example: for 'SYNC' the table holds the twelve common entries, the cache options and
		// both sync entries, and no License entry; for 'standard' it holds the twelve common
		// entries plus License.
		if ("sync".equalsIgnoreCase(edition)) {
			info.put(ConfigOption.PreferredCacheOptions.toString(), ConfigDefaults.instance.get(ConfigOption.PreferredCacheOptions));
			info.put("DataSyncVersion", ProductInfo.get("DataSyncVersion"));
			info.put("DataSyncCategory", ProductInfo.get("DataSyncCategory"));
		}
		if (!("cloudhub".equalsIgnoreCase(edition) || "enterprisehub".equalsIgnoreCase(edition)
				|| "sync".equalsIgnoreCase(edition))) {
			info.put("License", ProductInfo.get("License"));
		}
		return info;
	}

	/**
	 * The alias names the catalog that PropertyCatalog.forAlias opens. Without withPrompt
	 * only basic catalog entries are returned; with it, all of them.
	 */
	public static List<String[]> getPropertyInfo(String alias, boolean withPrompt) {
		// Rows are returned in cursor order, each as its own array sized PropertyCursor.FIELDS.
		// Each call opens a fresh cursor through forAlias, so repeated calls do not share a
		// cursor.
		List<String[]> metaInfo = new ArrayList<>();

		PropertyCursor catalog = PropertyCatalog.forAlias(alias);
		while (catalog.next()) {
			// Without withPrompt, rows whose isBasic is false are skipped before any field is
			// read; with it, every row is copied.
			if ((!withPrompt) && (!catalog.isBasic())) {
				continue;
			}

			String[] info = new String[PropertyCursor.FIELDS];

			// Fields 0 to 17 are copied one by one. Elsewhere in this class, 0 is read as the
			// name, 3 as the default, 4 as the choices, 5 as the description and 6 as the required
			// flag.
			info[0] = catalog.get(0);
			info[1] = catalog.get(1);
			info[2] = catalog.get(2);
			info[3] = catalog.get(3);
			info[4] = catalog.get(4);
			info[5] = catalog.get(5);
			info[6] = catalog.get(6);
			info[7] = catalog.get(7);
			info[8] = catalog.get(8);
			info[9] = catalog.get(9);
			info[10] = catalog.get(10);
			info[11] = catalog.get(11);
			info[12] = catalog.get(12);
			info[13] = catalog.get(13);
			info[14] = catalog.get(14);
			info[15] = catalog.get(15);
			info[16] = catalog.get(16);
			info[17] = catalog.get(17);

			metaInfo.add(info);
		}
		return metaInfo;
	}

	/**
	 * Mutable holder used only inside getPropertyInfo. Its fields are public so the blocks there
	 * can overwrite the name, description, required flag and choices of an entry created from the
	 * URL. As a non-static inner class, each instance also keeps a reference to the driver
	 * instance that created it.
	 */
	class ConnectionProperty {
		public String name;
		public String value;
		public boolean required;
		public String description;
		/**
		 * Null means free text. In the documented blocks a non-null array always has at least two
		 * entries, because single-element splits are turned into null.
		 */
		public String[] choices;

		public ConnectionProperty(String name, String value, boolean required, String description, String[] choices)
		{
			this.name = name;
			this.value = value;
			this.required = required;
			this.description = description;
			this.choices = choices;
		}
	}
}
