/*
 * Wraps one JDBC connection taken from a shared pool and tracks every live wrapper in the static
 * poolMap, keyed by a GUID. Each entry records the calling stack, database name, registration time
 * and the SQL issued so far. Registering a new wrapper first aborts any entry held longer than its
 * timeout. Most operations call check() first, which takes a connection from the pool when none is
 * held. prepareStatement() sets the current PreparedStatement; the setX methods bind to it;
 * executeQuery()/executeUpdate() run it. close() rolls back an open transaction, closes tracked
 * statements and hands the connection back to the pool.
 */
package jvc.util.db;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import jvc.module.JObject;
import jvc.util.AppUtils;
import jvc.util.CacheUtils;
import jvc.util.LogUtils;
import jvc.util.RecordSetUtils;
import jvc.util.StringUtils;

public class MyDB {
    /**
     * Shared by all instances: the first initConnection() that finds it false calls dbpool.init();
     * reset() clears it so the next acquisition initializes the pool again.
     */
    private static boolean IsInited = false;
    private static final BaseDBPool dbpool = DBPoolFactory.getInstance();
    /**
     * Registry of live wrappers, keyed by id; each JObject holds the keys id, db, stackTrace,
     * databaseName, time and sql, as written in setPool().
     */
    public static final Map<String, JObject> poolMap = new ConcurrentHashMap<java.lang.String, JObject>();
    /**
     * Reset when a pooled connection is obtained; close() subtracts it from the current time to
     * measure how long the connection was held.
     */
    private long beginTime = System.currentTimeMillis();
    /**
     * Current plain statement: executeQuery() and doBatch() replace it, and executeQueryFirst()
     * reuses it when present.
     */
    private Statement stmt = null;
    String databaseName = "defaultdb";
    private PreparedStatement prepstmt = null;
    /**
     * True once this instance has acquired and registered a connection; close(boolean) releases
     * only when it is true and then clears it, so the next check() acquires again.
     */
    private boolean created = false;
    /**
     * Read from connection metadata; toFirstSql() matches substrings of it, and replaceSql()
     * compares it exactly with "Phoenix".
     */
    private String DatabaseProductName = "";
    /**
     * Log of issued SQL, each piece followed by ';'. Appending stops once the length exceeds 300,
     * so the text can pass 300 by one statement.
     */
    private StringBuffer sbSql = new StringBuffer("");
    /**
     * Set by the first release in close(boolean), so the slow-connection log is written at most
     * once.
     */
    private boolean isClosed = false;
    private long startTime = System.currentTimeMillis();
    private String stackTrace = null;
    private String id;
    /**
     * Every Statement made by executeQuery() is kept here so closeStmt() and cancleStmt() can
     * reach it after stmt is replaced.
     */
    private List<Statement> listStmt;
    /**
     * Every PreparedStatement made by prepareStatement() is kept here, including ones later
     * replaced as prepstmt.
     */
    private List<PreparedStatement> listPreparedStatement;
    /**
     * Set by beginTrans() and cleared only by commit(); close() rolls back while it is set.
     */
    private boolean isTrans;
    /**
     * Seconds. It defaults to 60 and is replaced in initConnection(); setPool() multiplies it by
     * 1000 when judging expiry.
     */
    private int timeout;
    public Connection conn;

    /**
     * Acquires a connection for "defaultdb" and registers with the caller's stack.
     */
    public MyDB() {
        id = StringUtils.getGUID();
        listStmt = new ArrayList<Statement>();
        listPreparedStatement = new ArrayList<PreparedStatement>();
        isTrans = false;
        timeout = 60;
        created = true;
        initConnection();
        setPool(id, printStackTrace().toString());

    }

    /**
     * Like the default constructor, but for the named database; initConnection() falls back to
     * "defaultdb" for null or empty names.
     */
    public MyDB(String dbName) {
        id = StringUtils.getGUID();
        listStmt = new ArrayList<Statement>();
        listPreparedStatement = new ArrayList<PreparedStatement>();
        isTrans = false;
        timeout = 60;
        databaseName = dbName;
        created = true;
        initConnection();
        setPool(id, printStackTrace().toString());

    }

    /**
     * Wraps the given connection without registering it. created stays false, so the first check()
     * keeps this connection, switches it to auto-commit, registers it and marks it created. From
     * then on close() hands it to the pool.
     */
    public MyDB(Connection conn) throws SQLException {
        id = StringUtils.getGUID();
        listStmt = new ArrayList<Statement>();
        listPreparedStatement = new ArrayList<PreparedStatement>();
        isTrans = false;
        timeout = 60;
        this.conn = conn;
    }

    /**
     * The prepareStatement() call runs check(), so this wrapper is registered and marked created
     * before the constructor returns.
     */
    public MyDB(Connection conn, String sql) throws SQLException {
        id = StringUtils.getGUID();
        listStmt = new ArrayList<Statement>();
        listPreparedStatement = new ArrayList<PreparedStatement>();
        isTrans = false;
        timeout = 60;
        this.conn = conn;
        prepareStatement(sql);
    }

    /**
     * false selects TYPE_SCROLL_INSENSITIVE and true TYPE_SCROLL_SENSITIVE; both are read-only.
     */
    public MyDB(Connection conn, String sql, boolean isScrollSensitive) throws SQLException {
        id = StringUtils.getGUID();
        listStmt = new ArrayList<Statement>();
        listPreparedStatement = new ArrayList<PreparedStatement>();
        isTrans = false;
        timeout = 60;
        this.conn = conn;
        if (!isScrollSensitive) {
            prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        } else {
            prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        }

    }

    /**
     * Creates stmt directly on the connection without check(), so nothing is registered until a
     * later call runs check().
     */
    public MyDB(Connection conn, boolean isScrollSensitive) throws SQLException {
        id = StringUtils.getGUID();
        listStmt = new ArrayList<Statement>();
        listPreparedStatement = new ArrayList<PreparedStatement>();
        isTrans = false;
        timeout = 60;
        this.conn = conn;
        if (!isScrollSensitive) {
            stmt = this.conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        } else {
            stmt = this.conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        }

    }

    /**
     * With false, no connection is acquired here; the first check() acquires and registers one.
     */
    public MyDB(boolean created) {
        id = StringUtils.getGUID();
        listStmt = new ArrayList<Statement>();
        listPreparedStatement = new ArrayList<PreparedStatement>();
        isTrans = false;
        timeout = 60;
        if (created == true) {
            initConnection();
            setPool(id, printStackTrace().toString());
            this.created = created;
        }

    }

    public int getTimeout() {
        return timeout;
    }

    public String getId() {
        return id;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public long getStartTime() {
        return startTime;
    }

    public synchronized static Map<String, JObject> getPoolMap() {
        return poolMap;
    }

    public String getSqlString() {
        return sbSql.toString();
    }

    /**
     * Runs in two passes. First it sweeps all entries and aborts those older than their own
     * timeout; with timeout 60, an entry whose "time" was set more than 60000 ms ago is aborted.
     * "time" is set only at registration, so an actively used wrapper still expires. abort()
     * removes entries while the values are iterated; ConcurrentHashMap iterators tolerate this.
     * Second, it adds this wrapper.
     */
    private synchronized void setPool(String id, String stackTrace) {
        synchronized (poolMap) {
            Iterator<JObject> it = getPoolMap().values().iterator();
            while (it.hasNext()) {
                JObject obj = it.next();
                MyDB mydb = (MyDB) obj.get("db");
                if (System.currentTimeMillis() - obj.getLong("time") > mydb.getTimeout() * 1000) {
                    LogUtils.error("timeout remove " + obj.getString("id"));
                    LogUtils.error(obj.getString("sql"));
                    LogUtils.error(obj.getString("stackTrace"));
                    mydb.abort();//连接复位,超时的连接,不能再关闭
                }
            }
        }
        synchronized (poolMap) {
            JObject obj = new JObject();
            obj.put("id", id);
            obj.put("db", this);
            obj.put("stackTrace", stackTrace);
            obj.put("databaseName", databaseName);
            obj.put("time", System.currentTimeMillis());
            obj.put("sql", "");
            poolMap.put(id, obj);
        }
    }

    /**
     * With 290 characters logged, a 100-character statement is still appended (giving 391), after
     * which nothing more is recorded. The map entry is updated only while this wrapper is
     * registered.
     */
    private synchronized void setSql(String sql) {
        synchronized (poolMap) {
            if (sbSql.length() <= 300) {
                sbSql.append(sql + ";");
                if (poolMap.get(id) != null) {
                    poolMap.get(id).put("sql", sbSql.toString());
                }
            }
        }
    }

    public void setDatabaseName(String dbName) {
        databaseName = dbName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Reached from most operations, so an instance works again after close() (created false) or
     * abort() (conn null): it reacquires a connection and registers anew.
     */
    public void check() {

        //判断是否抛弃连接,重新创建
        if (created == false || conn == null) {
            initConnection();
            setPool(id, printStackTrace().toString());
            created = true;
        }
    }

    /**
     * 重置初始化标志，下次创建连接时重新初始化连接池
     */
    public void reset() {
        IsInited = false;
    }

    //创建数据链接,失败时最多重试10次
    private void initConnection() {
        // Also stores the fallback, so the registry entry and later pool calls use "defaultdb".
        if (this.databaseName == null || this.databaseName.equals("")) {
            this.databaseName = "defaultdb";
        }
        // A snapshot taken before the loop: the database-type line is logged only when the pool
        // was not yet initialized at entry.
        boolean isinited = IsInited;
        for (int i = 0; i < 10; i++) {
            try {
                if (conn == null) {
                    if (!IsInited) {
                        dbpool.init();
                        IsInited = true;
                    }

                    // The timeout is cached per database under "<name>_timeout". When the cached
                    // value is 0 or less, the pool's value is fetched and cached.
                    timeout = CacheUtils.getInt(databaseName + "_timeout");
                    if (timeout <= 0) {
                        timeout = dbpool.getTimeout(databaseName);
                        CacheUtils.put(databaseName + "_timeout", timeout);
                    }

                    conn = dbpool.getConn(databaseName);
                    beginTime = System.currentTimeMillis();
                    if (conn.getMetaData() != null) {
                        DatabaseProductName = conn.getMetaData().getDatabaseProductName();
                    }
                    if (isinited == false) {
                        LogUtils.info("JVCv3.4.4-20160126 数据库类型：" + DatabaseProductName);
                    }
                }
                // Runs also when conn was already set, such as a wrapped connection, so every
                // initialization leaves the connection in auto-commit mode.
                conn.setAutoCommit(true);
                break;
            } catch (Exception ex) {
                // Unregisters, returns any half-acquired connection through dbpool.abort() and
                // clears conn, so the next attempt starts from scratch. After 10 failed attempts
                // the method returns without throwing and conn stays null.
                abort();
                ex.printStackTrace();
                LogUtils.fatal("[" + databaseName + "]不能创建新的连接" + i + " ", ex);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    public String getDatabaseProductName() {
        return DatabaseProductName;
    }

    /**
     * Can acquire and register a connection as a side effect of check().
     */
    public Connection getConn() {

        check();
        return conn;
    }


    public void prepareStatementFirst(String sql) throws SQLException {
        check();
        // toFirstSql() depends on the product name, so it is loaded here if the connection never
        // supplied it.
        if (DatabaseProductName.equals("") && conn.getMetaData() != null) {
            DatabaseProductName = conn.getMetaData().getDatabaseProductName();
        }
        prepareStatement(toFirstSql(replaceSql(sql)));
    }

    //实现预编译功能
    public void prepareStatement(String sql) throws SQLException {
        check();
        String s = replaceSql(sql);
        setSql("prepareStatement:" + s);
        prepstmt = conn.prepareStatement(s);
        listPreparedStatement.add(prepstmt);
    }

    //实现预编译功能
    public void prepareStatement(String sql, boolean isScrollSensitive) throws SQLException {
        check();
        String s = replaceSql(sql);
        setSql("prepareStatement:" + s);

        if (isScrollSensitive == false)
            prepstmt = conn.prepareStatement(s, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        else
            prepstmt = conn.prepareStatement(s, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        listPreparedStatement.add(prepstmt);
    }

    //实现预编译功能,参数同Connection.prepareStatement
    public void prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        check();
        String s = replaceSql(sql);
        setSql("prepareStatement:" + s);

        // resultSetType and resultSetConcurrency are passed unchanged to
        // Connection.prepareStatement().
        prepstmt = conn.prepareStatement(s, resultSetType, resultSetConcurrency);
        listPreparedStatement.add(prepstmt);
    }

    //为预编译增加String参数
    public void setString(int index, String value) throws SQLException {
        LogUtils.debug("[setString][" + index + "]" + value);
        prepstmt.setString(index, value);
    }

    //为预编译增加Int参数
    public void setInt(int index, int value) throws SQLException {
        LogUtils.debug("[setInt][" + index + "]" + value);
        prepstmt.setInt(index, value);
    }

    //为预编译增加Boolean参数
    public void setBoolean(int index, boolean value) throws SQLException {
        LogUtils.debug("[setBoolean][" + index + "]" + value);
        prepstmt.setBoolean(index, value);
    }

    //为预编译增加Date参数
    public void setDate(int index, java.sql.Date value) throws SQLException {
        LogUtils.debug("[setDate][" + index + "]" + value);
        prepstmt.setDate(index, value);
    }

    //为预编译增加Time参数
    public void setTime(int index, java.sql.Time value) throws SQLException {
        LogUtils.debug("[setTime][" + index + "]" + value);
        prepstmt.setTime(index, value);
    }

    //为预编译增加Timestamp参数
    public void setTimestamp(int index, java.sql.Timestamp value) throws SQLException {
        LogUtils.debug("[setTimestamp][" + index + "]" + value);
        prepstmt.setTimestamp(index, value);
    }

    //为预编译增加Long参数
    public void setLong(int index, long value) throws SQLException {
        LogUtils.debug("[setLong][" + index + "]" + value);
        prepstmt.setLong(index, value);
    }

    //为预编译增加Float参数
    public void setFloat(int index, float value) throws SQLException {
        LogUtils.debug("[setFloat][" + index + "]" + value);
        prepstmt.setFloat(index, value);
    }

    //为预编译增加Double参数
    public void setDouble(int index, double value) throws SQLException {
        LogUtils.debug("[setDouble][" + index + "]" + value);
        prepstmt.setDouble(index, value);
    }

    //为预编译增加二进制流参数
    public void setBinaryStream(int index, InputStream in, int length) throws SQLException {
        prepstmt.setBinaryStream(index, in, length);
    }

    //开始事务
    public void beginTrans() throws SQLException {
        setSql("beginTrans");
        try {
            check();
            // Only switches off auto-commit when it is on, and marks the transaction open either
            // way.
            if (conn.getAutoCommit() == true) {
                conn.setAutoCommit(false);
            }
            isTrans = true;
        } catch (SQLException e) {
            LogUtils.error(e);
            throw e;
        }
    }

    //提交事务
    public void commit() throws SQLException {
        setSql("commit");
        try {
            conn.commit();
            isTrans = false;
        } catch (SQLException e) {
            LogUtils.error(e);
            throw e;
        }
    }

    //回滚事务
    public void rollback() {
        setSql("rollback");
        try {
            conn.rollback();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

    //获取自动提交事务属性
    public boolean getAutoCommit() {
        boolean result = false;
        if (conn == null) {
            return result;
        }
        try {
            result = conn.getAutoCommit();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return result;
    }

    //清除预编译参数
    public void clearParameters() throws SQLException {
        prepstmt.clearParameters();
    }

    //获取PreparedStatement
    public PreparedStatement getPreparedStatement() {
        return prepstmt;
    }

    //获取Statement
    public Statement getStatement() {
        return stmt;
    }

    /**
     * Adds a one-row limit by product name, using substring tests on lowercased text. MySQL or DB2
     * text without "limit" gets " limit 1" appended. For Oracle, "SELECT a FROM t WHERE b=2" finds
     * "where" at 16 and becomes "SELECT a FROM t where rownum=1 and  b=2". Other products get the
     * SQL unchanged. Any occurrence of the keyword, even inside a name, skips the rewrite.
     */
    private String toFirstSql(String fromSql) {
        String sql = fromSql;
        String lSql = sql.toLowerCase();
        String lDatabaseProductName = DatabaseProductName.toLowerCase();

        if (lDatabaseProductName.toLowerCase().contains("mysql") && !lSql.contains("limit")) {
            sql = sql + " limit 1";
        } else if (lDatabaseProductName.toLowerCase().contains("db2") && !lSql.contains("limit")) {
            sql = sql + " limit 1";
        } else if (lDatabaseProductName.toLowerCase().contains("oracle") && !lSql.contains("rownum")) {
            // Oracle SQL must contain "where": otherwise indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            int iWhere = lSql.indexOf("where");
            sql = sql.substring(0, iWhere) + "where rownum=1 and " + sql.substring(iWhere + 5);
        }
        return sql;
    }

    //返回查询语句第一条数据
    public ResultSet executeQueryFirst(String sql) throws SQLException {
        // Unlike prepareStatementFirst(), this neither loads a missing product name nor applies
        // replaceSql().
        check();
        if (stmt == null) {
            stmt = conn.createStatement();
        }
        String s = toFirstSql(sql);
        setSql("executeQueryFirst:" + s);
        ResultSet re = stmt.executeQuery(s);
        return re;
    }

    //执行语句,有参数
    public int execute(String sql, Object[] args) throws SQLException {
        setSql("execute:" + sql);
        prepareStatement(sql);
        // args must not be null here, while query() accepts null. Indexes are 1-based. Types not
        // listed, such as Float or Boolean, are bound as strings. A null element is bound as SQL
        // NULL.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof java.sql.Timestamp) {
                setTimestamp(i + 1, StringUtils.toTimestamp(args[i]));
            } else if (args[i] instanceof Integer) {
                setInt(i + 1, StringUtils.toInt(args[i]));
            } else if (args[i] instanceof Long) {
                setLong(i + 1, StringUtils.toLong(args[i]));
            } else if (args[i] instanceof java.sql.Date) {
                setDate(i + 1, StringUtils.toDate(args[i]));
            } else if (args[i] instanceof Double) {
                setDouble(i + 1, StringUtils.toDouble(args[i]));
            } else {
                setString(i + 1, args[i] == null ? null : String.valueOf(args[i]));
            }
        }
        return executeUpdate();
    }

    //获取查询语句中的第一个Int值,有参数
    public int getInt(String sql, Object[] args) throws SQLException {
        int re = 0;
        ResultSet rs = query(sql, args);
        if (rs.next()) {
            re = rs.getInt(1);
        }
        rs.close();
        return re;
    }

    //执行查询语句,有参数
    public ResultSet query(String sql, Object[] args) throws SQLException {
        setSql("query:" + sql);
        prepareStatement(sql);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof java.sql.Timestamp) {
                    setTimestamp(i + 1, StringUtils.toTimestamp(args[i]));
                } else if (args[i] instanceof Integer) {
                    setInt(i + 1, StringUtils.toInt(args[i]));
                } else if (args[i] instanceof Long) {
                    setLong(i + 1, StringUtils.toLong(args[i]));
                } else if (args[i] instanceof java.sql.Date) {
                    setDate(i + 1, StringUtils.toDate(args[i]));
                } else if (args[i] instanceof Double) {
                    setDouble(i + 1, StringUtils.toDouble(args[i]));
                } else {
                    setString(i + 1, args[i] == null ? null : String.valueOf(args[i]));
                }
            }
        }

        return executeQuery();
    }

    /**
     * Cancels every tracked statement plus the current stmt and prepstmt; failures are only
     * printed.
     */
    public void cancleStmt() {
        for (int i = 0; i < listPreparedStatement.size(); i++) {
            cancleStmt(listPreparedStatement.get(i));
        }
        for (int i = 0; i < listStmt.size(); i++) {
            cancleStmt(listStmt.get(i));
        }
        cancleStmt(stmt);
        cancleStmt(prepstmt);
    }

    /**
     * The lists are not cleared, so later calls close the same statements again, and new
     * statements are still added to them.
     */
    public void closeStmt() {
        for (int i = 0; i < listPreparedStatement.size(); i++) {
            closeStmt(listPreparedStatement.get(i));
        }
        for (int i = 0; i < listStmt.size(); i++) {
            closeStmt(listStmt.get(i));
        }
        closeStmt(stmt);
        closeStmt(prepstmt);
    }

    //执行查询语句
    public ResultSet executeQuery(String sql) throws SQLException {
        check();
        // A new statement is made on every call and kept in listStmt, so its result set stays
        // usable until closeStmt() or close(). executeQueryFirst may reuse the current stmt, and
        // by JDBC running another query on it closes any result set still open on it.
        stmt = conn.createStatement();
        listStmt.add(stmt);
        setSql("executeQuery:" + sql);
        ResultSet re = stmt.executeQuery(sql);
        return re;
    }

    //获取查询语句结果集中的第一个整形值
    public int getInt(String sql, int defaultValue) {
        // Any error or an empty result yields defaultValue. The temporary statement is always
        // closed.
        check();
        int re = defaultValue;
        try {
            setSql("getInts:" + sql);
            Statement stmtTemp = conn.createStatement();
            try {
                ResultSet rs = stmtTemp.executeQuery(sql);
                if (rs.next()) {
                    re = rs.getInt(1);
                }
                rs.close();
            } finally {
                stmtTemp.close();
            }

        } catch (Exception e) {
            LogUtils.error(e);
        }
        return re;
    }

    //获取查询语句结果集第一行的所有整形值
    public int[] getInts(String sql) throws SQLException {
        check();
        int[] re = new int[0];
        setSql("getInts:" + sql);
        Statement stmtTemp = conn.createStatement();
        try {
            ResultSet rs = stmtTemp.executeQuery(sql);
            if (rs.next()) {
                re = new int[rs.getMetaData().getColumnCount()];
                for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
                    re[i - 1] = rs.getInt(i);
                }
            }
            rs.close();
        } finally {
            stmtTemp.close();
        }
        return re;
    }

    //获取查询语句中的第一个Long值
    public long getLong(String sql, long defaultValue) throws SQLException {
        check();
        long re = defaultValue;
        setSql("getLong:" + sql);
        Statement stmtTemp = conn.createStatement();
        try {
            ResultSet rs = stmtTemp.executeQuery(sql);
            if (rs.next()) {
                re = rs.getLong(1);
            }
            rs.close();
        } finally {
            stmtTemp.close();
        }
        return re;
    }

    /**
     * An empty result returns defaultValue; SQL NULL reads as 0.0 per JDBC getDouble. Errors
     * propagate.
     */
    public double getDouble(String sql, double defaultValue) throws SQLException {
        check();
        double re = defaultValue;
        setSql("getDouble:" + sql);
        Statement stmtTemp = conn.createStatement();
        try {
            ResultSet rs = stmtTemp.executeQuery(sql);
            if (rs.next()) {
                re = rs.getDouble(1);
            }
            rs.close();
        } finally {
            stmtTemp.close();
        }
        return re;
    }

    //获取查询语句的第一个String值
    public String getString(String sql, String defaultValue) {
        setSql("getString:" + sql);
        check();
        String re = defaultValue;
        try {
            Statement stmtTemp = conn.createStatement();
            try {
                ResultSet rs = stmtTemp.executeQuery(sql);

                setSql(sql);
                if (rs.next()) {
                    re = RecordSetUtils.getString(rs, 1);
                }
                rs.close();
            } finally {
                stmtTemp.close();
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }

        return re;
    }

    //执行查询语句
    public ResultSet executeQuery() throws SQLException {
        check();
        return (prepstmt != null) ? prepstmt.executeQuery() : null;
    }

    //执行更新语句
    public int executeUpdate(String sql) throws SQLException {
        String s = replaceSql(sql);
        setSql("executeUpdate:" + s);
        check();
        setSql(s);
        // A statement of its own, closed afterwards, so a result set still open on stmt stays
        // usable.
        Statement stmtExec = conn.createStatement();
        try {
            return stmtExec.executeUpdate(s);
        } finally {
            stmtExec.close();
        }
    }

    //预编译语句执行,可用于更新
    public int executeUpdate() throws SQLException {
        check();
        int re = prepstmt.executeUpdate();
        prepstmt.close();
        prepstmt = null;
        return re;
    }

    //执行SQL语句
    public int excute() {
        return execute();
    }

    //执行SQL语句
    public int excute(String sql) {
        return execute(sql);
    }

    //执行SQL语句
    public int execute() {
        check();
        int executeUpdate;
        try {
            executeUpdate = prepstmt.executeUpdate();
            prepstmt.close();
            prepstmt = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            executeUpdate = -1;
        }
        return executeUpdate;

    }

    /**
     * The product-name comparison is exact and case-sensitive, while the "insert into" replacement
     * ignores case.
     */
    private String replaceSql(String sql) {
        if (DatabaseProductName.equals("Phoenix")) {

            return StringUtils.ignoreCaseReplace(sql, "insert into", "upsert into");
        } else {

            return sql;
        }

    }

    //执行SQL语句
    public int execute(String sql) {
        check();
        int executeUpdate;
        try {
            sql = replaceSql(sql);
            setSql("execute:" + sql);
            Statement stmtExec = conn.createStatement();
            try {
                executeUpdate = stmtExec.executeUpdate(sql);
            } finally {
                stmtExec.close();
            }
        } catch (Exception ex) {
            LogUtils.error("执行[" + StringUtils.format(sql, "byte500") + "]错误!", ex);
            executeUpdate = -1;
        }
        return executeUpdate;
    }


    //批量执行语句
    public int[] doBatch(String sql) throws SQLException {
        check();
        try {
            // This statement is not added to listStmt. On failure it stays in stmt, open, until
            // closeStmt() or close().
            stmt = conn.createStatement();
            String s = replaceSql(sql);
            StringTokenizer st = new StringTokenizer(s, ";");
            while (st.hasMoreElements()) {
                String batch = (st.nextToken());
                stmt.addBatch(batch);
            }

            int[] rowResult = stmt.executeBatch();
            stmt.close();
            stmt = null;
            return rowResult;
        } catch (SQLException ex) {
            ex.printStackTrace();
            LogUtils.error("dbTrans.doBatch" + ex.getMessage());
            throw ex;
        }
    }

    private void closeStmt(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void cancleStmt(Statement statement) {

        if (statement != null) {
            try {
                statement.cancel();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters and passes the connection to dbpool.abort() rather than close(). created is not
     * cleared, but conn is null, so check() still reacquires.
     */
    public void abort() {
        synchronized (poolMap) {
            poolMap.remove(id);
        }

        if (dbpool == null) {
            LogUtils.fatal("dbpool is null！");
            conn = null;
        } else {
            dbpool.abort(databaseName, conn);
            conn = null;
        }
    }


    //关闭数据链接
    public void close() {
        if (isTrans) {
            rollback();
        }
        close(true);
    }

    //关闭数据链接
    public void close(boolean isCloseStmt) {

        synchronized (poolMap) {
            poolMap.remove(id);
        }
        if (created) {
            try {
                if (isCloseStmt) {
                    closeStmt();
                }

                if (dbpool == null) {
                    LogUtils.fatal("dbpool is null！");
                } else {
                    dbpool.close(databaseName, conn);
                    if (isClosed == false) {
                        long endTime = System.currentTimeMillis();
                        long maxExcuteTime = AppUtils.getPropertyLong("db.excutetime.max", 500);
                        // beginTime is set at construction and again when a pooled connection is
                        // obtained, so this measures how long the connection was held. The default
                        // threshold is 500 ms. isClosed limits the log to the first close.
                        if ((endTime - beginTime) >= maxExcuteTime && sbSql.length() > 0) {
                            LogUtils.info("[" + databaseName + "]execute time：" + (endTime - beginTime) + "\r\n" + sbSql + "\r\n" + printStackTrace());
                        }

                    }
                    isClosed = true;
                    conn = null;
                    created = false;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean exists(String sql) {
        return exists(sql, null);
    }

    //判断查询是否有记录
    public boolean exists(String sql, Object[] args) {

        setSql("exists:" + sql);
        boolean hasRecord = false;
        try {
            ResultSet rs = query(sql, args);
            hasRecord = rs.next();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasRecord;

    }

    /**
     * Lists the call stack, skipping frames whose class name begins with "jvc.", "java" (which
     * also covers "javax"), "org." or "sun.". Each remaining frame becomes
     * "Class.method(line)\r\n". The result is stored at registration and added to the
     * slow-connection log.
     */
    public StringBuffer printStackTrace() {
        StringBuffer sb = new StringBuffer("");
        Throwable t = new Throwable();
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < st.length; i++) {
            if (!st[i].getClassName().startsWith("jvc.") && !st[i].getClassName().startsWith("java") && !st[i].getClassName().startsWith("org.") && !st[i].getClassName().startsWith("sun.")) {
                sb.append(st[i].getClassName() + "." + st[i].getMethodName() + "(" + st[i].getLineNumber() + ")\r\n");
            }
        }
        return sb;
    }

    /**
     * Runs each line as its own statement through execute(String). A statement spread over several
     * lines therefore fails, and failures return -1 without stopping the loop.
     */
    public void excuteFile(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        BufferedReader br = new BufferedReader(reader);
        String line;
        while (true) {
            line = br.readLine();
            if (line == null) break;

            execute(line);
        }

        br.close();
        reader.close();
    }

    /**
     * Builds an HTML-style listing: the entry count first, then each wrapper's logged SQL followed
     * by its id, separated by "<br>".
     */
    public static String printMap() {
        synchronized (poolMap) {
            String re = poolMap.entrySet().size() + "----------------------<br>";

            Iterator<Map.Entry<String, JObject>> it = poolMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, JObject> e = it.next();
                MyDB mydb = (MyDB) e.getValue().get("db");
                re += mydb.getSqlString() + "<br>";
                re += e.getKey() + "<br>";
            }
            return re;
        }
    }

    /**
     * Acquires one connection, which initializes the pool and logs the database type, then
     * releases it.
     */
    public static void main(String[] args) throws Exception {

        MyDB mydb = new MyDB();
        mydb.close();

    }

}
