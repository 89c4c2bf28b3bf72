package jvc.util.db.page;

import jvc.util.AppUtils;
import jvc.util.LogUtils;

/**
 * A new pager of the class named, given whole or as a class of this package (e.g. MySQLPage);
 * empty means AppUtils.DefaultDBPage, and CommonPage when that is empty or cannot be made.
 */
public class PageFactory {
	public static DBPage getInstance(String pageClass) {
		String name = pageClass == null || pageClass.length() == 0 ? AppUtils.DefaultDBPage : pageClass;
		if (name == null || name.length() == 0) return new CommonPage();
		try {
			return (DBPage) Class.forName(name.contains(".") ? name : "jvc.util.db.page." + name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			LogUtils.error("page class " + name + ": " + e);
			return new CommonPage();
		}
	}
}
