/*
 * Builds a parameterised SQL query from field conditions keyed by name and returns one page of
 * rows as a Table. Each setter puts a Field into map and its operator into mapOP under the same
 * name, so a second condition on a name replaces the first. Excute iterates map's values, looks up
 * each operator by the Field's name, and appends placeholders while it collects the bound values.
 * It then reads the page content and the counts from the default DBPage. Because map is a HashMap,
 * conditions appear in the SQL in hash order, not in the order they were set.
 */
package jvc.util.db;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jvc.util.AppUtils;
import jvc.util.db.page.DBPage;
import jvc.util.db.page.PageFactory;
import jvc.web.component.Table;
import jvc.web.module.Field;

/**
 * 数据库查询类
 */
public class QueryDB {
  private String TableName;
  private String sql = "";
  private String where = "";
  private String group = "";
  private String order = "";
  /**
   * Values must be Field objects keyed by their own name, because Excute casts each one and looks
   * up its operator by getFieldName.
   */
  private Map map = new HashMap();
  /**
   * Holds one operator per field name; a name with no entry is treated as "=".
   */
  private Map mapOP = new HashMap();
  private long RecordsPerPage = 0;//每页纪录数
  private long CurPage = 0;//当前页数
  private long Pages = 0;//总页数
  private long RecordsCount = 0;//总记录数
  
  /**
   * 设置查询条件
   * @param map Map
   */
  public void setParamMap(Map map) {
	// The map passed in must use the same name-to-Field layout; operators already in mapOP stay in
	// effect for matching names.
	this.map = map;
  }
  /**
   * 添加查询条件
   * @param Name String
   * @param Value int
   */
	  public void setValue(String Name,int Value,String operator) {

		// Every setter uses the name as the key in both maps, so setValue("id", 1, ">") followed
		// by setValue("id", 5, "<") leaves only id < 5.
		map.put(Name,new Field(1,Name,String.valueOf(Value)));
		mapOP.put(Name,operator);

	}
	/**
	 * 添加查询条件
	 * @param Name String
	 * @param Value double
	 */
	  public void setValue(String Name,double Value,String operator) {
	  map.put(Name,new Field(2,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);

	}
	/**
	 * 添加查询条件
	 * @param Name String
	 * @param Value float
	 */
	  public void setValue(String Name,float Value,String operator) {
	  map.put(Name,new Field(14,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);

	}


	  /**
	  * 添加查询条件
	  * @param Name String
	  * @param Value String
	 */

	  public void setValue(String Name,String Value,String operator) {
	  map.put(Name,new Field(0,Name,Value));
	  mapOP.put(Name,operator);
	}
	/**
	 * 添加查询条件
	 * @param Name String
	 * @param Value long
	 */


	  public void setValue(String Name,long Value,String operator) {
	  map.put(Name,new Field(-5,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);
	}
	/**
	 * 添加查询条件
	 * @param Name String
	 * @param Value Timestamp
	 */
	  public void setValue(String Name,Timestamp Value,String operator) {
	  map.put(Name,new Field(5,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);
	}
	  /**
	  * 添加查询条件
	  * @param Name String
	  * @param Value Date
	 */
	  public void setValue(String Name,Date Value,String operator) {
	  map.put(Name,new Field(3,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);
	}

/**
 * 添加查询条件
 * @param Name String
 * @param Value String
 */
  public void setString(String Name,String Value,String operator) {
	  map.put(Name,new Field(0,Name,Value));
	  mapOP.put(Name,operator);

	}
	/**
	 * 添加查询条件
	 * @param Name String
	 * @param Value double
	 */

	  public void setDouble(String Name,double Value,String operator) {
	  map.put(Name,new Field(2,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);

	}
	/**
	 * 添加查询条件
	 * @param Name String
	 * @param Value float
	 */
	  public void setFloat(String Name,float Value,String operator) {
	  map.put(Name,new Field(14,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);

	}

	  /**
	   * 添加查询条件
	   * @param Name String
	   * @param Value int
	   */

	  public void setInt(String Name,int Value,String operator) {
	  map.put(Name,new Field(1,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);
	}
	/**
	 * 添加查询条件
	 * @param Name String
	 * @param Value long
	 */


	  public void setLong(String Name,long Value,String operator) {
	  map.put(Name,new Field(-5,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);
	}
	/**
	 * 添加查询条件
	 * @param Name String
	 * @param Value Timestamp
	 */
	  public void setTimestamp(String Name,Timestamp Value,String operator) {
	  map.put(Name,new Field(5,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);
	}
	  /**
	  * 添加查询条件
	  * @param Name String
	  * @param Value Timestamp
	 */
	  public void setTimestamp2(String Name,Timestamp Value,String operator) {
		  map.put(Name,new Field(8,Name,String.valueOf(Value)));
		  mapOP.put(Name,operator);
		}
  public void setDate(String Name,Date Value,String operator) {
	  map.put(Name,new Field(3,Name,String.valueOf(Value)));
	  mapOP.put(Name,operator);
	}
  public void setDate(String Name,String Value,String operator) {
	  map.put(Name,new Field(3,Name,Value));
	  mapOP.put(Name,operator);
	}
 /**
  * 添加查询条件
  * @param f Field
  */
  public void AddField(Field f,String operator) {
  // Keyed by the Field's own name, so this replaces any condition already set for that name.
  map.put(f.getFieldName(),f);
  mapOP.put(f.getFieldName(),operator);
}
/**
 * 执行查询
 * @return 该查询的结果集合  Table
 */
  public Table Excute(){
	  // Uses MyDB's no-argument connection and closes it in finally whether or not the query
	  // throws.
	  MyDB mydb = new MyDB();
	  try {
		  return Excute(mydb);
	  } finally {
		  mydb.close();
	  }
  }
  public Table Excute(MyDB mydb) {

    StringBuffer sb = new StringBuffer(sql);
    // Starts as an empty Table, so a failed run still returns a non-null object.
    Table  res = new Table();
    Field f;
    List paramlist = new ArrayList();
    Iterator it = map.values().iterator();
    boolean first = true;
    while(it.hasNext()) {
      Object obj = it.next();
      f = (Field) obj;
      // The base where text is appended once, before the first condition. When where is empty, the
      // first condition opens the clause; otherwise where must already hold the where keyword and
      // is extended with " and ".
      if (first) {
        sb.append(" " + where);
        if (!where.equals(""))
          sb.append(" and ");
        else
          sb.append(" where ");
        first = false;
      } else {
        sb.append(" and ");
      }
      String operate =(String) mapOP.get(f.getFieldName());
      if (operate == null) operate = "=";
      // Operators other than between, in and not in are written with no spaces around them, e.g.
      // "userid=?", so they must be symbols such as =, >= or <>.
      if (operate.equalsIgnoreCase("between"))
        sb.append(f.getFieldName()+" "+operate+" ? and ?");
      else if (operate.equalsIgnoreCase("in")||operate.equalsIgnoreCase("not in")) {
        // The placeholder count comes from the same comma split that AddToParamList uses, so
        // "a,b,c" gives "(?,?,?)" and three parameters.
        sb.append(f.getFieldName()+" "+operate+" (?");
        for (int i = 1; i < f.getFieldValue().split(",").length; i++) sb.append(",?");
        sb.append(")");
      } else
        sb.append(f.getFieldName()+operate+"?");
      
      AddToParamList(paramlist,f,operate);
    }
    // No having clause is added here; group and order need their own keywords.
    sb.append(" " + group + " " + order);
    try {
    	if (CurPage<=0) CurPage = 1;    
      // Always uses AppUtils.DefaultDBPage; the pager cannot be chosen per query.
      DBPage dbpage = PageFactory.getInstance(AppUtils.DefaultDBPage);      
      if (dbpage.init(mydb,sb.toString(), paramlist, RecordsPerPage, CurPage)) {
        res = new Table(dbpage.getPageContent());
        // The counts are written only when init succeeds, so after a failure they keep the values
        // from the previous run.
        RecordsCount = dbpage.getRecordsCount();
        Pages = dbpage.getTotalPageCount();
      }
    }
    catch (Exception e) {
      // The exception is printed and swallowed, and the caller gets the empty Table.
      e.printStackTrace();
    }
    return res;
  }

// between 拆成两个参数，in / not in 按逗号拆成多个参数
private void AddToParamList(List paramList, Field field,String operator) {
	if(operator.equalsIgnoreCase("between")||operator.equalsIgnoreCase("in")||
			operator.equalsIgnoreCase("not in"))
    {	if(operator.equalsIgnoreCase("between")){
		  	    // Between splits on "|" first and falls back to "-", so "5|9" or "5-9" binds 5 and
		  	    // 9.
		  	    String[] betweenValues = field.getFieldValue().split("[|]");
		  	  if(betweenValues.length < 2) betweenValues = field.getFieldValue().split("-");
		  	    paramList.add(new Field(field.getFieldType(),field.getFieldName(), betweenValues[0]));
		  	    paramList.add(new Field(field.getFieldType(),field.getFieldName(), betweenValues[1]));	 		
	    }
		if(operator.equalsIgnoreCase("in")||operator.equalsIgnoreCase("not in")){
	 		// Parts are not trimmed, so "a, b" binds "a" and " b".
	 		String[] inValues = field.getFieldValue().split(",");
	 		for(int i = 0; i < inValues.length; i++){
	 			paramList.add(new Field(field.getFieldType(),field.getFieldName(), inValues[i]));	
	 		}
	    }
    }
    else
    {
	    paramList.add(field);
    }
	    
}

  public String getTableName() {
    return TableName;
  }
  public void clear(){
	  // Removes the conditions but keeps sql, where, group, order and the paging values.
	  map.clear();
  }

  public void setTableName(String tableName) {
    TableName = tableName;
    map.clear();
  }

  public String getSql() {
    return sql;
  }

/**
 * 设置查询语句
 */
  public void setSql(String sql) {
    this.sql = sql;
  }

  public String getWhere() {
    return where;
  }

  public void setWhere(String where) {
    this.where = where;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getOrder() {
    return order;
  }

  public void setOrder(String order) {
    this.order = order;
  }
  
  public long getRecordsPerPage() {
    return RecordsPerPage;
  }
  public void setRecordsPerPage(long recordsPerPage) {
    RecordsPerPage = recordsPerPage;
  }
  public long getCurPage() {
    return CurPage;
  }
  public void setCurPage(long curPage) {
    CurPage = curPage;
  }
  public long getPages() {
    return Pages;
  }
  public void setPages(int pages) {
    this.Pages = pages;
  }
  public long getRecordsCount() {
    return RecordsCount;
  }
  public void setRecordsCount(int recordsCount) {
    RecordsCount = recordsCount;
  }

public static void main(String[] arg) {
  // Demo that filters jvc_user by userid "admin" with 2 rows per page on page 1 over a
  // caller-owned connection. It prints the page count, the total, the page size and the rows
  // returned, then closes the connection.
  MyDB mydb = new MyDB();
  QueryDB query = new QueryDB();

    query.setSql("select * from jvc_user");

    query.setValue("userid", "admin", "=");

    query.setRecordsPerPage(2);
    query.setCurPage(1);
    Table rs = query.Excute(mydb);
    System.out.println(query.getPages());
    System.out.println(query.getRecordsCount());
    System.out.println(query.getRecordsPerPage());

    System.out.println(rs.size());
    mydb.close();

}

}
