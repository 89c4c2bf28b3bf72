/*
 * Adds columns to every row of a named result, res by default, taking a JVCResult wrapped in a
 * JList or a JList as is. Each row uses one of three sources: a reflected method taking a JObject,
 * a code-to-label list, or a query. Query results are cached by bound SQL and argument list for
 * one call, so a row with the same bound values reuses the columns read for an earlier row instead
 * of querying again. bindFields turns @field tokens into positional placeholders and is also used
 * by CustomHash2Action.
 */
package jvc.web.action;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.LogUtils;
import jvc.util.RecordSetUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.web.module.JVCResult;

/**
 * 动态添加记录集的字段
 */
public class CustomHashAction implements BaseAction {

	/**
	 * 动态添加记录集的字段
	 */
	public String execute(ActionContent input, ActionContent output, MyDB mydb) {
		try {
			String name = input.getParam("name");
			if (name == null || name.equals("")) {
				name = "res";
			}
			Object obj = output.getParamObj(name);
			JList jList = null;
			if (obj instanceof JVCResult) {
				jList = new JList();
				jList.setValue(obj);
			}
			if (obj instanceof JList) {
				jList = (JList) obj;
			}
			String classname = input.getParam("classname");
			String strMethod = input.getParam("method");
			String oldSql = input.getParam("sql");
			String field = input.getParam("field");
			String tofield = input.getParam("tofield");
			String mode = input.getParam("mode");
			
			
			boolean isDebug = Boolean.valueOf(
					input.getParam("debug")).booleanValue();
			Map<String,Map<String,String>> pool = new HashMap();
			// Rows are walked through the JList cursor; the branch depends only on request
			// parameters, so every row takes the same one.
			while (jList.next()) {
				JObject map = jList.getJObject();
				if (classname.length() > 0) {
					Object callobj = Class.forName(classname).newInstance();
					Class[] classes = { JObject.class };
					Method method = callobj.getClass().getDeclaredMethod(
							strMethod, classes);

					Object[] paramvalue = new Object[1];
					paramvalue[0] = map;
					map.put(tofield, method.invoke(callobj, paramvalue));
				} else if (!field.equals("") && !tofield.equals("")) {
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
					List<Object> values = new ArrayList<Object>();
					String sql = bindFields(oldSql, map.getEntrys(), values);
					if(isDebug){
						LogUtils.fatal("CustomHash sql="+sql+" "+values);
					}
					// The key is the bound SQL plus the string form of the values list, e.g.
					// select x from t where id=?[5].
					Map<String,String> cacheMap = pool.get(sql+values);
					if(cacheMap!=null)
					{
						for(Map.Entry<String, String> e:cacheMap.entrySet())
						{
							map.put(e.getKey(), e.getValue());
						}
					}else{
					// Any statement still open on the connection is closed before the new query
					// runs.
					mydb.closeStmt();
					ResultSet rs = mydb.query(sql, values.toArray());
					Map<String,String> newCacheMap = new HashMap();
					try {
						while (rs.next()) {
							for (int i = 1; i < rs.getMetaData()
									.getColumnCount() + 1; i++) {
								if (rs.getMetaData()
										.getColumnName(i) != null) {

									if (rs.getMetaData()
											.getColumnDisplaySize(i) == 1
											&& rs.getMetaData().getColumnType(
													i) == Types.VARCHAR) {
										map.put(rs.getMetaData()
												.getColumnName(i).toLowerCase(),
												RecordSetUtils.getBoolean(rs, i)
														? "1"
														: "0");
										// Each value written to the row is also recorded, so a
										// cache hit can copy the same columns.
										newCacheMap.put(rs.getMetaData()
												.getColumnName(i).toLowerCase(),
												RecordSetUtils.getBoolean(rs, i)
														? "1"
														: "0");
									} else {
										String value = RecordSetUtils.getString(
												mydb.getDatabaseName(),
												rs, i);
										if(isDebug){
											LogUtils.fatal(value);
										}
										if (!mode.equals("mult")) {
											map.put(rs.getMetaData()
													.getColumnName(i).toLowerCase(),
													value);
											newCacheMap.put(rs.getMetaData()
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
											newCacheMap.put(rs.getMetaData()
													.getColumnName(i).toLowerCase(),
													newValue);
										}
									}
								}
							}
							if (!mode.equals("mult")) {
								break;
							}
						}
					} finally {
						rs.close();
					}
					// A query with no rows caches an empty map, so later rows with the same key
					// also get no columns.
					pool.put(sql+values, newCacheMap);
				}
				}
			}
			return input
					.getParam("success");
		} catch (Exception e) {
			LogUtils.error(
					"page:" + input.getParam("jvcpagename"), e);

			return input
					.getParam("fault");
		}
	}

	/**
	 * Each @field of the row that the SQL names, quoted ('@field') or not, becomes a bound
	 * parameter, and the row's value of it joins values in the order of the SQL.
	 */
	static String bindFields(String sql, Set<Map.Entry<String, Object>> row, List<Object> values) {
		// The quoted form is tried first so '@id' is replaced whole, quotes included, leaving a
		// bare placeholder; e.g. where id='@id' on a row with ID=5 gives where id=? and adds the
		// string 5.
		Matcher m = Pattern.compile("'@(\\w+)'|@(\\w+)").matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String field = m.group(1) != null ? m.group(1) : m.group(2);
			for (Map.Entry<String, Object> e : row) {
				// Keys match case-insensitively; a token with no matching key stays in the SQL
				// text and adds no value.
				if (e.getKey().equalsIgnoreCase(field)) {
					values.add(e.getValue().toString());
					m.appendReplacement(sb, "?");
					break;
				}
			}
		}
		m.appendTail(sb);
		return sb.toString();

	}
	public static String test(HashMap map)
	{
		return "test";
	}
	public static void main(String[] arg)
	{
		System.out.println(StringUtils.format("%","urlencode"));
		
	}
}
