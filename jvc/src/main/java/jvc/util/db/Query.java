/*
 * Collects filter conditions as name, value and operator, appends them as placeholders to a base
 * SQL string, and runs the result through a pluggable DBPage to fetch one page of rows. The
 * setValue, setInt and similar methods push a Field and its operator onto two parallel lists.
 * execute walks those lists in insertion order and builds the where clause with a matching
 * parameter list. It then stores the list, the total count and the page count in fields that
 * getResult, getTotal and getPageCount read. Conditions persist between runs until clear or
 * setTableName empties them.
 */
package jvc.util.db;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import jvc.module.JList;
import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.db.page.DBPage;
import jvc.util.db.page.PageFactory;
import jvc.web.module.Field;

/**
 * 数据库查询类
 */
public class Query {
	private String tableName;
	
	private String sql = "";
	private String where = "";
	private String group = "";
	private String order = "";
	private String having = "";	
	/**
	 * Entry i of this list pairs with operator i of mapOP, so every add must push to both lists or
	 * execute's index lookup drifts out of line.
	 */
	private List<Field> map = new ArrayList<Field>();
	private List<String> mapOP = new ArrayList<String>();
	private long recordsPerPage = 0;// 每页记录数
	private long curPage = 0;// 当前页数
	private long pages = 0;// 总页数
	private long recordsCount = 0;// 总记录数
	private boolean debug = false;
	/**
	 * When this is null, execute sets it to AppUtils.DefaultDBPage and keeps that value for later
	 * runs.
	 */
	private String pageClass = null;
	private DBPage dbPage = null;
	private JList result = null;
	public JList getResult() {
		return result;
	}
	public DBPage getDbPage() {
		return dbPage;
	}
	public String getPageClass() {
		return pageClass;
	}
	public void setPageClass(String pageClass) {
		this.pageClass = pageClass;
	}
	public boolean isDebug() {
		return debug;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	/**
	 * 设置查询条件列表
	 * 
	 * @param map 查询字段列表
	 */
	public void setParamMap(List<Field> map) {
		// Only the field list is replaced; operators are still read from mapOP by index, so the
		// list passed in must line up with the operators already added.
		this.map = map;
	}

    public void setValue(String Name, int Value, String operator) {
        // Each overload stores the value's string form with a fixed type code for Field. execute
        // handles like, ulike, orlike and in only when they are written in lower case; it matches
        // between in any case.
        map.add(new Field(1, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }

    public void setValue(String Name, double Value, String operator) {
        map.add(new Field(2, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }
    
    public void setValue(String Name, float Value, String operator) {
    	 map.add(new Field(14, Name, String.valueOf(Value)));
     	 mapOP.add(operator);
     }

    public void setValue(String Name, String Value, String operator) {
        map.add(new Field(0, Name, Value));
        mapOP.add(operator);
    }

    public void setValue(String Name, long Value, String operator) {
        map.add(new Field(-5, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }

    public void setValue(String Name, Timestamp Value, String operator) {
        map.add(new Field(5, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }
    
    public void setValue(String Name, Time Value, String operator) {
    	map.add(new Field(4, Name, String.valueOf(Value)));
    	mapOP.add(operator);
    }
    
    
    public void setValue(String Name, java.sql.Date Value, String operator) {
        map.add(new Field(3, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }
    public void setValue(String Name, java.util.Date Value, String operator) {
        // The value is converted through java.sql.Date, whose string form is the date alone, so
        // any time of day in Value is dropped from the condition.
        map.add(new Field(3, Name, String.valueOf(new java.sql.Date(Value.getTime()))));
        mapOP.add(operator);
    }
    
    

    public void setString(String Name, String Value, String operator) {
        map.add(new Field(0, Name, Value));
        mapOP.add(operator);
    }

    public void setDouble(String Name, double Value, String operator) {
        map.add(new Field(2, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }
    public void setFloat(String Name, float Value, String operator) {
        map.add(new Field(14, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }

    public void setInt(String Name, int Value, String operator) {
        map.add(new Field(1, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }

    public void setLong(String Name, long Value, String operator) {
        map.add(new Field(-5, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }

    public void setTimestamp(String Name, Timestamp Value, String operator) {
        map.add(new Field(5, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }

    public void setTimestamp2(String Name, Timestamp Value, String operator) {
    	// Same as setTimestamp except for the type code passed to Field.
    	map.add(new Field(8, Name, String.valueOf(Value)));
    	mapOP.add(operator);
    }
    public void setDate(String Name, java.sql.Date Value, String operator) {
        map.add(new Field(3, Name, String.valueOf(Value)));
        mapOP.add(operator);
    }
    public void setDate(String Name, String Value, String operator) {
        map.add(new Field(3, Name, Value));
        mapOP.add(operator);
    }
    
    public void setValue0(String name, double value,String operator) {
    	// Zero means no filter: setValue0(name, 0, op) adds nothing, while any other number adds
    	// the condition.
    	if (value != 0)
    		setValue(name, value, operator);
    }

    public void setValue0(String name, int value,String operator) {
    	if (value != 0)
    		setValue(name, value, operator);
    }

    public void setValue0(String name, String value, String operator) {
       // Null and empty strings are skipped, so a blank input adds no condition.
       if ((value != null) && (!value.equals("")))
    	   setValue(name, value, operator);
    }
    
    public void setValue0(String name, Time value, String operator) {
        if ((value != null))
     	   setValue(name, value, operator);
     }

    public void setValue0(String name, java.sql.Date value, String operator) {
        if ((value != null))
     	   setValue(name, value, operator);
     }

    public void setValue0(String name, java.util.Date value, String operator) {
        if ((value != null))
     	   setValue(name, value, operator);
     }
    
    public void setValue0(String name, Timestamp value, String operator) {
        if ((value != null))
     	   setValue(name, value, operator);
     }
    
    public void setValue0(String name, String value) {
    	 // Two-argument forms default the operator to "=" and keep the skip rule of the
    	 // three-argument forms.
    	 setValue0(name,value,"=");
     }
    public void setValue0(String name, double value) {
    	 setValue0(name,value,"=");
     }
    public void setValue0(String name, long value) {
    	 setValue0(name,value,"=");
     }
    public void setValue0(String name, int value) {
    	 setValue0(name,value,"=");
     }
    public void setValue0(String name, java.sql.Date value) {
    	 setValue0(name,value,"=");
     }
    public void setValue0(String name, java.sql.Timestamp value) {
    	 setValue0(name,value,"=");
     }
    public void setValue0(String name, java.sql.Time value) {
   	 setValue0(name,value,"=");
     }

	public void AddField(Field f, String operator){
		// The Field is added unchanged; its name goes into the SQL text and its value is bound as
		// a parameter.
		map.add(f);
		mapOP.add(operator);
	}
    
	/**
	 * 执行查询，返回该查询的结果集合
	 */
	public JList execute(String dbname) {		
		// The connection is closed in finally even if execute throws; the list is also kept in
		// result for getResult.
		MyDB mydb = new MyDB(dbname);
		try {
			result = execute(mydb);	
		} finally {
			mydb.close();
		}
		return result;
	}
	
	public JList execute() {	
		return execute("defaultdb");
	}

	public JList execute(MyDB mydb) {
		// The SQL is assembled as sql, then the where clause, then group, having and order, joined
		// by spaces, so group, having and order must carry their own keywords, e.g. "group by
		// dept".
		StringBuffer sb = new StringBuffer(sql);
		// A failed query gives null, as DBUtils.getJList does, and totals of 0.
		JList res = null;
		Field f;
		List<Field> paramlist = new ArrayList<Field>();
		// A non-empty where must already start with the where keyword, because conditions are
		// joined to it with " and "; when where is empty, the first condition opens with " where
		// ".
		StringBuffer sWhere = new StringBuffer(where);
		for (int index=0;index<map.size();index++) {
			Object obj = map.get(index);
			f = (Field) obj;
			if (sWhere.length() == 0){
				sWhere.append(" where ");
			}
			else {
				sWhere.append(" and ");
			}
			String operate = mapOP.get(index);
			// like and ulike wrap the stored value in % on the Field itself, so "ann" is bound as
			// "%ann%" and matches anywhere in the column; ulike upper-cases both sides for a
			// case-insensitive match.
			if (operate.equals("like")) {				
				sWhere.append(f.getFieldName() + " " + operate + " ?");
				f.setFieldValue("%"+f.getFieldValue()+"%");
				AddToParamList(paramlist, f,operate);						
			} else if (operate.equals("ulike")){
				sWhere.append("upper(" + f.getFieldName() + ") like upper(?)");
				f.setFieldValue("%"+f.getFieldValue()+"%");
				AddToParamList(paramlist, f,operate);
			} else if (operate.equals("orlike")){
				// 字段名以逗号分隔，任一字段匹配即可
				sWhere.append("(");				
				// A field name of "title,body" gives "((title like ?) or (body like ?))", and the
				// Field is added once per name so each placeholder gets a parameter.
				String[] fs = f.getFieldName().split(",");
				for (int i=0;i<fs.length;i++) {
					if (i!=0)sWhere.append(" or ");
					sWhere.append("("+fs[i]+" like ?)");	
					f.setFieldValue("%"+f.getFieldValue()+"%");
					AddToParamList(paramlist, f,operate);
				}
				sWhere.append(")");
			} else if (operate.equals("in")) {
				// in 的值按逗号拆成多个参数
				String[] inValues = f.getFieldValue().split(",");
				sWhere.append(f.getFieldName() + " " + operate + " (");
				for (int i=0;i<inValues.length;i++) {
					if (i!=0)sWhere.append(",");
					sWhere.append("?");
					paramlist.add(new Field(f.getFieldType(), f.getFieldName(), inValues[i].trim()));
				}
				sWhere.append(")");
			} else {
				// Any other operator is written between the name and the placeholder with spaces,
				// e.g. "age >= ?"; between gets two placeholders, which AddToParamList fills from
				// the split value.
				sWhere.append(f.getFieldName() + " " + operate + (operate.equalsIgnoreCase("between") ? " ? and ?" : " ?"));
				AddToParamList(paramlist, f,operate);				
			}				
		}
		sb.append(" " + sWhere);
		sb.append(" " + group + " " + having + " "+ order);
		// Debug output goes through LogUtils.error and lists the final SQL and each bound
		// name=value in parameter order.
		if (debug) {
			LogUtils.error("-------Query--------");
			LogUtils.error(sb.toString());
			for (Field fi : paramlist) {
				LogUtils.error(fi.getFieldName()+"="+fi.getFieldValue());
			}
			LogUtils.error("-------QueryEnd--------");
		}
		recordsCount = pages = 0;
		try {
			// A page number below 1 is stored back as 1, so getPage reports the page actually
			// read.
			if (curPage <= 0)
				curPage = 1;
			if (pageClass==null) {
				this.pageClass = AppUtils.DefaultDBPage;
			}
			dbPage = PageFactory.getInstance(pageClass);
			if (dbPage
					.init(mydb, sb.toString(), paramlist,
							recordsPerPage, curPage)) {
				res = dbPage.getJList();
				// When recordsPerPage is 0 or less, the total is the size of the returned list
				// rather than the pager's count, e.g. 37 rows give getTotal() of 37.
				recordsCount = recordsPerPage>0 ? dbPage.getRecordsCount() : res.size();
				pages = dbPage.getTotalPageCount();
			}
		} catch (Exception e) {
			// The exception is only printed, not rethrown, so callers must test the returned list
			// for null.
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 将值加入参数列表，between 的值拆成两个参数
	 * @param paramList
	 * @param field
	 * @param operator
	 */
	private void AddToParamList(List<Field> paramList, Field field, String operator) {
		// Every operator except between adds the Field unchanged as a single parameter.
		if (!(operator.equalsIgnoreCase("between"))) {			
			paramList.add(field);
		}
		else {//BETWEEN 操作
			if (operator.equalsIgnoreCase("between")) {
				// The range is split on "|" first, and on "-" only when that gives fewer than two
				// parts, so "10|20" and "10-20" both bind 10 and 20. A value with neither gives
				// one part, and betweenValues[1] then throws ArrayIndexOutOfBoundsException. That
				// exception escapes execute because the condition loop runs before its try.
				String[] betweenValues = field.getFieldValue().split("[|]");
				if (betweenValues.length < 2) {//未用|分隔时按-分隔
					betweenValues = field.getFieldValue().split("-");
				}
				paramList.add(new Field(field.getFieldType(), field
						.getFieldName(), betweenValues[0]));
				paramList.add(new Field(field.getFieldType(), field
						.getFieldName(), betweenValues[1]));
			}
		}
	}

	public String getTableName() {
		return tableName;
	}
	
	public void clear(){
		// Drops every condition but keeps sql, where, group, having, order and the paging
		// settings.
		map.clear();
		mapOP.clear();
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
		// Setting the table name also discards the current conditions.
		map.clear();
		mapOP.clear();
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

	public void setGroup(String group) {
		this.group = group;
	}

	public void setOrder(String order) {
		this.order = order;
	}
	

	public long getPageSize() {
		return recordsPerPage;
	}

	public void setPageSize(int pageSize) {
		this.recordsPerPage = pageSize;
	}

	public long getPage() {
		return curPage;
	}

	public void setPage(int curpage) {
		this.curPage = curpage;
	}

	public long getPageCount() {
		return pages;
	}

	public long getTotal() {
		return recordsCount;
	}
	public void setHaving(String having) {
		this.having = having;
	}
	public String getHaving() {
		return having;
	}
	

	public static void main(String[] arg) {

		Query query = new Query();

		query.setSql("select * from Member ");
		// Demo that runs a ulike condition on name with a page size of 12 against defaultdb in
		// debug mode, then prints the rows, their count and the total.
		query.setValue("name", ">", "ulike");
		query.setDebug(true);
		
		query.setPageSize(12);
      	JList rs = query.execute();
		
       	System.out.println(rs.toTxt());
		
		System.out.println(rs.size());
		System.out.println(query.getTotal());
	}

}
