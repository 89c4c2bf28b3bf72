/*
 * Turns JDBC query results into JVCResult row maps, Table components and JDOM elements, and hands
 * out per-key serial numbers from a counter table. The getRS overloads taking a database name open
 * a MyDB, delegate to the overload taking a MyDB, and close it; that overload leaves closing to
 * its caller. Column values mostly pass through getString(ResultSet,int). Counter table and column
 * names come from properties read once in the static block, and getSerialNo keeps a SerialNoCache
 * per key so a block reserved in one database round can serve later calls.
 */
package jvc.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jvc.util.cache.SerialNoCache;
import jvc.util.db.MyDB;
import jvc.web.component.Table;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

import org.jdom.Element;

public class RecordSetUtils {
	public static String strTableField;
	public static String strNumberField;
	public static String serialNumTable;
	public static int serialCount;
	
	static{
		// Each setting falls back to a default when its property is absent, and a quantum that is
		// not positive becomes 1, so each database round of getSerialNo moves the stored counter
		// at least one past the number it returns.
		strTableField=AppUtils.getProperty("jvc.db.aotonum.tablenamefield");
		strNumberField=AppUtils.getProperty("jvc.db.aotonum.numberfield");
		serialNumTable=AppUtils.getProperty("jvc.db.aotonum.table");
		serialCount=AppUtils.getInt("jvc.db.aotonum.quantum");
		
		if(strTableField==null)strTableField="tablename";
		if(strNumberField==null)strNumberField="SerialNumber";
		if(serialNumTable==null)serialNumTable="SerialNumber";
		if(serialCount<=0)serialCount=1;

		SerialNumMap=new ConcurrentHashMap<String,SerialNoCache>();
	}
	
	public static Table getTable(String sql){
		return getTable(sql,null);
	}
	public static Table getTable(String sql,String dbname){
		return new Table(getRS(sql,dbname));
	}
	
	public static String getString(String sql){
		return getString(sql,null);
	}
	
	public static String getString(String sql,String dbname){
		MyDB mydb=new MyDB(dbname);
		String re=mydb.getString(sql,"");
		mydb.close();
		return re;
	}
	
	public static JVCResult getRS(String sql) {
		return getRS(sql,"defaultdb");
	}
	
	public static JVCResult getRS(String sql, String dbname) {
		MyDB mydb=new MyDB(dbname);
		JVCResult re=getRS(sql, mydb);
		mydb.close();
		return re;
	}

	/**
	 * Returns null rather than an empty result when executeQuery throws, so callers must check for
	 * it; the result set is closed either way and mydb stays open.
	 */
	public static JVCResult getRS(String sql, MyDB mydb) {
		JVCResult PageContent = new JVCResult();
		
		ResultSet rs = null;
		try {
			rs = mydb.executeQuery(sql);
			PageContent=toJVCResult(rs);
		} catch (Exception e) {
			PageContent=null;
			LogUtils.error(e);
			LogUtils.error("error sql="+sql);
		}finally{
			if (rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					LogUtils.error(e);
				}
			}
		}
		return PageContent;
	}
	
	public static JVCResult getRS(String sql, String dbname, Object[] args) {
		MyDB mydb=new MyDB(dbname);
		JVCResult re=getRS(sql, mydb, args);
		mydb.close();
		return re;
	}

	/**
	 * Parameters bind 1-based in array order. Timestamp, Integer, Long, java.sql.Date and Double
	 * use typed setters. Anything else is bound through String.valueOf, and a null element as SQL
	 * NULL. Any failure, including a null args array, returns null.
	 */
	public static JVCResult getRS(String sql, MyDB mydb, Object[] args) {
		JVCResult PageContent = new JVCResult();
		
		try {
			mydb.prepareStatement(sql);
			for(int i=0;i<args.length;i++){
				if(args[i] instanceof java.sql.Timestamp )
					mydb.setTimestamp(i+1, StringUtils.toTimestamp(args[i]));
				else if(args[i] instanceof java.lang.Integer)
					mydb.setInt(i+1, StringUtils.toInt(args[i]));
				else if(args[i] instanceof java.lang.Long)
					mydb.setLong(i+1, StringUtils.toLong(args[i]));
				else if(args[i] instanceof java.sql.Date)
					mydb.setDate(i+1, StringUtils.toDate(args[i]));
				else if(args[i] instanceof java.lang.Double)
					mydb.setDouble(i+1, StringUtils.toDouble(args[i]));
				else
					mydb.setString(i+1, args[i] == null ? null : String.valueOf(args[i]));
			}
			
			ResultSet rs = mydb.executeQuery();
			PageContent=toJVCResult(rs);
			rs.close();
		} catch (Exception e) {
			PageContent=null;
			e.printStackTrace();
		}
		return PageContent;
	}
	/**
	 * Builds one map per row: the key "row" holds a 1-based row number and each column's value
	 * sits under its lowercased name, with SQL NULL stored as an empty string. Columns are
	 * registered only while reading the first row, so an empty result set yields no columns and no
	 * rows.
	 */
	public static JVCResult toJVCResult(ResultSet rs) {
		JVCResult PageContent = new JVCResult();
			try {
				boolean isfirst=true;
				int row=1;
				// Indexed from 1 like JDBC columns, so a result with more than 99 columns
				// overflows here; the exception is caught below and the rows gathered so far are
				// returned.
				String[] ColumnName = new String[100];
				int columncount=0;
				while (rs.next()) {
					Map<String,String> fs=new jvc.web.module.ConcurrentHashMap();
					fs.put("row", String.valueOf(row++));
					if(isfirst)
					{
						columncount=rs.getMetaData().getColumnCount();
						PageContent.AddColumn(new Field(1, "row", "序号"));
					}
			
					for (int i = 1; i < columncount + 1; i++) {
						if (isfirst) {
							ColumnName[i] = rs.getMetaData().getColumnName(
									i);
							PageContent.AddColumn(new Field(rs
											.getMetaData().getColumnType(i),
											ColumnName[i], ColumnName[i]));
							// The Field keeps the name as the driver reports it, but map keys use
							// the lowercased form, so row lookups need lowercase names.
							ColumnName[i] = ColumnName[i]
									.toLowerCase();
						}
						String value=getString(rs, i);
						if(value==null)value="";
						fs.put(ColumnName[i], value);
					
					}
					PageContent.AddResult(fs);
					isfirst=false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return PageContent;
	}

	/**
	 * Same walk as toJVCResult(ResultSet), but step chooses what each row stores: step 0 returns
	 * an empty result without reading, and any step outside 1 to 5 stores only the row number.
	 */
	public static JVCResult toJVCResult(ResultSet rs, int step) {
		JVCResult PageContent = new JVCResult();
		boolean isfirst=true;
			int row=1;
			
			int columncount=0;
			if(step==0)return PageContent;
			try {
				String[] ColumnName = new String[100];
				while (rs.next()) {
					Map<String,String> fs=new jvc.web.module.ConcurrentHashMap();
					fs.put("row", String.valueOf(row++));
					if(isfirst)
					{
						columncount=rs.getMetaData().getColumnCount();
						PageContent.AddColumn(new Field(1, "row", "序号"));
					}
			
					for (int i = 1; i < columncount + 1; i++) {
						if (isfirst) {
							ColumnName[i] = rs.getMetaData().getColumnName(
									i);
							PageContent.AddColumn(new Field(rs
											.getMetaData().getColumnType(i),
											ColumnName[i], ColumnName[i]));
							ColumnName[i] = ColumnName[i]
									.toLowerCase();
						}
						
						// Step 1 stores values with nulls blanked, 2 the constant "test", 3 raw
						// values including nulls, 4 only a "test" key, and 5 reads without
						// storing; none apply the encoding or timestamp formatting of
						// getString(ResultSet,int).
						if(step==1)fs.put(ColumnName[i], StringUtils.nulltoBlank(rs.getString(i)));
						if(step==2)fs.put(ColumnName[i], "test");
						if(step==3)fs.put(ColumnName[i], rs.getString(i));
						if(step==4)fs.put("test", "");
						if(step==5)rs.getString(i);
					}
					PageContent.AddResult(fs);
					isfirst=false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		return PageContent;
	}
	/**
	 * Reads only the first row, turning each column into an attribute named by its lowercased
	 * column name; an empty result set returns the element with no attributes.
	 */
	public static Element toXMLElement(String ElementName, ResultSet rs) {
		Element elChild = new Element(ElementName);
		try {
			if (rs.next()) {
				for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
					elChild.setAttribute(rs.getMetaData().getColumnName(i)
							.toLowerCase(), getString(rs, i));
				}

				return elChild;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return elChild;
	}

	public static Element toXMLElements(String ElementName, ResultSet rs) {
		Element e = new Element(ElementName);
		try {
			if (rs.next()) {
				Element el;
				for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
					el = new Element(rs.getMetaData().getColumnName(i)
							.toLowerCase());
					el.addContent(getString(rs, i));
					e.addContent(el);
				}

				return e;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return e;
	}

	/**
	 * Wraps every row in a container named by appending "s", so ElementName "user" gives a "users"
	 * element holding one "user" child per row, with columns as attributes; on failure the rows
	 * added so far are kept.
	 */
	public static Element toXMLList(String ElementName, ResultSet rs) {
		Element el = new Element(ElementName + "s");
		try {
			while (rs.next()) {
				Element elChild = new Element(ElementName);
				for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
					elChild.setAttribute(rs.getMetaData().getColumnName(i)
							.toLowerCase(), getString(rs, i));
				}
				el.addContent(elChild);
			}

			return el;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return el;
	}

	/**
	 * Same container as toXMLList, but each row's columns become nested child elements instead of
	 * attributes.
	 */
	public static Element toXMLLists(String ElementName, ResultSet rs) {
		Element el = new Element(ElementName + "s");
		try {
			Element e;
			while (rs.next()) {
				Element elChild = new Element(ElementName);
				for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
					e = new Element(rs.getMetaData().getColumnName(i)
							.toLowerCase());
					e.addContent(getString(rs, i));
					elChild.addContent(e);
				}
				el.addContent(elChild);
			}

			return el;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return el;
	}

	/**
	 * Looks the column up by name and applies only the global DBEncoding conversion, without the
	 * timestamp formatting of the index-based overload.
	 */
	public static String getString(ResultSet rs, String strField) throws SQLException {
		String str = rs.getString(strField);
		return StringUtils.getEncoding(str, AppUtils.getProperty("DBEncoding"));
	}

	public static Timestamp getTimestamp(ResultSet rs, int index){
		Timestamp timestamp = null;
		try {
			timestamp=rs.getTimestamp(index);
			if (timestamp==null)
				timestamp=null;
		} catch (Exception e) {
		}
		return timestamp;
	}
	/**
	 * A per-database property "DBEncoding." plus dbName takes precedence over the global
	 * DBEncoding; SQL NULL gives an empty string, and exceptions are swallowed, returning whatever
	 * str held at that point.
	 */
	public static String getString(String dbName, ResultSet rs, int index){
		String str = "";
		try {
			str=rs.getString(index);
			if (str==null)
				str="";
			else{
				if(AppUtils.getProperty("DBEncoding."+dbName)!=null)
					str=StringUtils.getEncoding(str, AppUtils
							.getProperty("DBEncoding."+dbName));
				else
					str=StringUtils.getEncoding(str, AppUtils
							.getProperty("DBEncoding"));
			}
		} catch (Exception e) {
		}
		return str;
	}
	
	/**
	 * Timestamp columns are formatted as yyyy-MM-dd HH:mm:ss and skip the encoding step; every
	 * other type is read as a string and passed through the global DBEncoding conversion.
	 */
	public static String getString(ResultSet rs, int index) throws SQLException {
		// -101: vendor type code for timestamp with time zone
		if((rs.getMetaData().getColumnType(index)==Types.TIMESTAMP)
				||(rs.getMetaData().getColumnType(index)==-101)){
			return DateUtils.formatDate(rs.getTimestamp(index), "yyyy-MM-dd HH:mm:ss");
		}else{
			String str = rs.getString(index);
			//解决乱码
			return StringUtils.getEncoding(str, AppUtils
					.getProperty("DBEncoding"));
		}
	}

	public static boolean getBoolean(ResultSet rs, int index) throws SQLException {
		String str = rs.getString(index);

		if (str!=null && str.charAt(0)==1)
			return true;
		else
			return false;
	}
	
	/**
	 * Overloads without isAdd pass true, those without a MyDB pass null so the full method opens
	 * and closes its own, and those without bounds pass 0 for both, which turns off the upper
	 * wrap.
	 */
	public static int getSerialNo(String tableName) {
		return getSerialNo(null, tableName, 0, 0);
	}

	public static int getSerialNo(String tableName,boolean isAdd) {
		return getSerialNo(null, tableName, 0, 0, isAdd);
	}

	public static int getSerialNo(MyDB mydb, String tableName) {
		return getSerialNo(mydb, tableName, 0, 0, true);
	}

	public static int getSerialNo(MyDB mydb, String tableName, boolean isAdd) {
		return getSerialNo(mydb, tableName, 0, 0, isAdd);
	}

	public static int getSerialNo(MyDB mydb, String tableName, int minNo, int maxNo) {
		return getSerialNo(mydb, tableName, minNo, maxNo, true);
	}

	/**
	 * Filled in the static block; since this declaration has no initializer, that assignment
	 * stands.
	 */
	private static Map<String,SerialNoCache> SerialNumMap;

	/**
	 * Synchronized on the class, so callers in this JVM share one cache per key and reach the
	 * counter table one at a time.
	 */
	public static synchronized int getSerialNo(MyDB mydb, String tableName, int minNo, int maxNo, boolean isAdd) {
		SerialNoCache cache=SerialNumMap.get(tableName);
		if(cache==null){
			cache=new SerialNoCache();
			SerialNumMap.put(tableName, cache);
		}
		// A positive number from the cache is returned without touching the database; only zero or
		// less starts a database round.
		int re=cache.getAppSerialNo();
		if(re<=0){

			boolean newDB;
	
			if (mydb == null) {
				newDB = true;
			} else {
				newDB = false;
			}
	
			if (newDB)
				mydb = new MyDB();
	
			Connection conn = mydb.getConn();
			
			if (conn==null)
				re=minNo;
			else{
				int serialNo = minNo;
				int oldSerialNo;
	
				int i;
				String sql = "";
				
				PreparedStatement stmt = null;
				ResultSet rs = null;
				try {
					stmt = conn.prepareStatement("select "+strNumberField+" from " + serialNumTable + " where " + strTableField +"=?");
					stmt.setString(1,tableName);
	
					// retry a few times in case another writer changed the number in between
					for (i = 0; i < 5; i++) {
						rs = stmt.executeQuery();
						if (rs.next()) {
							oldSerialNo = rs.getInt(1);
							serialNo = oldSerialNo + 1;
	
							// With maxNo 0 the wrap is off; with minNo 1 and maxNo 999, a stored
							// 999 gives 1000, which wraps back to 1.
							if (maxNo > 0 && serialNo > maxNo)
								serialNo = minNo;
	
							if (serialNo < minNo)
								serialNo = minNo;
							
							// Reserves a block: with a stored 100, minNo 0 and quantum 10, this
							// call gets 101, the table is set to 111 and the cache is given 101
							// and 111 as its bounds.
							int maxSerialNo=serialNo+serialCount;
							cache.setAppSerialNo(serialNo, maxSerialNo);
	
							// Matching on the old number makes the update a compare-and-set: if
							// another writer moved the counter since the select, no row changes
							// and the loop tries again, up to five times.
							sql = "update " + serialNumTable + " set " + strNumberField +"="  + maxSerialNo + " where " +strNumberField
									+ "=" + oldSerialNo + " and " + strTableField
									+ "=?";
						} else {
							// A key with no row yet is inserted with 1 and this call returns 1
							// without setting the cache.
							sql = "insert into " + serialNumTable + "("+strTableField+"," + strNumberField +") values(?,1)";
							serialNo = 1;
						}
	
						rs.close();
						PreparedStatement update = conn.prepareStatement(sql);
						update.setString(1, tableName);
						int updated = update.executeUpdate();
						update.close();
						if (updated > 0)
							break;
					}
	
					stmt.close();
				} catch (SQLException e) {
					System.out.println(sql);
					e.printStackTrace();
					if (rs != null) {
						try {
							rs.close();
						} catch (SQLException ex) {
						}
					}
	
					if (stmt != null) {
						try {
							stmt.close();
						} catch (SQLException ex) {
						}
					}
				}
	
				// Only a MyDB opened here is closed; a caller's MyDB stays open.
				if (newDB)
					mydb.close();
				re=serialNo;
			}
		}
	
		return re;
	}

	public static synchronized long getLongSerialNo(MyDB mydb,
			String tableName, boolean isAdd) {
		return getLongSerialNo(mydb,tableName,isAdd, 0);
	}
	
	/**
	 * Works like getSerialNo but with long values, no cache and steps of one: the table is set to
	 * the returned number itself. The counter settings are reread from properties on each call,
	 * shadowing the static fields.
	 */
	public static synchronized long getLongSerialNo(MyDB mydb,
			String tableName, boolean isAdd, long minNo) {
		boolean newDB;

		if (mydb == null) {
			newDB = true;
		} else {
			newDB = false;
		}

		if (newDB)
			mydb = new MyDB();

		Connection conn = mydb.getConn();
		
		if (conn!=null){
			long serialNo = minNo;
			long oldSerialNo;
			long maxNo = Long.MAX_VALUE;
			
	
			int i;
			String sql = "";
			
			String strTableField=AppUtils.getProperty("jvc.db.aotonum.tablenamefield");
			if(strTableField==null)strTableField="tablename";
			
			String strNumberField=AppUtils.getProperty("jvc.db.aotonum.numberfield");
			if(strNumberField==null)strNumberField="SerialNumber";
			
			String serialNumTable=AppUtils.getProperty("jvc.db.aotonum.table");
			if(serialNumTable==null)serialNumTable="SerialNumber";
			
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = conn.prepareStatement("select "+strNumberField+" from " + serialNumTable + " where " + strTableField +"=?",
						ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				stmt.setString(1, tableName);
				stmt.setMaxRows(1);
	
				for (i = 0; i < 5; i++) {
					rs = stmt.executeQuery();
					if (rs.next()) {
						oldSerialNo = rs.getLong(1);
						serialNo = oldSerialNo + 1;
	
						if (maxNo > 0 && serialNo > maxNo)
							serialNo = minNo;
	
						if (serialNo < minNo)
							serialNo = minNo;
	
						rs.close();
						sql = "update " + serialNumTable + " set " + strNumberField +"="  + serialNo + " where " +strNumberField
								+ "=" + oldSerialNo + " and " + strTableField
								+ "=?";
					} else {
						rs.close();
						sql = "insert into " + serialNumTable + "("+strTableField+"," + strNumberField +") values(?,1)";
						serialNo = 1;
					}
	
					// With isAdd false nothing is written and the loop rereads five times, so the
					// next number is returned without being reserved.
					if (isAdd) {
						PreparedStatement update = conn.prepareStatement(sql);
						update.setString(1, tableName);
						int updated = update.executeUpdate();
						update.close();
						if (updated > 0)
							break;
					}
				}
	
				stmt.close();
			} catch (SQLException e) {
				System.out.println(sql);
				e.printStackTrace();
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException ex) {
					}
				}
	
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException ex) {
					}
				}
			}
	
			if (newDB)
				mydb.close();
			minNo=serialNo;
		}

		return minNo;
	}

	public static String getBillID(String preStr, String numFormat) {
		return getBillID(preStr, numFormat, true);
	}

	public static String getBillID(String preStr, String numFormat, boolean isAdd) {

		// The prefix doubles as the counter key, so each prefix has its own sequence, and the
		// number is formatted by numFormat and appended to it.
		int serial = getSerialNo(preStr, isAdd);
		String id = preStr + StringUtils.format(serial, numFormat);

		return id;
	}
	
	public static void main(String[] args) {
		new jvc.web.module.ConcurrentHashMap().put("test", null);
	}

}
