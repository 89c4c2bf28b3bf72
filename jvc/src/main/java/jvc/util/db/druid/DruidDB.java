/*
 * Adapts the Druid pools held by DruidDBPool to the BaseDBPool interface. init builds them from
 * config/db.properties under AppUtils.AppPath, and the connection and count methods look a pool up
 * by the alias passed as dataBaseName. A lookup that finds no pool gives null or -1 instead of
 * throwing.
 */
package jvc.util.db.druid;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;

import java.sql.Connection;

import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.db.BaseDBPool;

public class DruidDB extends BaseDBPool {
	@Override
	public void init() {
		try {
			LogUtils.info("loadding database config："+AppUtils.AppPath+"/config/db.properties");
			// Pools are built only when AppUtils.isCheck is set; otherwise only a message is
			// logged and the pool map is left as it was.
			if(AppUtils.isCheck) {
				DruidDBPool.configure(AppUtils.AppPath+"/config/db.properties");	
			}
			else
				LogUtils.info("loadding database config："+AppUtils.AppPath+"/config/db.properties error");	
		} catch (Exception e) {
			// Failures are logged, not rethrown, so a bad config leaves the app running with
			// whichever pools were added before the failure.
			LogUtils.fatal(e);
		}
	}
	
	@Override
	public synchronized Connection getConn(String dataBaseName) {
		try { 
			DruidPooledConnection conn = null;
			DruidDataSource pool = DruidDBPool.getConn(dataBaseName);
			if (pool != null) {				
				conn=pool.getConnection();	
			}
			// conn stays null when no pool has this alias.
			return conn;
		} catch (Exception e)
		{
			LogUtils.fatal(e);
			return null;
		}
	}
	
	@Override
	public synchronized int getUsedConnection(String dataBaseName) {
		int count = -1;
		DruidDataSource pool = DruidDBPool.getConn(dataBaseName);
		if (pool != null) {
			count = pool.getActiveCount();
		}		
		return count;
	}
	
	@Override
	public synchronized int getFreeConnection(String dataBaseName) {
		int count = -1;
		DruidDataSource pool = DruidDBPool.getConn(dataBaseName);
		if (pool != null) {
			count = pool.getPoolingCount();
		}		
		return count;
	}

	@Override
	public int getMaxConnection(String dataBaseName) {
		int count = -1;
		DruidDataSource pool = DruidDBPool.getConn(dataBaseName);
		if (pool != null) {
			count = pool.getMaxActive();
		}		
		return count;
	}

	@Override
	public int getTimeout(String dataBaseName) {
		int count = 60;
		DruidDataSource pool = DruidDBPool.getConn(dataBaseName);
		if (pool != null) {
			// DruidDBPool sets this to the proxool maximum-active-time divided by 100; 60 comes
			// back only when the alias is unknown.
			count = pool.getRemoveAbandonedTimeout();
		}		
		return count;
	}
	@Override
	public synchronized void close(String dataBaseName, Connection conn) {
		if (conn != null) {
			try {
				// Closing a Druid pooled connection hands it back to its pool rather than ending
				// the physical connection.
				conn.close();
			} catch (Exception e) {
				LogUtils.error(e);
			}
		}
	}
	@Override
	public synchronized void abort(String dataBaseName, Connection conn) {
		try {
			conn.close();	
		} catch (Exception e) {
			LogUtils.error(e);
		}
		
	}
	
	
	
}
