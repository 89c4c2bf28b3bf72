/*
 * Deletes rows from the table named by the request. The WHERE clause is built from an optional
 * where parameter plus one condition per key parameter, then each condition value is bound in
 * order and the statement is run. A request with asyn set to true is instead handed to
 * AsynBaseAction and returns the success view at once. The affected row count goes into output as
 * returnvalue and code, while failures set both to -1 and choose the fault view.
 */
package jvc.web.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.db.MyDB;
import jvc.web.module.Field;

/**
 * 删除数据记录
 */
public class DelAction implements BaseAction {


	/**
	 * 删除数据记录</br>
	 * 例如： &lt;key.pid&gt;test&lt;/key.pid&gt; </br>
	 * 
	 * @param input
	 *            请求参数
	 * @param output
	 *            返回结果
	 * @param mydb
	 *            数据库连接
	 * @return String 下一操作类型
	 */
	public String execute(ActionContent input, ActionContent output, MyDB mydb) {
		String faultview;
		if(!input.getParam("asyn").equalsIgnoreCase("true"))
		{
		boolean isDebug = Boolean.valueOf(input.getParam("debug")).booleanValue();
		
		mydb.check();
		String tablename = input.getParam("tablename");
		String where = input.getParam("where");
		
		
		// The where parameter is used as given, so it must carry its own where keyword; either way
		// the text ends so that the first key condition can follow directly.
		if (where.equals("")) {
			where = " where ";
		}else{
			where = " "+where
			+" and ";
		}
		String sql=
		"delete from  "+tablename+
		where;
		
		boolean first = true;
		boolean badkey = false;
		
		String prekey = input.getParam("prekey");
		if (prekey.equals("")) {
			prekey = "key";
		}
		prekey +=".";
		String mutikey = input.getParam("mutikey");
		if (mutikey.equals("")) {
			mutikey = "mkey";
		}
		mutikey +=".";
	
		Object[] params = input.getParamNames();
		List<Field> paramlist = new ArrayList<Field>();
		for (int i = 0; i < params.length; i++) {
			// key.field[.operator[.type]] adds one condition, e.g. key.pid=test gives delete from
			// t where pid =? bound to test.
			if (params[i].toString().startsWith(prekey))// 获取前辍为key
			{
				String[] p = params[i].toString().split("[.]");
				// A bad field name only sets a flag here; the exception is thrown inside the try
				// below, so the fault handling applies.
				if (!p[1].matches("[\\p{L}\\p{N}_]+")) {
					badkey = true;
				}
				String fieldvalue = input.getParam(params[i].toString());
				String operate = "=";
				if (p.length >= 3) {
					if (p[2].equals("more")) {
						operate = ">";
					} else if (p[2].equals("less")) {
						operate = "<";
					} else if (p[2].equals("morethan"))// 大于等于
					{
						operate = ">=";
					} else if (p[2].equals("lessthan"))// 小于等于
					{
						operate = "<=";
					} else if (p[2].equals("unequ"))// 不等于
					{
						operate = "<>";
					} 
					else if (p[2].equals("like")) {
						operate = "like";
						fieldvalue = "%"+fieldvalue+"%";
					} else if (p[2].equals("leftlike")) {
						operate = "like";
						fieldvalue += "%";
					} else if (p[2].equals("rightlike")) {
						operate = "like";
						fieldvalue = "%" + fieldvalue;
					}
				}
				String fieldtype = "str";
				if (p.length >= 4) {
					fieldtype = p[3];
				}
					paramlist.add(new Field(fieldtype,  p[1],
							fieldvalue));
				
				if (!first) {
					sql += " and ";
					sql += p[1] + " "+operate+"?";
				} else {
					sql += p[1] + " "+operate+"?";
					first = false;
				}
					
			}
			// mkey.field[.type] takes every value of a repeated parameter, e.g. id values 3 and 4
			// give (id=? or id=? ).
			if (params[i].toString().startsWith(mutikey))// 获取前辍为mkey
			{
				String[] p = params[i].toString().split("[.]");
				if (!p[1].matches("[\\p{L}\\p{N}_]+")) {
					badkey = true;
				}
				String fieldtype = "str";
				if (p.length >= 3) {
					fieldtype = p[2];
				}
				Object[] fieldvalue = input.getParamArray(params[i].toString());
				String sqlmkey = "(";
				for(int imkey=0;imkey<fieldvalue.length;imkey++){
					
					paramlist.add(new Field(fieldtype,  p[1],
							fieldvalue[imkey].toString()));
					
					if (imkey!=0) {
						sqlmkey += " or ";
					}
						sqlmkey += p[1] + "=? ";	
				}
					sqlmkey += ")";	
				if (!first) {
					sql += " and ";
					sql += sqlmkey;
				} else {
					sql += sqlmkey;
					first = false;
				}
					
			}

		}


		try {
			if (badkey)
				throw new Exception("无效的字段名");
			mydb.prepareStatement(sql);
			if (isDebug)
				LogUtils.info("excute:" + sql);
			
			// Values are bound from index 1 in the order their conditions were appended, which
			// matches the placeholder order.
			Iterator<Field> iter = paramlist.iterator();
			int i = 1;
			while (iter.hasNext()) {
				Field field = iter.next();
				
				field.setWhere(mydb, i);
				if (isDebug)
					LogUtils.info(field.getFieldName()+"="+field.getFieldValue());
				i++;
			}

			
			int returnvalue = mydb.executeUpdate();
			if (isDebug)
				LogUtils.info("returnvalue= " + returnvalue);
			output.setParam("returnvalue", returnvalue);
			
			output.setParam("code", returnvalue);
			output.setParam("message", "数据删除成功！");
			
			return input
					.getParam("success");
		} catch (Exception e) {
			if (AppUtils.Debug) {
				e.printStackTrace();
			}
			output.setParam("message", "删除失败:" + e.getMessage());
			output.setParam("code", -1);
			output.setParam("returnvalue", -1);
			faultview = input.getParam("fault");
			// 未设置fault时转向success
			if (faultview.equals("")) {
				faultview = input
						.getParam("success");
			}

			// 如果使用事务处理，则通过！后装符设置回滚
			if (!mydb
					.getAutoCommit()
					&& !faultview
							.startsWith("!")) {
				faultview = "!" + faultview;
			}
			return faultview;

		}
		}else{
			new AsynBaseAction(input,output,"jvc.web.action.DelAction");
			faultview  = input.getParam("success");
			return faultview;
		}
	}
	public static void main(String[] args) {
	
	}
}
