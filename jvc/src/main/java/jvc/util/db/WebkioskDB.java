/*
 * Adapts WebkioskDBPool to BaseDBPool. init loads pool settings from config/db.properties under
 * AppUtils.AppPath, and each other method looks up the named pool on every call to lend, return or
 * abort a connection or report its figures. An unknown pool gives a null connection, -1 for the
 * counts and 60 for the timeout, and close and abort then do nothing.
 */
package jvc.util.db;

import java.sql.Connection;

import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.db.webkiosk.DBconn;
import jvc.util.db.webkiosk.WebkioskDBPool;

public class WebkioskDB extends  BaseDBPool {

	/**
	 * 初始化数据源
	 */ 
	public void init() {

		try {
			LogUtils.info("loadding database config："+AppUtils.AppPath+"/config/db.properties");
			// The file is read only when AppUtils.isCheck is true; otherwise only a message is
			// logged.
			if (AppUtils.isCheck)
				WebkioskDBPool.configure(AppUtils.AppPath+"/config/db.properties");
			else
				LogUtils.info("loadding database config："+AppUtils.AppPath+"/config/db.properties error");
		} catch (Exception e) {

			LogUtils.fatal(e);
		}
	}

	/**
	 * Returns null when no pool has that name or the lookup fails; a failure is logged as fatal.
	 */
	public synchronized Connection getConn(String dataBaseName) {
		Connection connection = null;

		try {
			DBconn con = WebkioskDBPool.getConn(dataBaseName);

			if (con != null)
				connection = con.getConnection();
	
		} catch (Exception e) {
			LogUtils.fatal(e);
		}

		return connection;
	}
	public synchronized int getUsedConnection(String dataBaseName) {
		
		DBconn dbconn = WebkioskDBPool.getConn(dataBaseName);
		
		// -1 marks an unknown pool, which keeps it apart from a real count of zero.
		return dbconn==null ? -1: dbconn.getUsedConnection();
	}
	public synchronized int getFreeConnection(String dataBaseName) {
		
		DBconn dbconn = WebkioskDBPool.getConn(dataBaseName);
		
		return dbconn==null ? -1: dbconn.getFreeConnection();
	}
	/**
	 * Unlike the counters above, this method and getTimeout are not synchronized.
	 */
	public int getMaxConnection(String dataBaseName) {
		DBconn dbconn = WebkioskDBPool.getConn(dataBaseName);
		
		return dbconn==null ? -1: dbconn.getMaxConnection();
	}
    public int getTimeout(String dataBaseName) {
		DBconn dbconn = WebkioskDBPool.getConn(dataBaseName);
		
		// 60 is returned as the timeout when no pool has that name.
		return dbconn==null ? 60: dbconn.getTimeout();
	}

	/**
	 * Hands the connection back to its pool; errors are logged and not rethrown.
	 */
	public synchronized void close(String dataBaseName,Connection conn) {
		try {
			DBconn dbconn = WebkioskDBPool.getConn(dataBaseName);

			if(dbconn!=null)
				dbconn.freeConnection(conn);
		} catch (Exception e) {
			LogUtils.error(e);
		}
	}

	/*
	 * abort connection
	 */
	public synchronized void abort(String dataBaseName, Connection conn) {
		// Uses abortConnection instead of freeConnection; with no pool of that name, the
		// connection is left untouched.
		try {

			DBconn dbconn = WebkioskDBPool.getConn(dataBaseName);

			if(dbconn!=null)
				dbconn.abortConnection(conn);
		} catch (Exception e) {

			LogUtils.error(e);
		}
	}

	
}
