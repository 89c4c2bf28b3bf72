package jvc.util.db;

import java.sql.Connection;

/**
 * Connection pools by database name (alias).
 */
public abstract class BaseDBPool {
	public abstract void init();

	/** Null when no connection can be had. */
	public abstract Connection getConn(String dataBaseName);

	public abstract int getUsedConnection(String dataBaseName);

	public abstract int getFreeConnection(String dataBaseName);

	public abstract int getMaxConnection(String dataBaseName);

	/** How long, in seconds, a connection may be held. */
	public abstract int getTimeout(String dataBaseName);

	/** Hands the connection back to its pool. */
	public abstract void close(String dataBaseName, Connection conn);

	/** Drops a connection that must not go back to the pool. */
	public abstract void abort(String dataBaseName, Connection conn);
}
