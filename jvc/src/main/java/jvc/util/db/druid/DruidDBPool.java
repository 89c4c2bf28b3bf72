/*
 * Builds and holds named Druid connection pools from proxool-style properties. configure(filename)
 * loads the file once into the static properties field. configure(Properties) then groups the
 * jdbc-prefixed keys by their prefix, maps each group's proxool settings onto Druid settings, and
 * stores the resulting DruidDataSource under its proxool.alias in DBPOOL. getConn serves lookups
 * by that alias and returns null for an unknown one.
 */
package jvc.util.db.druid;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;

public class DruidDBPool {
	public static final String PREFIX = "jdbc";
	private static final String DOT = ".";
	private static final String EXAMPLE_FORMAT = PREFIX + "*" + DOT + "*";
	/**
	 * Keyed by proxool.alias, not by the property prefix; a later group with the same alias
	 * replaces the earlier entry.
	 */
	private static Map<String,DruidDataSource> DBPOOL = new ConcurrentHashMap<String,DruidDataSource>();

	public static void configure(String filename) throws Exception {
		try {
			// The file is read only on the first call. Later calls reuse the cached properties and
			// ignore filename, but still rebuild every pool from them.
			if(properties==null) {
				properties = new Properties();
				FileInputStream in = new FileInputStream(filename);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			}				
		} catch (IOException e) {
			// The IOException is replaced by a plain Exception that carries only the file name.
			throw new Exception("Couldn't load property file " + filename);
		}
		configure(properties);
	}
	public synchronized static DruidDataSource getConn(String dataBaseName) {
		return DBPOOL.get(dataBaseName);
	}
	/**
	 * Configures Druid pools from proxool-style properties.
	 *
	 * @param properties The properties for the pools to be configured
	 *
	 * @throws Exception
	 *          if anything goes wrong
	 */
	public synchronized static void configure(Properties properties) throws Exception {
		// Create properties for each pool, add them to a map
		// keyed by the property prefix
		Map<String, Properties> propertiesMap = new HashMap<String, Properties>();
		Iterator<Object> allPropertyKeysIterator = properties.keySet().iterator();
		while (allPropertyKeysIterator.hasNext()) {
			String key = (String) allPropertyKeysIterator.next();
			String value = properties.getProperty(key);
			// E.g. key "jdbc-0.proxool.alias" gives tag "jdbc-0" and name "proxool.alias". The
			// split is at the first dot, so later dots stay in the name. Keys not starting with
			// jdbc are ignored.
			if (key.startsWith(PREFIX)) {
				int dotIndex = key.indexOf(DOT);
				if (dotIndex == -1) {
					// A jdbc key without any dot aborts the whole configure call before any pool
					// is created.
					throw new Exception("Property " + key + " must be of the format " + EXAMPLE_FORMAT);
				}

				String tag = key.substring(0, dotIndex);
				String name = key.substring(dotIndex + 1);
				Properties proxoolProperties = propertiesMap.get(tag);
				if (proxoolProperties == null) {
					proxoolProperties = new Properties();
					propertiesMap.put(tag, proxoolProperties);
				}
				proxoolProperties.put(name, value);
			}
		}

		Iterator<String> tags = propertiesMap.keySet().iterator();
		while (tags.hasNext()) {
			Properties proxoolProperties = propertiesMap.get(tags.next());
			String driverClass =  proxoolProperties.getProperty("proxool.driver-class");
			String durl=proxoolProperties.getProperty("proxool.driver-url");
			String driverUrl;
			if (durl == null) {
				driverUrl="";
			}
			else {
				// 修改数据库地址为绝对路径
				driverUrl = durl.replaceAll("%apppath%", AppUtils.AppPath);
			}
			// Only a missing proxool.driver-class can trigger this, since driverUrl has already
			// become an empty string when absent. The driver class is checked but not passed to
			// Druid.
			if (driverClass == null || driverUrl == null) {
				throw new Exception("You must define the proxool.driver-class and the DRIVER_URL_PROPERTY.");
			}
			String alias = proxoolProperties.getProperty("proxool.alias");		
			// Every value put here must be non-null, because Properties, being a Hashtable, throws
			// NullPointerException on a null value. So user, password,
			// proxool.maximum-connection-count and proxool.maximum-active-time must be present in
			// each group.
			Properties p = new Properties();
		    p.put("url",driverUrl);
		    p.put("username",proxoolProperties.getProperty("user"));
		    p.put("password", proxoolProperties.getProperty("password"));
		    p.put("initialSize", "0");
		    p.put("maxActive", proxoolProperties.getProperty("proxool.maximum-connection-count"));
		    p.put("maxWait", "6000");
		    p.put("timeBetweenEvictionRunsMillis", "60000");
		    // The same maximum-active-time value serves as the idle eviction age here and, divided
		    // by 100, as the abandoned-connection timeout below.
		    p.put("minEvictableIdleTimeMillis", proxoolProperties.getProperty("proxool.maximum-active-time"));
		    p.put("validationQuery", "select 1");
		    p.put("testWhileIdle", "true");
		    p.put("testOnBorrow", "false");
		    p.put("testOnReturn", "false");
		    p.put("removeAbandoned", "true");
		    // E.g. maximum-active-time 300000 gives a removeAbandonedTimeout of 3000, which
		    // DruidDB.getTimeout later reports.
		    p.put("removeAbandonedTimeout", String.valueOf(StringUtils.toInt(proxoolProperties.getProperty("proxool.maximum-active-time"))/100));
		    p.put("logAbandoned", "true");
		    p.put("filters", "stat");
		    DruidDataSource dataSource = (DruidDataSource) DruidDataSourceFactory.createDataSource(p);		
			LogUtils.info("add pool "+alias);
			// ConcurrentHashMap rejects a null key, so a group without proxool.alias ends
			// configure with a NullPointerException; groups handled before it keep their pools.
			DBPOOL.put(alias, dataSource);
		}
	}

	public int getTimeout(String alias) {
		return 0;
	}


	/**
	 * Cache filled by configure(String); once non-null, no file is read again.
	 */
	public static Properties properties = null;

	public static void main(String[] args) throws Exception {
		System.out.println(DBUtils.getInt("select count(*) from NetBarInfo"));
	}
}
