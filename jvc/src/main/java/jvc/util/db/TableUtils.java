package jvc.util.db;

import java.sql.Connection;
import java.sql.ResultSet;

import jvc.util.LogUtils;

public class TableUtils {
	/** Whether the database of mydb has a table of that name; false when it cannot tell. */
	public static boolean isExsitTable(MyDB mydb, String tableName) {
		try {
			Connection conn = mydb.getConn();
			try (ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), null, tableName, null)) {
				return rs.next();
			}
		} catch (Exception e) {
			LogUtils.error(e);
			return false;
		}
	}
}
