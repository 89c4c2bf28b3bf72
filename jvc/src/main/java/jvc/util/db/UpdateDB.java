/*
 * Builds and runs a parameterised update on one table from two raw maps keyed by column name:
 * value fields for the set clause and key fields for the where clause. Callers add fields through
 * the typed setters, setValue and AddField, add keys through setKey, and then call ExcuteUpdate or
 * Excute. With the no-record-insert flag, Excute first selects by the keys and, when nothing is
 * found, inserts the value and key fields through InsertDB instead. Unlike Update, it has no
 * arithmetic ops and no insert-only fields, and the flag defaults to false.
 */
package jvc.util.db;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jvc.web.module.Field;

public class UpdateDB {

    /**
     * Raw maps holding Field objects; a repeated name replaces the earlier Field.
     */
    private Map list = new HashMap();   //字段
    private Map listKey = new HashMap(); // 主键
    private String TableName;
    
    public UpdateDB(String TableName) {
    	
        this.TableName = TableName;
    } 

    public void setKey(String Name, String Value) {
        listKey.put(Name, new Field(0, Name, Value));
    } 

    public void setKey(String Name, long Value) {
        listKey.put(Name, new Field(-5, Name, String.valueOf(Value)));
    }
    
    public void setKey(String Name, Date Value) {
    	listKey.put(Name, new Field(3, Name, String.valueOf(Value)));
    } 
    
    public void setKey(String Name, int Value) {
        listKey.put(Name, new Field(1, Name, String.valueOf(Value)));
    }
    
    public void setKey(int iFieldType, String Name, String Value) {
        listKey.put(Name, new Field(iFieldType, Name, Value));
    }
    
    
    public void setString(String Name, String Value) {
        list.put(Name, new Field(0, Name, Value));
    } //注意，只能用于字符串

    public void setDouble(String Name, double Value) {
        list.put(Name, new Field(2, Name, String.valueOf(Value)));
    }

    public void setInt(String Name, int Value) {
        list.put(Name, new Field(1, Name, String.valueOf(Value)));
    }

    public void setLong(String Name, long Value) {     
        list.put(Name, new Field(-5, Name, String.valueOf(Value)));
    }

    public void setTimestamp(String Name, Timestamp Value) {
        list.put(Name, new Field(5, Name, String.valueOf(Value)));
    }
    
    /**
     * Same as setTimestamp but stores type code 8 instead of 5.
     */
    public void setTimestamp2(String Name, Timestamp Value) {
        list.put(Name, new Field(8, Name, String.valueOf(Value)));
    }

    public void setDate(String Name, Date Value) {
        list.put(Name, new Field(3, Name, String.valueOf(Value)));
    }
    
    /**
     * Takes the date already as text and stores it unchanged under date type code 3.
     */
    public void setDate(String Name, String Value) {
        list.put(Name, new Field(3, Name, Value));
    }
    
    public void setValue(String Name, String Value) {
        list.put(Name, new Field(0, Name, Value));
    } 
    
    public void setValue(String Name, double Value) {
        list.put(Name, new Field(2, Name, String.valueOf(Value)));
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
    
    public void AddField(String Name, int Value) {
        list.put(Name, new Field(1, Name, String.valueOf(Value)));
    }

    public void AddField(String Name, String Value) {
        list.put(Name, new Field(0, Name, Value));
    }
    
    //strFieldType 为String类型 单独增加该方法
    public void AddField(String strFieldType, String Name, String Value) {
        // Uses the Field constructor that takes the type as a string instead of a numeric code.
        list.put(Name, new Field(strFieldType, Name, Value));
    }
    public void AddField(int iFieldType, String Name, String Value) {
        list.put(Name, new Field(iFieldType, Name, Value));
    }
    
    /**
     * Opens and closes its own MyDB and never inserts, since the flag is passed as false.
     */
    public boolean ExcuteUpdate() {       
        MyDB mydb = new MyDB();
        boolean re = ExcuteUpdate(mydb);
        mydb.close();
        return re;
    }
    
    public boolean ExcuteUpdate(MyDB mydb) {
        boolean re = ExcuteUpdate(mydb,false);
        return re;
    }
    
    /**
     * Any exception from Excute is printed and turned into false; the caller's MyDB stays open.
     */
    public boolean ExcuteUpdate(MyDB mydb,boolean NoRecordInsert) {
        boolean b=true;   
        try {
        	Excute(mydb,NoRecordInsert);
        } catch (Exception E) {
            b=false;    
            E.printStackTrace();
        }      
        return b;
    }
    
    public boolean ExcuteUpdate(boolean NoRecordInsert) {
        MyDB mydb = new MyDB();
        boolean re = ExcuteUpdate(mydb,NoRecordInsert);
        mydb.close();
        return re;
    }
    
    public void Excute(MyDB mydb) throws  Exception{
    	Excute(mydb,false);
    }
    
    public void Excute(MyDB mydb,boolean NoRecordInsert) throws  Exception{
        StringBuffer sb = new StringBuffer("update " + TableName + " set ");
        StringBuffer sbSelect = new StringBuffer("select * from  " + TableName + " where ");
        InsertDB insertDB = new InsertDB(TableName); 
        Iterator it = list.values().iterator();
        while (it.hasNext()) {
            Field f = (Field) it.next();
            // Placeholders are joined as a=?,b=?, with the comma written only when another value
            // field follows.
            sb.append(f.getFieldName() + (it.hasNext() ? "=?," : "=?"));
            insertDB.AddField(f);
        }
        sb.append(" where ");
        it = listKey.values().iterator();
        while (it.hasNext()) {
            Field f = (Field) it.next();
            sb.append(f.getFieldName() + "=?" + (it.hasNext() ? " and " : " "));
            sbSelect.append(f.getFieldName() + "=?" + (it.hasNext() ? " and " : " "));
            insertDB.AddField(f);
        }
        // The existence check runs only with the flag on; when no row matches, the insert takes
        // the place of the update.
        if(NoRecordInsert && !isExistRecord(mydb,sbSelect) ){
        	insertDB.Excute(mydb);
        	return ;
        }else{
        	// Parameters are bound from 1, value fields first and keys after, walking the same
        	// maps in the same order that wrote the placeholders.
        	int i =1; 
        	mydb.prepareStatement(sb.toString());
        	it = list.values().iterator();
        	while (it.hasNext()) {
        		Field f = (Field) it.next();    
        		f.setWhere(mydb, i++);
        	}
        	it = listKey.values().iterator();
        	while (it.hasNext()) {
        		Field f = (Field) it.next();    
        		f.setWhere(mydb, i++);
        	}
        	mydb.executeUpdate();
        	return ;
        }
                
    }
    
    /**
     * Returns true when the key select yields at least one row; a null result set means no row.
     */
    private boolean isExistRecord(MyDB mydb,StringBuffer sb) throws  Exception{
    	mydb.prepareStatement(sb.toString());
    	int i =1; 
    	Iterator it = listKey.values().iterator();
    	while (it.hasNext()) {
    		Field f = (Field) it.next();    
    		f.setWhere(mydb, i++);
    	}
        ResultSet rs = mydb.executeQuery();
        boolean re = rs==null ? false : rs.next();
        return re;
    }
    
    /**
     * Shows the call order: value fields, then the key, then ExcuteUpdate, which opens and closes
     * the default MyDB.
     */
    public static void main(String[] args) {
        UpdateDB update = new UpdateDB("表名");
        update.setString("字段名1", "字段值1");
        update.setString("字段名2", "字段值2");
        update.setKey("主键名", "主键值");
        update.ExcuteUpdate();
    }
    
    
    public String getTableName() {
        return TableName;
    }  
    
    public void clear(){
        list.clear();
    }
    
    /**
     * Keys are kept when the table changes; only the value fields are dropped.
     */
    public void setTableName(String tableName) {
        TableName = tableName;
        list.clear();
    }
}
