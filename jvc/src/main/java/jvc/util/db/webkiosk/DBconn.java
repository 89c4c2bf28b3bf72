package jvc.util.db.webkiosk;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

/**
 * One database's pool: idle connections are reused, and at most max are open at once.
 */
public class DBconn {
	private final String url;
	private final String user;
	private final String password;
	private final int max;
	private final int timeout;
	private final LinkedList<Connection> free = new LinkedList<Connection>();
	private int used;

	/** timeout: seconds a connection may be held. */
	public DBconn(String url, String user, String password, int max, int timeout) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.max = max;
		this.timeout = timeout;
	}

	/** An idle connection that still works, or a new one; an SQLException when max are in use. */
	public synchronized Connection getConnection() throws SQLException {
		while (!free.isEmpty()) {
			Connection c = free.removeFirst();
			if (c.isValid(2)) {
				used++;
				return c;
			}
			c.close();
		}
		if (max > 0 && used >= max) throw new SQLException("all " + max + " connections of " + url + " are in use");
		Connection c = DriverManager.getConnection(url, user, password);
		used++;
		return c;
	}

	public synchronized void freeConnection(Connection conn) {
		if (conn == null) return;
		used--;
		free.addLast(conn);
	}

	public synchronized void abortConnection(Connection conn) {
		if (conn == null) return;
		used--;
		try {
			conn.close();
		} catch (SQLException e) {
			// closed already
		}
	}

	public synchronized int getUsedConnection() {
		return used;
	}

	public synchronized int getFreeConnection() {
		return free.size();
	}

	public int getMaxConnection() {
		return max;
	}

	public int getTimeout() {
		return timeout;
	}
}
