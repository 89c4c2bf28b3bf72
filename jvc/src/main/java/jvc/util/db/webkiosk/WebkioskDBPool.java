package jvc.util.db.webkiosk;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;

/**
 * Pools by alias, from the proxool-style keys of db.properties (the same file DruidDBPool reads):
 * jdbc-N.proxool.alias, .proxool.driver-class, .proxool.driver-url (%apppath% stands for
 * AppPath), .user, .password, .proxool.maximum-connection-count and .proxool.maximum-active-time
 * (ms a connection may be held; 60 s when absent).
 */
public class WebkioskDBPool {
	private static final Map<String, DBconn> POOLS = new ConcurrentHashMap<String, DBconn>();

	public static void configure(String file) throws Exception {
		Properties all = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			all.load(in);
		}
		for (String key : all.stringPropertyNames()) {
			if (!key.startsWith("jdbc") || !key.endsWith(".proxool.alias")) continue;
			String tag = key.substring(0, key.indexOf('.') + 1);
			String driver = all.getProperty(tag + "proxool.driver-class");
			if (driver != null) Class.forName(driver);
			String url = all.getProperty(tag + "proxool.driver-url", "").replace("%apppath%", String.valueOf(AppUtils.AppPath));
			long activeTime = StringUtils.toLong(all.getProperty(tag + "proxool.maximum-active-time"), 60000);
			POOLS.put(all.getProperty(key), new DBconn(url, all.getProperty(tag + "user"), all.getProperty(tag + "password"),
					StringUtils.toInt(all.getProperty(tag + "proxool.maximum-connection-count")), (int) (activeTime / 1000)));
			LogUtils.info("add pool " + all.getProperty(key));
		}
	}

	/** Null for an unknown alias. */
	public static DBconn getConn(String alias) {
		return alias == null ? null : POOLS.get(alias);
	}
}
