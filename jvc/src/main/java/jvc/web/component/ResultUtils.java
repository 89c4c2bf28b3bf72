/*
 * Static helpers that combine JVCResult row lists, where each row maps a column name to a value.
 * Union appends rows, UnionPage passes a row count to a DBPage, ReduceValue and DivValue match
 * rows on one column and subtract or divide another, and toXML turns rows into a JDOM element. The
 * combining methods print exceptions and return the partly processed result.
 */
package jvc.web.component;

import java.util.Iterator;
import java.util.Map;

import jvc.util.StringUtils;
import jvc.util.db.page.DBPage;
import jvc.web.module.JVCResult;

import org.jdom.Element;

/**
 *
 * 处理显示JVCResult中的数据
 */
public class ResultUtils {
	/**
	 * Appends each row of result2 to result1 and returns result1 itself; a null result2 leaves it
	 * unchanged.
	 */
	public static Object Union(Object result1, Object result2) {
		JVCResult result = (JVCResult) result1;
		try {
			JVCResult r2 = (JVCResult) result2;
			if (r2 == null)
				return result;
			Iterator<Map<String, Object>> it = r2.getResult().iterator();
			while (it.hasNext()) {
				result.AddResult(it.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Passes result2's row count to dbpage.addRecords and returns the same page object.
	 */
	public static Object UnionPage(Object result1, Object result2) {
		DBPage dbpage = (DBPage) result1;
		JVCResult r2 = (JVCResult) result2;
		dbpage.addRecords(r2.getResult().size());
		return dbpage;
	}

	/**
	 * Changes result1 in place. Each row takes the first row of result2 that has an equal key
	 * column and subtracts that row's value column from its own. Key and value are the entries at
	 * positions 1 and 3 of result1's column list, lower-cased. Values 10 and 4 give the string
	 * "6.0", and rows with no match keep their value.
	 */
	public static Object ReduceValue(Object result1, Object result2) {
		JVCResult result = (JVCResult) result1;
		if (result == null) {
			return null;
		} else {
			try {
				JVCResult r2 = (JVCResult) result2;
				if (r2 == null)
					return result;
				Iterator<Map<String, Object>> it1 = result.getResult()
						.iterator();
				while (it1.hasNext()) {
					Map<String, Object> map1 = it1.next();
					String columnName = String.valueOf(
							result.getColumn().get(1)).toLowerCase();
					String valueName = String
							.valueOf(result.getColumn().get(3)).toLowerCase();
					Iterator<Map<String, Object>> it2 = r2.getResult()
							.iterator();
					while (it2.hasNext()) {
						Map map2 = it2.next();
						if (map2.get(columnName).equals(map1.get(columnName))) {
							map1.put(
									valueName,
									String.valueOf(StringUtils
											.toDouble(String.valueOf(map1
													.get(valueName)))
											- StringUtils
													.toDouble(String
															.valueOf(map2
																	.get(valueName)))));
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Like ReduceValue, but it divides, works on a copy so that result1 is unchanged, and formats
	 * the quotient with StringUtils' "money" format. A zero divisor leaves the row's value as it
	 * was.
	 */
	public static Object DivValue(Object result1, Object result2) {
		JVCResult result = result1 == null ? null : ((JVCResult) result1).copy();
		if (result == null) {
			return null;
		} else {
			try {
				JVCResult r2 = (JVCResult) result2;
				if (r2 == null)
					return result;
				Iterator<Map<String, Object>> it1 = result.getResult()
						.iterator();
				while (it1.hasNext()) {
					Map<String, Object> map1 = it1.next();
					String columnName = String.valueOf(
							result.getColumn().get(1)).toLowerCase();
					String valueName = String
							.valueOf(result.getColumn().get(3)).toLowerCase();
					Iterator<Map<String, Object>> it2 = r2.getResult() .iterator();
					while (it2.hasNext()) {
						Map map2 = it2.next();
						if (map2.get(columnName).equals(map1.get(columnName))) {
							if (StringUtils.toDouble(String.valueOf(map2.get(valueName)))!=0){
								map1.put(valueName,
										StringUtils.format(String.valueOf(StringUtils.toDouble(String.valueOf(map1.get(valueName)))
																/ StringUtils.toDouble(String.valueOf(map2.get(valueName)))),"money"));
							}
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Adds one "v" child per row, with each column as an attribute under its lower-cased name;
	 * null values become empty strings.
	 */
	public static Element toXML(JVCResult result, String Name) {
		Element e = new Element(Name);
		Element eList;
		Iterator<Map<String, Object>> iter = result.getResult().iterator();
		while (iter.hasNext()) {
			eList = new Element("v");
			e.addContent(eList);
			Map<String, Object> fs = iter.next();
			Iterator<Map.Entry<String, Object>> it = fs.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry f = it.next();
				eList.setAttribute(f.getKey().toString().toLowerCase(),
						f.getValue() == null ? "" : f.getValue().toString());
			}
		}
		return e;
	}
}
