package jvc.util.db;

import jvc.util.AppUtils;
import jvc.util.LogUtils;

/**
 * The one pool: the class the setting jvc.db.pool names, DruidDB by default (WebkioskDB is the
 * other).
 */
public class DBPoolFactory {
	private static BaseDBPool instance;

	public static synchronized BaseDBPool getInstance() {
		if (instance == null) {
			String name = AppUtils.getProperty("jvc.db.pool");
			try {
				instance = (BaseDBPool) Class.forName(name == null ? "jvc.util.db.druid.DruidDB" : name).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				LogUtils.fatal("jvc.db.pool=" + name, e);
				instance = new jvc.util.db.druid.DruidDB();
			}
		}
		return instance;
	}
}
