/*
 * Builds and runs a parameterised SQL update on one table from named fields held in three maps.
 * Value fields feed the set clause, key fields feed the where clause, and init fields are used
 * only when a row is inserted. Callers fill the maps through setValue, setKey and initValue, or
 * through save with a map of dotted names, and then call an execute method. executeEx writes the
 * update text and a key-only select in one pass. With the no-record-insert flag on, it first runs
 * that select and, when no row matches, inserts the value, key and init fields through Insert
 * instead of updating.
 */
package jvc.util.db;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jvc.util.DateUtils;
import jvc.util.LogUtils;
import jvc.util.QueueUtils;
import jvc.web.module.Field;

public class Update {

	/**
	 * When true, each built statement, every bound name and value, and the update count are
	 * written through LogUtils.error.
	 */
	boolean debug; 
    private String tableName;
    /**
     * Set-clause fields keyed by column name, so setting the same name twice keeps only the last
     * Field; each one is also handed to the insert when no row exists.
     */
    private Map<String,Field> list = new HashMap<String,Field>();  //字段
	/**
	 * Fields added only on the insert path, after the value and key fields; they never appear in
	 * the update statement.
	 */
	private Map<String,Field> listInit = new HashMap<String,Field>();  //字段初始化
	/**
	 * Where-clause fields; they are also bound as the parameters of the existence check and added
	 * to the insert.
	 */
	private Map<String,Field> listKey = new HashMap<String,Field>(); // 主键
	/**
	 * Default flag for execute() and execute(MyDB); when true, a row missing for the keys is
	 * inserted instead of updated.
	 */
	private boolean noRecordInsert = false ;
	
	/**
	 * Text of the last update statement built by executeEx, printed by execute(MyDB, boolean) on
	 * failure; the insert path returns before setting it.
	 */
	private String executeSql ;
    
    public Update(String tableName) {  
        this.tableName = tableName;
    } 

    public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isNoRecordInsert() {
		return noRecordInsert;
	}

	public void setNoRecordInsert(boolean noRecordInsert) {
		this.noRecordInsert = noRecordInsert;
	}

	/**
	 * Each setKey overload stores its value as text in a Field, with a type code chosen by the
	 * Java type of the value; a later key with the same name replaces the earlier one.
	 */
	public void setKey(String Name, String Value) {
        listKey.put(Name, new Field(0, Name, Value));
    } 

    public void setKey(String Name, long Value) {
        listKey.put(Name, new Field(-5, Name, String.valueOf(Value)));
    }
     
    public void setKey(String Name, Date Value) {
    	listKey.put(Name, new Field(3, Name, String.valueOf(Value)));
    } 
    
    public void setKey(String Name, int Value ,String op) {
    	listKey.put(Name, new Field(1, Name, String.valueOf(Value),op));
    }
    
    public void setKey(String Name, int Value) {
        listKey.put(Name, new Field(1, Name, String.valueOf(Value)));
    }
  
    public void setKey(int iFieldType, String Name, String Value) {
        listKey.put(Name, new Field(iFieldType, Name, Value));
    }
    
    /**
     * java.util.Date values are formatted by DateUtils.toString, while the java.sql date and time
     * types go through String.valueOf.
     */
    public void setKey(String Name, java.util.Date Value) {
    	listKey.put(Name, new Field(3, Name, DateUtils.toString(Value)));
    }  
    public void setKey(String Name, Time Value) {
    	listKey.put(Name, new Field(4, Name, String.valueOf(Value)));
    }  
    public void setKey(String Name, Timestamp Value) {
    	listKey.put(Name, new Field(5, Name, String.valueOf(Value)));
    }  
    public void setValue(int iFieldType, String Name, String Value) {
        list.put(Name, new Field(iFieldType, Name, Value));
    } 
    public void setValue(String Name, java.util.Date Value) {
    	list.put(Name, new Field(3, Name, DateUtils.toString(Value)));
    }  
    public void setValue(String Name, Time Value) {
    	list.put(Name, new Field(4, Name, String.valueOf(Value)));
    } 
    public void setValue(String Name, String Value) {
        list.put(Name, new Field(0, Name, Value));
    } 
    public void setValue(String Name, double Value) {
        list.put(Name, new Field(2, Name, String.valueOf(Value)));
    }
    
    /**
     * 安插入时，需要设置 op="-" 即可 
     * @param Name
     * @param Value
     */
    public void setValue(String Name, int Value ,String op) {
    	// A minus op becomes a plus op with the value negated, so executeEx writes name=name+? in
    	// both cases; for example setValue("stock", 5, "-") stores "-5" with op "+", and the
    	// update runs stock=stock+? bound to -5.
    	if(op !=null && op.equals("-")) {
    		Value=-Value;
    		op = "+";
    	}
        list.put(Name, new Field(1, Name, String.valueOf(Value),op));
    }
    public void setValue(String Name, double Value ,String op) {
    	// Same sign swap as the int version: op "-" with 2.5 is stored as op "+" with -2.5.
    	if(op !=null && op.equals("-")) {
    		Value=-Value;
    		op = "+";
    	}
    	
        list.put(Name, new Field(2, Name, String.valueOf(Value),op));
    }
    
    public void setValue(String Name, int Value) {
        list.put(Name, new Field(1, Name, String.valueOf(Value)));
    }
    public void setValue(String Name, long Value) {
        list.put(Name, new Field(-5, Name, String.valueOf(Value)));
    }

    public void setValue(String Name, Timestamp Value) {
        list.put(Name, new Field(5, Name, String.valueOf(Value)));
    }
    
    public void setValue(String Name, Date Value) {
        list.put(Name, new Field(3, Name, String.valueOf(Value)));
    }
    
    
    /**
     * The initValue overloads fill listInit with the same type codes as the matching setValue
     * overloads.
     */
    public void initValue(String Name, java.util.Date Value) {
    	listInit.put(Name, new Field(3, Name, DateUtils.toString(Value)));
    } 
    public void initValue(String Name, Time Value) {
    	listInit.put(Name, new Field(4, Name, String.valueOf(Value)));
    } 
    public void initValue(String Name, String Value) {
        listInit.put(Name, new Field(0, Name, Value));
    } 
    public void initValue(String Name, double Value) {
        listInit.put(Name, new Field(2, Name, String.valueOf(Value)));
    }
    
    
    public void initValue(String Name, int Value) {
        listInit.put(Name, new Field(1, Name, String.valueOf(Value)));
    }
    
    /**
     * 安插入时，需要设置 op="-" 即可 
     * @param Name
     * @param Value
     */
    public void initValue(String Name, int Value ,String op) {
       	// Same sign swap as setValue; the resulting Field sits in listInit, which executeEx hands
       	// only to Insert.
       	if(op !=null && op.equals("-")) {
    		Value=-Value;
    		op = "+";
    	}
    	
        listInit.put(Name, new Field(1, Name, String.valueOf(Value),op));
    }
    public void initValue(String Name, long Value) {
        listInit.put(Name, new Field(-5, Name, String.valueOf(Value)));
    }

    public void initValue(String Name, Timestamp Value) {
        listInit.put(Name, new Field(5, Name, String.valueOf(Value)));
    }
    
    public void initValue(String Name, Date Value) {
        listInit.put(Name, new Field(3, Name, String.valueOf(Value)));
    }

       
    /**
     * Opens its own MyDB, runs with the noRecordInsert field and closes the connection afterwards;
     * a failure comes back as false.
     */
    public boolean execute() {     
        MyDB mydb = new MyDB();
        boolean re = execute(mydb,noRecordInsert);
        mydb.close();
        return re;
    }
    
    /**
     * Uses the caller's MyDB and leaves it open.
     */
    public boolean execute(MyDB mydb) {   
        boolean re = execute(mydb,noRecordInsert);
        return re;
    }
    
    /**
     * Any exception from executeEx is turned into false after its trace and the last update text
     * are printed.
     */
    public boolean execute(MyDB mydb,boolean NoRecordInsert) {
        boolean b=true;   
        try {
        	executeEx(mydb,NoRecordInsert);
        } catch (Exception E) {
            b=false;   
            E.printStackTrace();
            System.out.println("sql="+executeSql);
        }      
        return b;
    }
    
    public boolean execute(boolean NoRecordInsert) {
       return execute(NoRecordInsert ,"defaultdb");
    }
   	    
    /**
     * With the flag on, the existence check and the update or insert run inside one transaction on
     * the named database. execute(MyDB, boolean) catches its own exceptions, so commit runs even
     * when it returned false, and the catch below is reached only through beginTrans or commit.
     */
    public boolean execute(boolean NoRecordInsert, String dbname) {
        MyDB mydb = new MyDB(dbname);
        boolean re = false;
        try {
        	if(NoRecordInsert)mydb.beginTrans();        
        	re = execute(mydb,NoRecordInsert); 
        	if(NoRecordInsert)mydb.commit();
        } catch (SQLException e) {
        	if(NoRecordInsert)mydb.rollback();        
            e.printStackTrace();
        } 
        mydb.close(); 
        return re;
    }
    
    public void executeEx(MyDB mydb) throws Exception{
    	executeEx(mydb,this.noRecordInsert);
    }
    
    public void executeEx(MyDB mydb, boolean NoRecordInsert) throws Exception {  
        StringBuffer sb = new StringBuffer("update " + tableName + " set ");
        StringBuffer sbSelect = new StringBuffer("select * from  " + tableName + " where ");
        // The insert receives the value fields first, then the keys, and the init fields only
        // after the existence check fails.
        Insert insertdb = new Insert(tableName); 
        Iterator<Field> it = list.values().iterator();
        while (it.hasNext()) {
            Field f = it.next();
            sb.append(f.getFieldName() + "=");
            // With an op, the clause reads name=name op ?, for example amount=amount+?; without
            // one it is a plain name=?.
            if(f.getOp()!=null) sb.append(f.getFieldName()+ f.getOp() );
            sb.append("?");
            // The comma is written only when another value field follows, so the list has no
            // trailing separator.
            if (it.hasNext()) {
                sb.append(",");
            }
            
            insertdb.AddField(f);
        }
        sb.append(" where ");     
        it = listKey.values().iterator();
        while (it.hasNext()) {
            Field f = it.next();
            // Keys are joined with "and", and the last one is followed by a space; two keys give
            // a=? and b=? .
            sb.append(f.getFieldName() + "=?" + (it.hasNext() ? " and " : " "));
            sbSelect.append(f.getFieldName() + "=?" + (it.hasNext() ? " and " : " "));
            insertdb.AddField(f);
        }
        
        if(debug) LogUtils.error("NoRecordInsert="+NoRecordInsert+" sbSelect=" +sbSelect);
        
        // The select runs only when the flag is on. If it finds no row, the insert takes the place
        // of the update and the method returns before any update parameter is bound.
        if(NoRecordInsert && !isExistRecord(mydb,sbSelect)){
          	it = listInit.values().iterator();
          	while (it.hasNext()) {
          		Field f = it.next();          
          		insertdb.AddField(f);
          	}
          	
          	insertdb.executeEx(mydb); 
          	return ;
        }
        
        this.executeSql = sb.toString();
        if(debug) LogUtils.error(executeSql);
        mydb.prepareStatement(sb.toString()); 
        // Placeholders are numbered from 1 in the order they were written, all value fields first
        // and then the keys. Both loops walk the same maps again, so the maps must not change
        // between building and binding.
        int i =1; 
        it = list.values().iterator();
        while (it.hasNext()) {
            Field f = it.next();
            if(debug) LogUtils.error(f.getFieldName()+"="+f.getFieldValue());
            f.setWhere(mydb, i++);
        }
        it = listKey.values().iterator();
        while (it.hasNext()) {
            Field f = it.next();
            if(debug) LogUtils.error(f.getFieldName()+"="+f.getFieldValue());
            f.setWhere(mydb, i++);
        }
       
        // The row count is only logged; an update that matches zero rows is not treated as an
        // error.
        int re = mydb.executeUpdate();  
        if(debug) LogUtils.error("result="+re);
    }
    
 
    /**
     * Binds the key fields from index 1 into the select and reports whether at least one row comes
     * back; a null result set counts as no row.
     */
    private boolean isExistRecord(MyDB mydb,StringBuffer sb) throws Exception{
        mydb.prepareStatement(sb.toString());
        int i =1; 
        Iterator<Field> it = listKey.values().iterator();
        while (it.hasNext()) {
            Field f = it.next();
            f.setWhere(mydb, i++);
        }
        ResultSet rs = mydb.executeQuery();
        boolean re = rs==null ? false : rs.next();
        if(rs!=null)rs.close();
        return re;
    } 
    
    public String getTableName() {
        return tableName;
    }  
    
    /**
     * Clears only the value fields; keys and init fields stay for the next statement.
     */
    public void clear(){
        list.clear();
    }
    
    /**
     * Changing the table drops the value fields but keeps the keys and init fields.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
        list.clear();
    }
    
    public boolean save(Map<String, String> map) {
        return save(map,null);
    }
    
    /**
     * A connection is created when mydb is null, and only in that case is it closed in finally, so
     * a caller's connection stays open. Errors are logged and give false.
     */
    public boolean save(Map<String, String> map, MyDB mydb) {  
    	MyDB newDB = mydb;
        try {
        	if(newDB==null) newDB = new MyDB() ;
        	saveEx(map,newDB);
        } catch (Exception E) {
            LogUtils.error(E);
            return false;
        } finally {
            if (mydb == null) {newDB.close();}
        }
        return true;
    }
    
    /**
     * Defaults to inserting when no row matches the keys.
     */
    public void saveEx(Map<String, String> map, MyDB mydb) throws Exception {     
    	saveEx(map,mydb,true);
    }

    public void saveEx(Map<String, String> map, MyDB mydb, boolean NoRecordInsert) throws Exception {  
        // Map keys are read as prefix.column or prefix.column.type. For example, key.id gives
        // setKey(Field.getType("str"), "id", value), and module.name gives a value field. Names
        // without a dot, and other prefixes, are skipped.
        for (Map.Entry<String,String> e : map.entrySet()){
            String p[] = e.getKey().split("[.]");
            if(p.length>1) {
                String value = e.getValue();           
                String type = "str";
                if(p.length>2) type = p[2];
                // Column names are checked here because they are written into the SQL text
                // directly rather than bound as parameters.
                if ((p[0].equals("key") || p[0].equals("module")) && !isColumnName(p[1]))
                    throw new SQLException("invalid column name: " + p[1]);
                if (p[0].equals("key")) setKey(Field.getType(type), p[1], value);
                if (p[0].equals("module")) setValue(Field.getType(type), p[1], value);
            }
        }
        executeEx(mydb,NoRecordInsert); 
    }

    /**
     * Accepts only non-empty names made of letters, digits, underscore and dollar;
     * Character.isLetterOrDigit also accepts non-ASCII letters and digits.
     */
    private static boolean isColumnName(String name) {
        if (name == null || name.length() == 0) return false;
        for (int k = 0; k < name.length(); k++) {
            char c = name.charAt(k);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') return false;
        }
        return true;
    }
    
    /**
     * Runs no SQL here; it only passes this object to QueueUtils.add.
     */
    public void executeAsyn(){
    	QueueUtils.add(this);
    }
    
	/**
	 * Only prints the sample string without its last character.
	 */
	public static void main(String[] args) {
        System.out.println("key.123.date".substring(0,"key.123.date".length()-1));
    }
}
