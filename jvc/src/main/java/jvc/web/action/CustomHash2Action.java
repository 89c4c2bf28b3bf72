/*
 * Adds columns to every row of a named result set, taking them from one of three sources: a method
 * found by reflection on a named class, a fixed code-to-label list given in the sql parameter, or
 * a database query. For the query source, CustomHashAction.bindFields binds the row's @field
 * tokens in the SQL. addWhereCondition then appends filters built from prefixed request
 * parameters. The row values and filter values are passed together as positional arguments. A
 * column the query returns that the result lacks is registered on the result before its value is
 * written into the row map.
 */
package jvc.web.action;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;
import jvc.util.RecordSetUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

/**
 * 根据其他条件值（用户状态）根据原HASH（@field）条件（@tofield）的值   获取另外表中的字段内容。
 */
public class CustomHash2Action implements BaseAction {
	
	/**
	 * 根据其他条件值（用户状态）根据原HASH（@field）条件（@tofield）的值   获取另外表中的字段内容。
	 */
	public String execute(ActionContent input, ActionContent output, MyDB mydb) {
		// Holds the fault view; it is assigned only when an exception is caught.
		String param="";
		try {
			String name = input.getParam("name");
			JVCResult result = (JVCResult) output.getParamObj(name);
			String classname = input.getParam("classname");
			String strMethod = input.getParam("method");
			String oldSql = input.getParam("sql");
			String field = input.getParam("field");
			String tofield = input.getParam("tofield");
			String mode = input.getParam("mode");
			String prestr = input.getParam("prestr");
			// Request parameters named hash.<field>... become filter conditions unless the request
			// gives another prefix.
			if(prestr==null||"".equals(prestr))
			{
				prestr ="hash";
			}
			boolean isDebug = Boolean.valueOf(
					input.getParam("debug")).booleanValue();
			Iterator<Map<String, Object>> it = result.getResult().iterator();
			while (it.hasNext()) {
				Map<String,Object> map = it.next();
				// The branch depends only on request parameters, so every row takes the same path;
				// in the reflection branch the class is instantiated again for each row.
				if (classname.length() > 0) {
					Object callobj = Class.forName(classname).newInstance();
					Class[] classes = { Map.class };
					// The method must be declared on the class itself and take a single Map; its
					// return value is stored under tofield as given, without lowercasing.
					Method method = callobj.getClass().getDeclaredMethod(
							strMethod, classes);

					Object[] paramvalue = new Object[1];
					paramvalue[0] = map;
					map.put(tofield, method.invoke(callobj, paramvalue));
				} else if (!field.equals("") && !tofield.equals("")) {
					// In this branch sql holds pairs such as 1,Open|2,Closed: a row whose
					// lowercased field holds the string 1 gets Open under tofield, and a row
					// matching no pair gets an empty string.
					String[] values = oldSql.split("[|]");
					String tofieldvalue = "";
					for (int i = 0; i < values.length; i++) {
						String[] ss = values[i].split(",");
						if (ss.length > 1
								&& map.get(field.toLowerCase()).equals(ss[0])) {
							tofieldvalue = ss[1];
							break;
						}
					}
					map.put(tofield.toLowerCase(), tofieldvalue);
				} else {
					//查询数据库
					//替换暗值
					List<Object> values = new ArrayList<Object>();
					String sql = CustomHashAction.bindFields(oldSql, map.entrySet(), values);
					//获取参数
					
					List  reslist = addWhereCondition(sql, input,prestr);
					// The returned list holds the extended SQL at index 0 and the filter Fields at
					// index 1.
					sql = (String) reslist.get(0);
					List<Field> paramList =(List<Field>) reslist.get(1);
					// Row values come first because their placeholders sit in the original SQL,
					// while every filter placeholder is appended after it; e.g. 2 row values and 3
					// filter Fields give args v0, v1, f0, f1, f2.
					Object[] args = new Object[values.size() + paramList.size()];
					
					
					for (int i = 0; i < args.length; i++) {
						args[i] = i < values.size() ? values.get(i) : paramList.get(i - values.size()).getFieldValue();
					}
					if (isDebug) {
						LogUtils.fatal("CustomHash2 sql=" + sql);
					}
					ResultSet rs = mydb.query(sql,args);
					try {
						while (rs.next()) {
							for (int i = 1; i < rs.getMetaData()
									.getColumnCount() + 1; i++) {
								if (rs.getMetaData()
										.getColumnName(i) != null) {

									// A column is registered on the result only the first time a
									// row returns it, so later rows reuse that definition.
									if (!result.ExsitsColumn(rs.getMetaData()
											.getColumnName(i))) {
										result
												.AddColumn(new Field(rs
														.getMetaData().getColumnType(
																i), rs.getMetaData()
														.getColumnName(i), rs
														.getMetaData()
														.getColumnName(i)));
									}
									// A VARCHAR column one character wide is read as a flag and
									// stored as 1 or 0.
									if (rs.getMetaData()
											.getColumnDisplaySize(i) == 1
											&& rs.getMetaData().getColumnType(
													i) == Types.VARCHAR) {
										map.put(rs.getMetaData()
												.getColumnName(i).toLowerCase(),
												RecordSetUtils.getBoolean(rs, i)
														? "1"
														: "0");
									} else {
										String value = RecordSetUtils.getString(
												mydb.getDatabaseName(),
												rs, i);
										// Outside mult mode the value overwrites the row's key; in
										// mult mode each returned row's value is appended after a
										// comma, so a key the row already held gets the new values
										// after its old one.
										if (!mode.equals("mult")) {
											map.put(rs.getMetaData()
													.getColumnName(i).toLowerCase(),
													value);
										} else {

											String newValue = (String) map
													.get(rs.getMetaData()
															.getColumnName(i)
															.toLowerCase());
											if (newValue == null) {
												newValue = value;
											} else {
												newValue = newValue + "," + value;
											}
											map.put(rs.getMetaData()
													.getColumnName(i).toLowerCase(),
													newValue);
										}
									}
								}
							}
							// Without mult mode only the first result row is read.
							if (!mode.equals("mult")) {
								break;
							}
						}
					} finally {
						rs.close();
					}
				}
			}
			// Returns the success view once all rows are done; any exception, an invalid filter
			// name included, ends the loop and returns the fault view instead.
			return input
					.getParam("success");
		} catch (Exception e) {
			LogUtils.error("page:" + input.getParam("jvcpagename"), e);
			param = input
					.getParam("fault");
		}
		return param;
	}
	/**
	 * 放入条件参数
	 * @param sql
	 * @param input
	 * @param prestr 条件参数前缀
	 * @return
	 */
	private  List addWhereCondition(String sql,  ActionContent input,String prestr) {
		List list = new ArrayList();
		String s = prestr+".";
		boolean first;
		// A where anywhere in the SQL text, in any case, makes the first filter join with and;
		// otherwise the first filter opens a where clause.
		if (sql.toLowerCase().indexOf("where") < 0) {
			first = true;
		} else {
			first = false;
		}

		Object[] params = input.getParamNames();
		List<Field> paramlist = new ArrayList();
		Map paramName4Map = new HashMap();
		// Names are read as prefix.field[.operator[.type[.suffix]]]; e.g. hash.name.like with
		// value ab adds name like ? bound to %ab%, and hash.age.between.int with 18|30 adds age >=
		// ? and age <= ? bound to 18 and 30.
		for (int i = 0; i < params.length; i++) {
			String OldName = StringUtils.tripScript(params[i].toString());
			if (OldName.startsWith(s))// 获取前辍为prestr的参数
			{
				String OldValue = StringUtils.tripScript(input.getParam(OldName));
				// Blank values add no condition.
				if (!OldValue.trim().equals("")) {
					String[] p = OldName.split("[.]");
					List valuelist = new ArrayList();
					String fieldvalue = OldValue;
					boolean ignore = false;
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
						} else if (p[2].equals("uequ")) {
							// uequ and ulike compare the upper-cased column with the upper-cased
							// value; ulike also wraps the value in % as like does.
							operate = "uequ";
						} else if (p[2].equals("ulike")) {
							operate = "ulike";
							fieldvalue = "%"+fieldvalue+"%";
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
						}else if (p[2].equals("in")) {
							operate = "in";
						} else if (p[2].equals("notin")) {
							operate = "not in";
						} else if (p[2].equals("between")) {
							operate = "between";
						}
					}
					// The type segment defaults to str and is passed to Field with the value.
					String fieldtype = "str";
					if (p.length >= 4) {
						fieldtype = p[3];
					}
					// A fifth segment groups parameters: all nonblank ones sharing the first four
					// segments are joined with or, each bound to its own value, e.g.
					// hash.name.like.str.1=a and hash.name.like.str.2=b give (name like ? or name
					// like ? ) with %a% and %b%. paramName4Map makes the group emit once, and
					// later members are skipped.
					if (p.length >= 5) {
						String preFieldName = p[0] + "." + p[1] 
								+ "." + p[2] + "." + p[3];
						if (!paramName4Map.containsKey(preFieldName)) {
							paramName4Map.put(preFieldName, preFieldName);
							String tempParamName = "";
							for (int j = 0; j < params.length; j++) {
								if (params[j].toString().startsWith(preFieldName)
										&& !input.getParam(params[j].toString()).equals(
												"")) {
									if (!tempParamName.equals("")) {
										tempParamName += "|";
									}
									tempParamName += p[1];
									valuelist
											.add(input.getParam(params[j].toString()));
								}
							}
							p[1] = tempParamName;
						} else {
							ignore = true;
						}
					}
					if (!ignore) {
						String[] stror = p[1].split("[|]");
						String tempsql = "";
						for (int iParam = 0; iParam < stror.length; iParam++) {
							// A dash in the field segment stands for a dot, so hash.u-name gives
							// u.name; a name with anything beyond letters, digits, underscores and
							// dots throws.
							stror[iParam] = stror[iParam].replaceAll("-", ".");
							if (!stror[iParam].matches("[\\p{L}\\p{N}_.]+")) {
								throw new IllegalArgumentException("invalid field name");
							}
							// Each grouped name is bound to its own value, wrapped as fieldvalue is for a like.
							String value = fieldvalue;
							// valuelist holds raw values, so grouped values are wrapped here the
							// same way the single value was wrapped above.
							if (valuelist.size() > iParam) {
								value = (String) valuelist.get(iParam);
								if (operate.endsWith("like")) {
									value = (p[2].equals("leftlike") ? "" : "%") + value + (p[2].equals("rightlike") ? "" : "%");
								}
							}
							// AddToParamList may add several Fields for one name, one for each
							// placeholder written below.
							AddToParamList(paramlist, new Field(
									fieldtype, stror[iParam], value),
									operate);
							if (iParam > 0) {
								tempsql += " or ";
							}
							if (operate.equalsIgnoreCase("between")) {
								tempsql += stror[iParam] + " "
										+ ">=" + " ? and "
										+ stror[iParam] + " <= ? ";
							} else if (operate.equals("ulike")) {
								tempsql += " upper("+stror[iParam]+") like upper(?) ";
							} else if (operate.equals("uequ")) {
								tempsql += " upper("+stror[iParam]+") = upper(?) ";
							} else if (operate.equalsIgnoreCase("in")
									|| operate.equalsIgnoreCase("not in")) {
								// One placeholder per comma-separated item, e.g. a,b,c gives in
								// (?,?,?), which is the same split AddToParamList uses.
								String[] values = value.split(",");
								tempsql += stror[iParam] + " " + operate
										+ " (";
								for (int iValues = 0; iValues < values.length; iValues++) {
									if (iValues!=0) {
										tempsql += ",";
									}
									tempsql += "?";
								}
								tempsql += ")";
							} else {
								tempsql += stror[iParam] + " " + operate
										+ " ? ";
							}

						}
						if (!first) {
							sql += " and ";
						} else {
							sql += " where ";
							first = false;
						}
						// Several names in one condition are put in parentheses so their or stays
						// apart from the surrounding and.
						if (stror.length == 1) {
							sql += tempsql;
						} else {
							sql += "(" + tempsql + ")";
						}
					}

				}
			}

		}
		list.add(sql);
		list.add(paramlist);
		return list;
	}

	/**
	 * Adds the Fields for one condition in placeholder order: one for plain operators, two for
	 * between, and one per item for in and not in.
	 */
	private  void AddToParamList(List<Field> paramList,
			Field field, String operator) {
		if (!operator.equalsIgnoreCase("between")
				&& !operator.equalsIgnoreCase("in")
				&& !operator.equalsIgnoreCase("not in")) {
			paramList.add(field);
		} else {
			if (operator.equalsIgnoreCase("between")) {
				// Between bounds are split on | first, and on - only when that gives fewer than
				// two parts; e.g. 10-20 gives 10 and 20. A value with neither separator leaves one
				// part, so reading the second throws, and execute returns the fault view.
				String[] betweenValues = field.getFieldValue().split("[|]");
				if (betweenValues.length < 2) {
					betweenValues = field.getFieldValue().split("-");
				}
				paramList.add(new Field(field.getFieldType(), field.getFieldName(),
						betweenValues[0]));
				paramList.add(new Field(field.getFieldType(), field.getFieldName(),
						betweenValues[1]));
			}
			if (operator.equalsIgnoreCase("in")
					|| operator.equalsIgnoreCase("not in")) {
				String[] inValues = field.getFieldValue().split(",");
				for (int i = 0; i < inValues.length; i++) {
					paramList.add(new Field(field.getFieldType(),  field
							.getFieldName(), inValues[i]));
				}
			}
		}
	}
	
}
