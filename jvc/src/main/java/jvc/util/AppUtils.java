package jvc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Application settings. AppPath is the WEB-INF folder, set by the listeners (or by the system
 * property jvc.apppath for command-line use); reset() loads AppPath/config/jvc.properties into
 * Psys. isCheck tells whether that configuration was found, and the DB pools start only then.
 */
public class AppUtils {
	public static String AppPath = System.getProperty("jvc.apppath");
	public static String WebPath;
	public static String ProjectName;
	public static String DefaultDBPage = "";
	public static boolean Debug;
	public static boolean isCheck;
	public static boolean isUTF8 = true;
	public static final Properties Psys = new Properties();

	static {
		if (AppPath != null) reset();
	}

	public static synchronized void reset() {
		Psys.clear();
		isCheck = false;
		if (AppPath != null) {
			AppPath = AppPath.replace('\\', '/');
			WebPath = AppPath.contains("/") ? AppPath.substring(0, AppPath.lastIndexOf('/')) : ".";
			File f = new File(AppPath + "/config/jvc.properties");
			try (InputStream in = new FileInputStream(f)) {
				Psys.load(in);
				isCheck = true;
			} catch (Exception e) {
				System.out.println("jvc config not found: " + f);
			}
		}
		ProjectName = getProperty("jvc.ProjectName");
		DefaultDBPage = getString("jvc.DefaultDBPage");
		Debug = getBoolean("jvc.Debug");
		isUTF8 = !"false".equalsIgnoreCase(getProperty("jvc.isUTF8"));
	}

	public static String getProperty(String key) {
		return Psys.getProperty(key);
	}

	public static String getString(String key) {
		return Psys.getProperty(key, "");
	}

	public static int getInt(String key) {
		return StringUtils.toInt(getProperty(key));
	}

	public static int getPropertyInt(String key) {
		return getInt(key);
	}

	public static long getPropertyLong(String key, long defaultValue) {
		return StringUtils.toLong(getProperty(key), defaultValue);
	}

	public static boolean getBoolean(String key) {
		return "true".equalsIgnoreCase(getProperty(key));
	}
}
