package jvc.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.module.JPage;
import jvc.util.cache.CachePool;
import jvc.util.db.BaseDBPool;
import jvc.util.db.DBPoolFactory;
import jvc.util.db.MyDB;
import jvc.util.db.page.DBPage;
import jvc.util.db.page.PageFactory;
import jvc.util.security.MD5;
import jvc.web.component.Table;
import jvc.web.module.JVCResult;

/**
 * @title DataBase Utils
 * @package JVC
 */
public class DBUtils {
    /**
     * Row cap used by getResultSet when the caller asks for a count of 0 or less.
     */
    private static final int MAXROWS = 10000;

    /**
     * Get String value
     * no value, then return ""
     */
    public static String getString(String sql) {
        return getString(sql, "");
    }

    /**
     * Get String value
     * no value, then return defaultValue
     */
    public static String getString(String sql, String defaultValue) {
        return getString(sql, defaultValue, null);
    }

    /**
     * Get String value
     * @param sql
     * @param defaultValue
     * @param dbname
     * @return
     */
    public static String getString(String sql, String defaultValue, String dbname) {
        // defaultValue is kept when MyDB.getString throws.
        String re = defaultValue;
        MyDB mydb = new MyDB(dbname);
        try {
            re = mydb.getString(sql, defaultValue);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mydb.close();
        return re;
    }

    /**
     * Get String value, use prepareStatement
     */
    public static String getString(String sql, Object[] args, MyDB mydb) {
        // Returns null, not an empty string, when the query has no row. mydb belongs to the caller
        // and is not closed here.
        String re = null;
        ResultSet rs = null;
        try {
            rs = mydb.query(sql, args);
            if (rs.next()) {
                re = RecordSetUtils.getString(rs, 1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return re;
    }

    /**
     * Get String value, use prepareStatement
     */
    public static String getString(String sql, Object[] args) {
        return getString(sql, args, "defaultdb");
    }

    /**
     * Get String value, use prepareStatement
     */
    public static String getString(String sql, Object[] args, String dbname) {
        MyDB mydb = new MyDB(dbname);
        String re = getString(sql, args, mydb);
        mydb.close();
        return re;
    }

    /**
     * Get JObject ArrayList List
     */
    public static ArrayList<JObject> getArrayList(String sql) {
        return getArrayList(sql, null);
    }

    /**
     * Get JObject ArrayList List
     */
    public static ArrayList<JObject> getArrayList(String sql, String[] args) {
        return getArrayList(sql, args, "defaultdb");
    }

    /**
     * Get JObject ArrayList List
     */
    public static ArrayList<JObject> getArrayList(String sql, String args[], String databaseName) {
        MyDB mydb = new MyDB(databaseName);
        try {
            // An empty list means no rows. Null is returned only when a SQLException is caught.
            ArrayList<JObject> list = new ArrayList<JObject>();
            ResultSet rs = mydb.query(sql, args);
            //Column Name
            while (rs.next()) {
                JObject map = new JObject();
                for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
                    map.put(rs.getMetaData().getColumnName(i + 1), RecordSetUtils.getString(rs, i + 1));
                }
                list.add(map);
            }
            rs.close();
            return list;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            mydb.close();
        }
        return null;
    }

    /**
     * Get Integer value
     * no value, then return defaultValue=0
     */
    public static int getInt(String sql, Object[] args) {
        return getInt(sql, args, "defaultdb");
    }

    /**
     * Get Integer value
     * no value, then return defaultValue=0
     */
    public static int getInt(String sql, Object[] args, String dbname) {
        int re = 0;
        MyDB mydb = new MyDB(dbname);
        ResultSet rs = null;
        try {
            rs = mydb.query(sql, args);
            if (rs.next()) {
                // JDBC getInt gives 0 for SQL NULL, so NULL, no row and an error all give 0.
                re = rs.getInt(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        mydb.close();
        return re;
    }

    /**
     * Get Integer value
     * no value, then return defaultValue=0
     */
    public static int getInt(String sql) {
        return getInt(sql, 0);
    }

    /**
     * Get Integer value
     * no value, then return defaultValue
     */
    public static int getInt(String sql, int defaultValue) {
        return getInt(sql, defaultValue, null);
    }

    /**
     * Get Integer value
     * no value, then return defaultValue=0
     */
    public static int getInt(String sql, String dbname) {
        return getInt(sql, 0, dbname);
    }

    /**
     * Get Integer value
     * no value, then return defaultValue
     */
    public static int getInt(String sql, int defaultValue, String dbname) {
        // defaultValue is kept when MyDB.getInt throws.
        int re = defaultValue;
        MyDB mydb = new MyDB(dbname);
        try {
            re = mydb.getInt(sql, defaultValue);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mydb.close();
        return re;
    }

    /**
     * get int values, when there is no match SQL return null
     */
    public static int[] getInts(String sql) {
        // Null when there is no row. Otherwise the array has one entry per column, read from the
        // first row only.
        int[] re = null;
        MyDB mydb = new MyDB();
        ResultSet rs = null;
        try {
            rs = mydb.executeQuery(sql);
            if (rs.next()) {
                re = new int[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
                    re[i] = rs.getInt(i + 1);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        mydb.close();
        return re;
    }

    /**
     * get first row recordset values into Map
     */
    public static Map getMap(String sql) {
        return getMap(sql, null);
    }

    /**
     * get first row recordset values into Map
     */
    public static Map getMap(String sql, String dataBaseName) {
        // No row leaves the map empty; it is never null.
        Map map = new HashMap();
        MyDB mydb = new MyDB(dataBaseName);
        ResultSet rs = null;
        try {
            rs = mydb.executeQuery(sql);
            if (rs.next()) {
                for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
                    if (//It's 1 digit, is T/F value
                    rs.getMetaData().getColumnDisplaySize(i) == 1 && rs.getMetaData().getColumnType(i) == Types.VARCHAR) {
                        // A VARCHAR column with display size 1 is stored as "1" or "0" from
                        // RecordSetUtils.getBoolean instead of its text.
                        map.put(rs.getMetaData().getColumnName(i), RecordSetUtils.getBoolean(rs, i) ? "1" : "0");
                    }
                    else {
                        map.put(rs.getMetaData().getColumnName(i), RecordSetUtils.getString(mydb.getDatabaseName(), rs, i));
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        mydb.close();
        return map;
    }

    //get JObject First Value
    public static JObject getJObject(String sql, String[] args) {
        return getJObject(sql, args, "");
    }

    /**
     * get JObject First Value
     */
    public static JObject getJObject(String sql, String[] args, String dbname) {
        MyDB mydb = new MyDB(dbname);
        JObject re = getJObject(sql, args, mydb);
        mydb.close();
        return re;
    }

    /**
     * get JObject First Value, using the given MyDB
     */
    public static JObject getJObject(String sql, String[] args, MyDB mydb) {
        JObject map = null;
        ResultSet rs = null;
        try {
            mydb.prepareStatementFirst(sql);

            // args must not be null, because args.length would throw; the catch prints it and null
            // is returned. Every value is bound as a string.
            for (int i = 0; i < args.length; i++) {
                mydb.setString(i + 1, args[i]);
            }

            rs = mydb.executeQuery();
            map = resultSetToJObject(rs);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * get JObject First Value
     */
    public static JObject getJObject(String sql) {
        return getJObject(sql, "defaultdb");
    }

    /**
     * get JObject First Value
     */
    public static JObject getJObject(String sql, String dbname) {
        MyDB mydb = new MyDB(dbname);
        JObject re = getJObject(sql, mydb);
        mydb.close();
        return re;
    }

    /**
     * get JObject First Value, using the given MyDB
     */
    public static JObject getJObject(String sql, MyDB mydb) {
        JObject map = null;
        ResultSet rs = null;
        try {
            rs = mydb.executeQueryFirst(sql);
            map = resultSetToJObject(rs);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    private static JObject resultSetToJObject(ResultSet rs) {
        JObject map = null;
        try {
            // Null when the result has no row; only the first row is read.
            if (rs.next()) {
                map = new JObject();
                for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
                    map.put(rs.getMetaData().getColumnName(i + 1), RecordSetUtils.getString(rs, i + 1));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * get JObject First Value, cached by SQL text
     */
    public static JObject getJObjectCache(String sql) {
        return getJObjectCache(sql, null);
    }

    /**
     * get JObject First Value, cached by SQL text
     */
    public static JObject getJObjectCache(String sql, String dbname) {
        return getJObjectCache(sql, dbname, 0);
    }

    /**
     * get JObject First Value, cached by SQL text
     */
    public static JObject getJObjectCache(String sql, String dbname, long timeout) {
        // The cache key is built from the SQL text alone. dbname is not part of it, so the same
        // SQL against two databases shares one entry.
        String cacheName = "sql_" + new MD5().getMD5ofStr(sql);
        JObject jObj = (JObject) CachePool.getObject(cacheName);
        // Null from the pool counts as a miss, so a query that returns no row runs again on every
        // call.
        if (jObj == null) {
            jObj = getJObject(sql, dbname);
            CachePool.putObject(cacheName, jObj, timeout);
        }
        return jObj;
    }

    /**
     * Get Timestamp
     */
    public static Timestamp getTimestamp(String sql, String[] args) {
        return getTimestamp(sql, args, "defaultdb");
    }

    /**
     * Get Timestamp
     */
    public static Timestamp getTimestamp(String sql, String[] args, String dbname) {
        Timestamp re = null;
        MyDB mydb = new MyDB(dbname);
        ResultSet rs = null;
        try {
            mydb.prepareStatement(sql);
            // args must not be null, for the same reason; a throw here ends with null. Null is
            // also returned when there is no row or the column is SQL NULL.
            for (int i = 0; i < args.length; i++) {
                mydb.setString(i + 1, args[i]);
            }
            rs = mydb.executeQuery();
            if (rs.next()) {
                re = rs.getTimestamp(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        mydb.close();
        return re;
    }

    /**
     * Get Timestamp
     */
    public static Timestamp getTimestamp(String sql) {
        Timestamp re = null;
        MyDB mydb = new MyDB();
        ResultSet rs = null;
        try {
            rs = mydb.executeQuery(sql);
            if (rs.next()) {
                re = rs.getTimestamp(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        mydb.close();
        return re;
    }

    /**
     * Get double value
     * no value, then return 0
     */
    public static double getDouble(String sql, Object args[]) {
        return getDouble(sql, args, "defaultdb");
    }

    /**
     * get double value
     */
    public static double getDouble(String sql, Object args[], String databaseName) {
        double re = 0;
        MyDB mydb = new MyDB(databaseName);
        ResultSet rs = null;
        try {
            rs = mydb.query(sql, args);
            if (rs.next()) {
                // JDBC getDouble gives 0 for SQL NULL, so NULL, no row and an error all give 0.
                re = rs.getDouble(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        mydb.close();
        return re;
    }

    /**
     * get Double value
     * no value, then return defaultValue
     */
    public static double getDouble(String sql) {
        return getDouble(sql, 0, null);
    }

    /**
     * get Double value
     * no value, then return defaultValue
     */
    public static double getDouble(String sql, double defaultValue) {
        return getDouble(sql, defaultValue, null);
    }

    /**
     * get Double value
     * no value, then return defaultValue
     */
    public static double getDouble(String sql, double defaultValue, String dbname) {
        double re = defaultValue;
        MyDB mydb = new MyDB(dbname);
        try {
            re = mydb.getDouble(sql, defaultValue);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mydb.close();
        return re;
    }

    /**
     * get Long value
     * no value, then return defaultValue
     */
    public static long getLong(String sql, long defaultValue) {
        return getLong(sql, defaultValue, null);
    }

    /**
     * get Long value
     * no value, then return defaultValue
     */
    public static long getLong(String sql, long defaultValue, String dbName) {
        // defaultValue is kept when MyDB.getLong throws.
        long re = defaultValue;
        MyDB mydb = new MyDB(dbName);
        try {
            re = mydb.getLong(sql, defaultValue);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mydb.close();
        return re;
    }

    /**
     * get page
     *  
     */
    public static DBPage getPage(String sql, String dbname, int RecordsPerPage, int CurPage) {
        DBPage dbpage = PageFactory.getInstance(""); //创建一个DBPage实例
        MyDB mydb = new MyDB(dbname); //创建一个DB实例
        // init is the only call made while mydb is open. The connection is closed before the page
        // is returned.
        dbpage.init(mydb, sql, new ArrayList(), RecordsPerPage, CurPage); //初始化
        mydb.close();
        return dbpage; //取得当前页码的记录 
    }

    /**
     * get JObject page
     *  
     */
    public static JPage getJPage(String sql, int RecordsPerPage, int CurPage) {
        DBPage page = getPage(sql, "", RecordsPerPage, CurPage);
        JPage jpage = new JPage();
        jpage.setCurPage(page.getCurPage());
        jpage.setRecordsCount(page.getRecordsCount());
        jpage.setResult(page.getJList());
        jpage.setTotalPageCount(page.getTotalPageCount());
        return jpage;
    }

    /**
     * get page
     *  
     */
    public static DBPage getPage(String sql, int RecordsPerPage, int CurPage) {
        return getPage(sql, "", RecordsPerPage, CurPage);
    }

    /**
     * get Table
     *  
     */
    public static Table getTable(String sql) {
        return getTable(sql, null);
    }

    /**
     * get Table
     *  
     */
    public static Table getTable(String sql, String dbname) {
        return RecordSetUtils.getTable(sql, dbname);
    }

    /**
     * get JList
     */
    public static JList getJList(String sql) {
        return getJList(sql, "defaultdb");
    }

    /**
     * get JList
     */
    public static JList getJListCache(String sql, String dbname, long timeout) {
        //sql query cache
        String cacheName = "sql_" + new MD5().getMD5ofStr(sql);
        // The key is "sql_" plus the MD5 of the SQL text, the same form getJObjectCache uses.
        JList jlist = (JList) CachePool.getObject(cacheName);
        if (jlist != null) {
            // On a hit every caller gets the same JList instance, and reset is called on it before
            // it is handed out. A freshly loaded list is returned without reset.
            jlist.reset();
        }
        else {
            jlist = getJList(sql, dbname);
            CachePool.putObject(cacheName, jlist, timeout);
        }
        return jlist;
    }

    /**
     * get JList
     */
    public static JList getJListCache(String sql, String dbname) {
        return getJListCache(sql, dbname, 0);
    }

    /**
     * get JList
     */
    public static JList getJListCache(String sql) {
        return getJListCache(sql, null);
    }

    /**
     * get JList
     */
    public static JList getJList(String sql, Object[] args, MyDB mydb) {
        JVCResult rs = RecordSetUtils.getRS(sql, mydb, args);
        return rs != null ? new JList(rs) : null;
    }
    
    /**
     * get JList, dbname
     */
    public static JList getJList(String sql, Object[] args, String dbname) {
        MyDB mydb=new MyDB(dbname); 
        JList rs = getJList(sql, args, mydb);
        mydb.close();
        return rs;
    }

    /**
     * get JList
     */
    public static JList getJList(String sql, Object[] args) {
        return getJList(sql, args, "defaultdb");
    }

    /**
     * get JList
     */
    public static JList getJList(String sql, String dbname) {
        MyDB mydb=new MyDB(dbname); 
        JList rs = getJList(sql, mydb);
        mydb.close();
        return rs;
    }

    /**
     * get JList
     */
    public static JList getJList(String sql, MyDB mydb) {
        JVCResult rs = RecordSetUtils.getRS(sql, mydb);
        return rs != null ? new JList(rs) : null;
    }

    /**
     * execute 
     *  
     */
    public static int execute(String sql, Object args[]) {
        // -1 is returned when preparing, binding or executing throws.
        int re = -1;
        // This overload always uses the database MyDB() opens, not a named one.
        MyDB mydb = new MyDB();
        try {
            mydb.prepareStatement(sql);
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof Timestamp) {
                        mydb.setTimestamp(i + 1, StringUtils.toTimestamp(args[i]));
                    }
                    else if (args[i] instanceof Integer) {
                        mydb.setInt(i + 1, StringUtils.toInt(args[i]));
                    }
                    else if (args[i] instanceof Long) {
                        mydb.setLong(i + 1, StringUtils.toLong(args[i]));
                    }
                    else if (args[i] instanceof java.sql.Date) {
                        mydb.setDate(i + 1, StringUtils.toDate(args[i]));
                    }
                    else if (args[i] instanceof Double) {
                        mydb.setDouble(i + 1, StringUtils.toDouble(args[i]));
                    }
                    else {
                        // Anything not matched above, such as Float, BigDecimal and
                        // java.util.Date, is bound as text. A null element is bound as SQL NULL.
                        mydb.setString(i + 1, args[i] == null ? null : String.valueOf(args[i]));
                    }
                }
            }
            re = mydb.execute();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mydb.close();
        return re;
    }

    /**
     * execute 
     *  
     */
    public static int execute(String sql) {
        return execute(sql, "defaultdb");
    }

    /**
     * execute 
     *  
     */
    public static int execute(String sql, String dbname) {
        int re = -1;
        MyDB mydb = new MyDB(dbname);
        try {
            re = mydb.execute(sql);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mydb.close();
        return re;
    }

    /**
     * Get ArrayList
     *  
     */
    public static ArrayList getResultSet(Class<?> clz, String sql, String dbname) {
        MyDB mydb = new MyDB(dbname);
        ArrayList list = getResultSet(clz, sql, 0, 0, mydb);
        mydb.close();
        return list;

    }

    /**
     * Get ArrayList
     * @param clz
     * @param sql
     * @return
     */
    public static ArrayList getResultSet(Class<?> clz, String sql) {
        return getResultSet(clz, sql, 0, 0);
    }

    /**
     * Get ArrayList
     * @param clz
     * @param sql
     * @param args
     * @return
     */
    public static ArrayList getResultSet(Class<?> clz, String sql, Object[] args) {
        return getResultSet(clz, sql, args, null);
    }

    /**
     * Get ArrayList
     * @param clz
     * @param sql
     * @param args
     * @param dbname
     * @return
     */
    public static ArrayList getResultSet(Class<?> clz, String sql, Object[] args, String dbname) {
        ArrayList list = new ArrayList();
        MyDB mydb = new MyDB(dbname);

        try {
            ResultSet rs = mydb.query(sql, args);
            Method[] methods = DBUtils.getMethods(clz, rs, 0);
            while (rs.next()) {
                // clz needs an accessible no-argument constructor. On an exception the rows mapped
                // so far are still returned. No row cap applies on this path.
                Object obj = clz.newInstance();
                setFieldValue(methods, obj, rs);
                list.add(obj);
            }
            rs.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mydb.close();
        return list;
    }

    /**
     * Get ArrayList
     * @param clz
     * @param sql
     * @param mydb
     * @return
     */
    public static ArrayList getResultSet(Class<?> clz, String sql, MyDB mydb) {
        return getResultSet(clz, sql, 0, 0, mydb);
    }

    /**
     * Get ArrayList
     * @param clz
     * @param sql
     * @param beginIndex rows to skip
     * @param count
     * @return
     */
    public static ArrayList getResultSet(Class<?> clz, String sql, int beginIndex, int count) {
        return getResultSet(clz, sql, beginIndex, count, null);
    }

    /**
     * Get ArrayList
     * @param clz Object
     * @param sql,Strong SQL,don't use prepareStatement 
     * @param beginIndex start row, from 0
     * @param count only query counts rows
     * @param mydb
     * @return
     */
    public static ArrayList getResultSet(Class<?> clz, String sql, int beginIndex, int count, MyDB mydb) {
        MyDB db = mydb;
        if (db == null) {
            db = new MyDB();
        }
        // A negative start is treated as 0, and a count of 0 or less means up to MAXROWS rows.
        if (beginIndex < 0) {
            beginIndex = 0;
        }
        if (count <= 0) {
            count = DBUtils.MAXROWS;
        }

        Connection conn = db.getConn();
        ArrayList list = new ArrayList();
        Statement stmt = null;
        ResultSet rs = null;
        // With no connection the method returns an empty list without running the query.
        if (conn != null) {
            try {
                stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

                // The driver stops after beginIndex + count rows, because the first beginIndex
                // rows are read and thrown away below. Example: beginIndex 20 and count 10 give a
                // limit of 30 rows, and rows 21 to 30 are kept.
                stmt.setMaxRows(beginIndex + count);
                //Mysql use, read one line each
                try {
                    // Other drivers may reject a negative fetch size. That failure is swallowed so
                    // the query still runs with the default fetch size.
                    stmt.setFetchSize(Integer.MIN_VALUE);
                }
                catch (Exception e) {
                }
                rs = stmt.executeQuery(sql);

                Method[] methods = DBUtils.getMethods(clz, rs, 0);

                int i;
                // Skipping stops early when the result runs out, and the next loop then adds
                // nothing.
                for (i = 0; i < beginIndex; i++) {
                    if (!rs.next())
                        break;
                }

                for (i = 0; rs.next();) {
                    // The counter is checked after next() has moved. When the row limit does not
                    // end the result first, one row past count is read before the break.
                    if (i++ >= count)
                        break;
                    Object obj = clz.newInstance();
                    setFieldValue(methods, obj, rs);
                    list.add(obj);
                }

                rs.close();
                stmt.close();

            }
            catch (Exception e) {
                // On failure the SQL text is printed, and the list still holds the rows mapped
                // before the error.
                e.printStackTrace();
                System.out.println(sql);
                if (rs != null) {
                    try {
                        rs.close();
                    }
                    catch (SQLException e1) {
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                    }
                    catch (SQLException e1) {
                    }
                }
            }

            // The connection is closed only when this method opened it. A MyDB passed in stays
            // open for the caller to close.
            if (mydb == null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Set value by ResultSet
     * @param methods
     * @param obj
     * @param rs
     * @throws SQLException
     */
    public static void setFieldValue(Method[] methods, Object obj, ResultSet rs) throws SQLException {
        // Index j is the column position minus one, matching the array built by getMethods. Null
        // entries are columns with no matching field.
        for (int j = 0; j < methods.length; j++) {
            if (methods[j] == null)
                continue;
            Object fieldValue;
            // Every non-null entry is a one-argument setter, so parameter type 0 is the field's
            // type.
            Class fieldClass = methods[j].getParameterTypes()[0];

            if (fieldClass == byte.class || fieldClass == Byte.class) {
                fieldValue = new Byte(rs.getByte(j + 1));
            }
            else if (fieldClass == short.class || fieldClass == Short.class) {
                fieldValue = new Short(rs.getShort(j + 1));
            }
            else if (fieldClass == int.class || fieldClass == Integer.class) {
                fieldValue = new Integer(rs.getInt(j + 1));
            }
            else if (fieldClass == long.class || fieldClass == Long.class) {
                fieldValue = new Long(rs.getLong(j + 1));
            }
            else if (fieldClass == float.class || fieldClass == Float.class) {
                fieldValue = new Float(rs.getFloat(j + 1));
            }
            else if (fieldClass == double.class || fieldClass == Double.class) {
                fieldValue = new Double(rs.getDouble(j + 1));
            }
            else if (fieldClass == boolean.class || fieldClass == Boolean.class) {
                String value = rs.getString(j + 1);
                // SQL NULL maps to false, never to null.
                if (value == null) {
                    fieldValue = Boolean.valueOf(false);
                }
                else {
                    // Only a value whose first character has code 1 maps to true, so text such as
                    // "1" or "true" maps to false. An empty string has no first character, so
                    // charAt throws and the exception leaves this method.
                    fieldValue = Boolean.valueOf(String.valueOf(value).charAt(0) == '\1' ? true : false);
                }
            }
            else if (fieldClass == String.class) {
                fieldValue = rs.getString(j + 1);
            }
            else if (fieldClass == java.sql.Date.class) {
                fieldValue = rs.getDate(j + 1);
            }
            else if (fieldClass == java.sql.Time.class) {
                fieldValue = rs.getTime(j + 1);
            }
            else if (fieldClass == java.sql.Timestamp.class) {
                fieldValue = rs.getTimestamp(j + 1);
            }
            else {
                fieldValue = rs.getObject(j + 1);
            }

            // Numeric getters return 0 for SQL NULL, so numeric fields are always set. Only
            // String, date/time and generic columns can come back null; the setter is then skipped
            // and the field keeps its constructor value.
            if (fieldValue != null) {
                try {
                    // A setter that rejects the value, for example because the column type does
                    // not match the field, is passed over silently and the field stays unset.
                    methods[j].invoke(obj, new Object[] { fieldValue });
                }
                catch (Exception e) {
                }
            }

        }
    }

    /**
     * Map each ResultSet column to the matching field method of clz
     * @param clz
     * @param rs
     * @param pos : 0:Set; 1:Get; 2:Field
     * @return
     * @throws SQLException
     */
    private static Method[] getMethods(Class<?> clz, ResultSet rs, int pos) throws SQLException {
        TreeMap map = DBUtils.getFieldMethodMap(clz);
        ResultSetMetaData meta = rs.getMetaData();
        // One slot per column, so array positions line up with column numbers minus one.
        Method[] methods = new Method[meta.getColumnCount()];

        for (int i = 0; i < methods.length; i++) {
            String colName = meta.getColumnName(i + 1).toUpperCase();

            //Some database always have tablename+"." before colname,need cut them
            colName = colName.substring(colName.indexOf('.') + 1);
            Object[] objs = (Object[]) map.get(colName);
            if (objs != null) {
                // pos picks a slot from getFieldMethodMap's array: 0 is the setter, 1 the getter,
                // 2 the field. Every caller here passes 0.
                methods[i] = (Method) objs[pos];
            }
        }

        return methods;
    }

    /**
     * Get all field set/get methods 
     * @param clz
     * @return TreeMap(fieldName,obj[]{setMethod,getMethod,field})
     */
    public static TreeMap<String, Object[]> getFieldMethodMap(Class<?> clz) {
        TreeMap<String, Object[]> map = new TreeMap<String, Object[]>();
        Method setMethod, getMethod;
        // Walks from clz up to, but not including, Object. Subclass fields are stored first, so a
        // superclass field with the same upper-cased name replaces the subclass entry.
        while (clz != Object.class) {
            Field[] fields = clz.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                int mod = fields[i].getModifiers();

                // Final and static fields are never mapped, so they cannot be filled from a
                // column.
                if (Modifier.isFinal(mod) || Modifier.isStatic(mod))
                    continue;

                String fieldName = fields[i].getName();
                setMethod = null;
                getMethod = null;

                try {
                    String tmp = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
                    // getMethod only sees public methods, and the setter must take exactly the
                    // field's declared type. A boolean field with only an "is" getter has no "get"
                    // method and is left out.
                    setMethod = clz.getMethod("set" + tmp, new Class[] { fields[i].getType() });
                    getMethod = clz.getMethod("get" + tmp, new Class[] {});
                }
                catch (RuntimeException e) {
                }
                catch (Exception e) {
                }
                // A field is mapped only when both a getter and a matching setter exist. A missing
                // one throws NoSuchMethodException, which is caught above.
                if (getMethod != null && setMethod != null) {
                    Object[] objs = new Object[] { setMethod, getMethod, fields[i] };
                    map.put(fieldName.toUpperCase(), objs);
                }

            }
            clz = clz.getSuperclass();
        }

        return map;
    }

    /**
     * Only Get first value
     * @param clz
     * @param sql
     * @param dbname
     * @return
     */
    public static Object getResultObject(Class<?> clz, String sql, String dbname) {
        //create DB instance
        MyDB mydb=new MyDB(dbname);
        Object re=getResultObject(clz,sql, mydb);
        //DB close
        mydb.close();
        return re;
    }

    /**
     * Only Get first value
     * @param clz
     * @param sql
     * @param mydb
     * @return
     */
    public static Object getResultObject(Class<?> clz, String sql, MyDB mydb) {
        Object obj = null;
        try {
            ResultSet rs = mydb.executeQuery(sql);
            // mydb stays open for the caller, and only the first row is mapped.
            Method[] methods = DBUtils.getMethods(clz, rs, 0);
            if (rs.next()) {
                obj = clz.newInstance();
                setFieldValue(methods, obj, rs);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Only Get first value
     * @param clz
     * @param sql
     * @param args
     * @return
     */
    public static Object getResultObject(Class<?> clz, String sql, Object[] args) {
        return getResultObject(clz, sql, args, null);
    }

    /**
     * Only Get first value
     * @param clz
     * @param sql
     * @param args
     * @param dbname
     * @return
     */
    public static Object getResultObject(Class<?> clz, String sql, Object[] args, String dbname) {
        ArrayList list = getResultSet(clz, sql, args, dbname);
        // Every matching row is mapped before the first one is taken.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Only get first value
     * @param clz
     * @param sql
     * @return
     */
    public static Object getResultObject(Class<?> clz, String sql) {
        MyDB mydb = new MyDB();
        Object re = getResultSetFirst(clz, sql, true, mydb);
        mydb.close();
        return re;
    }

    /**
     * Get List first one
     * @param clz
     * @param sql
     * @return
     */
    public static Object getResultSetFirst(Class<?> clz, String sql) {
        MyDB mydb = new MyDB();
        Object re = getResultSetFirst(clz, sql, true, mydb);
        mydb.close();
        return re;
    }

    /**
     * Get List first value
     * @param clz
     * @param sql
     * @param returnNull false:return new Object;
     * @return
     */
    public static Object getResultSetFirst(Class<?> clz, String sql, boolean returnNull) {
        MyDB mydb = new MyDB();
        Object re = getResultSetFirst(clz, sql, returnNull, mydb);
        mydb.close();
        return re;
    }

    /**
     * Get List first value
     * @param clz
     * @param sql
     * @param returnNull false:return new Object;
     * @param dbname
     * @return
     */
    public static Object getResultSetFirst(Class<?> clz, String sql, boolean returnNull, String dbname) {
        MyDB mydb = new MyDB(dbname);
        Object re = getResultSetFirst(clz, sql, returnNull, mydb);
        mydb.close();
        return re;
    }

    /**
     * Get List first value
     * @param clz
     * @param sql
     * @param returnNull false:return new Object;
     * @param mydb
     * @return
     */
    public static Object getResultSetFirst(Class<?> clz, String sql, boolean returnNull, MyDB mydb) {
        ArrayList list = getResultSet(clz, sql, 0, 1, mydb);
        Object obj;

        if (list != null && list.size() > 0) {
            obj = list.get(0);
        }
        else {
            obj = null;
        }
        // With returnNull false, a miss yields a new empty instance. If that instance cannot be
        // created, null is still returned.
        if (obj == null && !returnNull) {
            try {
                obj = clz.newInstance();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Get next primary key value for tableName
     * @param tableName
     * @return
     */
    public static long getLongSerialNo(String tableName) {
        return RecordSetUtils.getLongSerialNo(null, tableName, true);
    }

    /**
     * Get next primary key value for tableName, with a minimum value
     * @param tableName
     * @param minNo
     * @return
     */
    public static long getLongSerialNo(String tableName, long minNo) {
        return RecordSetUtils.getLongSerialNo(null, tableName, true, minNo);
    }

    /**
     * Get next primary key value for tableName
     * @param tableName
     * @return
     */
    public static int getSerialNo(String tableName) {
        return RecordSetUtils.getSerialNo(null, tableName, 0, 0);
    }

    /**
     * Get next primary key value for tableName
     * @param tableName
     * @param maxNo Max no
     * @return
     */
    public static synchronized int getSerialNo(String tableName, int maxNo) {
        return RecordSetUtils.getSerialNo(null, tableName, 0, maxNo);
    }

    /**
     * Get next primary key value for tableName
     * @param tableName
     * @param minNo Min no
     * @param maxNo Max no
     * @return
     */
    public static int getSerialNo(String tableName, int minNo, int maxNo) {
        return RecordSetUtils.getSerialNo(null, tableName, minNo, maxNo);
    }

    /**
     * Query record is existed
     * @param sql
     * @return
     */
    public static boolean exists(String sql) {
        return exists(sql, null, null);
    }

    /**
     * Query record is existed
     * @param sql
     * @param args
     * @return
     */
    public static boolean exists(String sql, Object args[]) {
        return exists(sql, args,null);
    }

    /**
     * Query record is existed
     * @param sql
     * @param dbname
     * @return
     */
    public static boolean exists(String sql, String dbname) {
        return exists(sql, null, dbname);
    }

    /**
     * Query record is existed
     * @param sql
     * @param args
     * @param dbname
     * @return
     */
    public static boolean exists(String sql, Object []args, String dbname) {
        // False both when no row matches and when the query fails.
        boolean hasRecord = false;
        MyDB mydb = new MyDB(dbname);
        try {
            ResultSet rs = mydb.query(sql, args);
            hasRecord = rs.next();
            rs.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mydb.close();
        return hasRecord;
    }

    /**
     * Get on using connection sizes
     * @param dataBaseName
     * @return
     */
    public static synchronized int getUsedConnection(String dataBaseName) {
        BaseDBPool dbpool = DBPoolFactory.getInstance();
        // -1 when DBPoolFactory has no pool.
        return dbpool == null ? -1 : dbpool.getUsedConnection(dataBaseName);
    }

    /**
     * Get free connection sizes
     * @param dataBaseName
     * @return
     */
    public static synchronized int getFreeConnection(String dataBaseName) {
        BaseDBPool dbpool = DBPoolFactory.getInstance();
        return dbpool == null ? -1 : dbpool.getFreeConnection(dataBaseName);
    }

    /**
     * Get max using connection sizes
     * @param dataBaseName
     * @return
     */
    public static synchronized int getMaxConnection(String dataBaseName) {
        BaseDBPool dbpool = DBPoolFactory.getInstance();
        return dbpool == null ? -1 : dbpool.getMaxConnection(dataBaseName);
    }

    /**
     * Get maximized numbers + 1
     * @param tablename
     * @param fieldname
     * @return
     */
    public static int getMaxId(String tablename, String fieldname) {
        MyDB mydb = new MyDB();
        // tablename and fieldname are placed into the SQL text, not bound, so they must be plain
        // identifiers. 1 is the fallback handed to getInt. Example: a current max of 41 gives 42.
        int re = mydb.getInt("select max(" + fieldname + ")+1 from " + tablename, 1);
        mydb.close();
        return re;
    }

    /**
     * main
     *  
     */
    public static void main(String args[]) {
        System.out.println("7.9.1.2");
    }

}
