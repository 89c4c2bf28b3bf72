/*
 * Turns a flat result set into a two-dimensional grid: each group value becomes a row, each column
 * value becomes a column, and the value field fills the cell. ColumnMap holds the column keys in
 * order with their captions, and CaptionMap and CaptionValueMap hold each group's caption and
 * caption-list row. ValueMap holds each group's cells together with the other fields of its rows,
 * and TotalMap holds each group's running sum as a string. Both main constructors fill these maps
 * and then call reset(); next() moves curEntry through ValueMap, and the getters read the current
 * group. When a caption list is given, only its groups get rows, and data for other groups is
 * dropped.
 */
package jvc.web.component;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jvc.util.CheckUtils;
import jvc.util.DoubleUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.util.db.page.CommonPage;
import jvc.web.action.ActionContent;
import jvc.web.module.JVCResult;

//只能以固定顺序插入元素的二维表
public class Table2D extends Component {
	public JVCResult result = null;
	private Map ColumnMap = new LinkedHashMap();
	private Map CaptionMap = new HashMap();
	private Map CaptionValueMap = new HashMap();
	private Map ValueMap = new LinkedHashMap();
	private Map TotalMap = new LinkedHashMap();
	private Iterator itValue = null;
	private Map.Entry curEntry = null;// 当前map
	private double max = 0;
	private int SizeWithoutZero = 0;
	private String FieldColumn = "";

	/**
	 * ColumnList and CaptionList are read by column position: position 2 gives the key and
	 * position 1 the caption, so each list needs at least three columns.
	 */
	public Table2D(Object result, Object ColumnList, Object CaptionList) {
		if (result == null)
			this.result = new JVCResult();
		else
			this.result = (JVCResult) result;
		String sGroup = "";
		String sColumn = "";
		String sValue = "";
		Object[] ColumnName;
		Map mValue;
		Map<String,Object> fs;
		Iterator<Map<String,Object>> it;
		if (ColumnList != null) {
			ColumnName = ((JVCResult) ColumnList).getColumn().toArray();
			it = ((JVCResult) ColumnList).getResult().iterator();
			while (it.hasNext()) {
				fs = it.next();
				//GroupList中字段的值为:fieldname-fieldcaption
				ColumnMap.put(String.valueOf(fs.get(ColumnName[2].toString().toLowerCase())), String.valueOf(fs.get(ColumnName[1].toString().toLowerCase())));
			}
		}
		if (CaptionList != null) {
			ColumnName = ((JVCResult) CaptionList).getColumn().toArray();
			it = ((JVCResult) CaptionList).getResult().iterator();
			while (it.hasNext()) {
				fs = it.next();
				// GroupList中字段的值为:fieldname-fieldcaption
				sGroup = String.valueOf(fs.get(ColumnName[2].toString().toLowerCase()));
				CaptionMap.put(sGroup, String.valueOf(fs.get(ColumnName[1].toString().toLowerCase())));
				// The whole caption-list row is kept so getRowField can read its other fields.
				CaptionValueMap.put(sGroup, fs);
				// Seeding from the caption list fixes the row order to the list's order, because
				// ValueMap is a LinkedHashMap, and keeps groups without data with a total of "0".
				TotalMap.put(sGroup, "0");
				ValueMap.put(sGroup, new HashMap());
			}
		}
		ColumnName = this.result.getColumn().toArray();
		it = this.result.getResult().iterator();
		int i;
		while (it.hasNext()) {
			mValue = (Map) it.next();
			// 此处要做合理性检查
			if (this.result.getColumn().size() > 3) {
				sGroup = mValue.get(ColumnName[1].toString().toLowerCase()).toString();
				sColumn = mValue.get(ColumnName[2].toString().toLowerCase()).toString();
				sValue = mValue.get(ColumnName[3].toString().toLowerCase()).toString();
			} else if (this.result.getColumn().size() > 2) {
				sGroup = "";
				sColumn = mValue.get(ColumnName[1].toString().toLowerCase()).toString();
				sValue = mValue.get(ColumnName[2].toString().toLowerCase()).toString();
			}
			// New groups are created only when there is no caption list, so rows for unlisted
			// groups find no map below and are skipped.
			if (!ValueMap.containsKey(sGroup) && CaptionList == null) {
				ValueMap.put(sGroup, new HashMap());
			}
			// Column values missing from ColumnList are appended after the listed ones, captioned
			// by their own value.
			if (!ColumnMap.containsKey(sColumn)) {
				ColumnMap.put(sColumn, sColumn);
			}
			if (!CaptionMap.containsKey(sGroup) && CaptionList == null) {
				CaptionMap.put(sGroup, sGroup);
				TotalMap.put(sGroup, "0");
			}
			Map map = (Map) ValueMap.get(sGroup);
			if (map != null) {
				// Every non-empty field of the row is copied into the group map as well, so
				// getField can read fields that are not pivoted; later rows of the same group
				// overwrite earlier ones.
				for (i = 0; i < this.result.getColumn().size(); i++) {
					if (!String.valueOf(mValue.get(ColumnName[i].toString().toLowerCase())).equals("")) {
						map.put(ColumnName[i].toString().toLowerCase(), mValue.get(ColumnName[i].toString().toLowerCase()));
					}
				}
				map.put(sColumn, sValue);
				// The total is stored as a string; for example, "0" plus "2.5" gives "2.5", and
				// adding "1" gives "3.5".
				TotalMap.put(sGroup, String.valueOf(StringUtils.toDouble(String.valueOf(TotalMap.get(sGroup))) + StringUtils.toDouble(sValue)));
				// max starts at 0, so negative values never raise it; SizeWithoutZero counts
				// positive values over all groups.
				max = Math.max(DoubleUtils.strToDouble(sValue), max);
				if (DoubleUtils.strToDouble(sValue) > 0) {
					SizeWithoutZero += 1;
				}
			}
		}
		reset();
	}

	/**
	 * The string arguments are names: result, ColumnList and CaptionList are parameter names in
	 * input, while Fieldresult, FieldColumn and FieldCaption are field names in the data rows.
	 */
	public Table2D(ActionContent input, String result, String Fieldresult, String ColumnList, String FieldColumn, String CaptionList, String FieldCaption) {
		try {
			if (result == null)
				this.result = new JVCResult();
			else
				this.result = (JVCResult) input.getParamObj(result);
			// Stores FieldColumn as passed; the defaulting and lowercasing below change only the
			// parameter, and getFieldArray compares it ignoring case.
			this.FieldColumn = FieldColumn;
			// Replaced per row only when FieldCaption is non-blank. Otherwise every row falls into
			// "1", or into the last key read from the caption list.
			String sGroup = "1";
			Object[] ColumnName;
			if (!CheckUtils.isBlankOrNull(ColumnList)) {
				ColumnName = ((JVCResult) input.getParamObj(ColumnList)).getColumn().toArray();
				Iterator<Map<String,Object>> it = ((JVCResult) input.getParamObj(ColumnList)).getResult().iterator();
				while (it.hasNext()) {
					Map<String,Object> fs = it.next();
					// GroupList中字段的值为:fieldname-fieldcaption
					ColumnMap.put(String.valueOf(fs.get(ColumnName[2].toString().toLowerCase())), String.valueOf(fs.get(ColumnName[1].toString().toLowerCase())));
				}
			}
			if (!CheckUtils.isBlankOrNull(CaptionList)) {
				ColumnName = ((JVCResult) input.getParamObj(CaptionList)).getColumn().toArray();
				if (CheckUtils.isBlankOrNull(CaptionList)) {
					CaptionList = String.valueOf(ColumnName[1]);
				}
				Iterator<Map<String,Object>> it = ((JVCResult) input.getParamObj(CaptionList)).getResult().iterator();
				while (it.hasNext()) {
					Map<String,Object> fs = it.next();
					// GroupList中字段的值为:fieldname-fieldcaption
					sGroup = String.valueOf(fs.get(ColumnName[2].toString().toLowerCase()));
					CaptionMap.put(sGroup, String.valueOf(fs.get(ColumnName[1].toString().toLowerCase())));
					CaptionValueMap.put(sGroup, fs);
					TotalMap.put(sGroup, "0");
					ValueMap.put(sGroup, new HashMap());
				}
			}
			if (this.result.getColumn() != null) {
				ColumnName = this.result.getColumn().toArray();
				if (CheckUtils.isBlankOrNull(FieldColumn)) {
					// Blank field names default to data positions 2 (column) and 3 (value).
					FieldColumn = String.valueOf(ColumnName[2]);
				}
				if (CheckUtils.isBlankOrNull(Fieldresult)) {
					Fieldresult = String.valueOf(ColumnName[3]);
				}
				Fieldresult = Fieldresult.toLowerCase();
				FieldColumn = FieldColumn.toLowerCase();
				// FieldCaption must not be null.
				String s = FieldCaption.toLowerCase();
				Iterator<Map<String, Object>> it = this.result.getResult().iterator();
				String sColumn = "";
				String sValue = "";
				while (it.hasNext()) {
					Map mValue = it.next();
					if (!CheckUtils.isBlankOrNull(s)) {
						// Each data row must carry the group field, or toString throws and the
						// catch below ends construction.
						sGroup = mValue.get(s).toString();
					}
					sColumn = String.valueOf(mValue.get(FieldColumn));
					sValue = String.valueOf(mValue.get(Fieldresult));

					// 存储记录
					if (!ValueMap.containsKey(sGroup) && CheckUtils.isBlankOrNull(CaptionList)) {
						ValueMap.put(sGroup, new HashMap());
					}
					if (!ColumnMap.containsKey(sColumn)) {
						// An unlisted column value becomes the "jvc_other" column, captioned 其他.
						if (!CheckUtils.isBlankOrNull(ColumnList)) {
							// The "jvc_other" column is added to ColumnMap once, at the first
							// unlisted value.
							if (!ColumnMap.containsKey("jvc_other")) {
								sColumn = "jvc_other";
								ColumnMap.put(sColumn, "其他");
							} else {
								sColumn = "jvc_other";
							}
						} else {
							ColumnMap.put(sColumn, sColumn);
						}
					}
					if (!CaptionMap.containsKey(sGroup) && CheckUtils.isBlankOrNull(CaptionList)) {
						CaptionMap.put(sGroup, sGroup);
						TotalMap.put(sGroup, "0");
					}
					Map map = (Map) ValueMap.get(sGroup);
					if (map != null) {
						int i;
						for (i = 0; i < this.result.getColumn().size(); i++) {
							if (!String.valueOf(mValue.get(ColumnName[i].toString().toLowerCase())).equals("")) {
								map.put(ColumnName[i].toString().toLowerCase(), mValue.get(ColumnName[i].toString().toLowerCase()));
							}
						}
						// The unlisted values of a group add up in its "jvc_other" column.
						if (sColumn.equals("jvc_other") && map.containsKey(sColumn)) {
							map.put(sColumn, String.valueOf(StringUtils.toDouble(String.valueOf(map.get(sColumn))) + StringUtils.toDouble(sValue)));
						} else {
							map.put(sColumn, sValue);
						}
						// The group total includes values folded into "jvc_other".
						TotalMap.put(sGroup, String.valueOf(StringUtils.toDouble(String.valueOf(TotalMap.get(sGroup))) + StringUtils.toDouble(sValue)));
						max = Math.max(DoubleUtils.strToDouble(sValue), max);
						if (DoubleUtils.strToDouble(sValue) > 0) {
							SizeWithoutZero += 1;
						}
					}
				}
				// reset() runs only on this path. After an exception, or when the result has no
				// columns, itValue stays null and next() returns false.
				reset();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Table2D(Object result) {
		this(result, null, null);
	}

	public Table2D(Object result, Object GroupList) {
		this(result, GroupList, null);
	}

	public double getMax() {
		return max;
	}

	public int size() {
		// Counts groups, including caption-list groups that have no data.
		return ValueMap.size();
	}

	public void reset() {
		itValue = ValueMap.entrySet().iterator();
	}

	public boolean next() {
		boolean z = false;
		if (itValue != null && itValue.hasNext()) {
			curEntry = (Map.Entry) itValue.next();
			z = true;
		}
		return z;
	}

	public int getFieldSizeWithoutZero() {
		// Size of the current group's map, which holds copied row fields as well as cells.
		return ((Map) curEntry.getValue()).size();
	}

	public int getSizeWithoutZero() {
		return SizeWithoutZero;
	}

	public int getFieldSize() {
		return ColumnMap.size();
	}

	public boolean end() {
		// True while further groups remain after the current one.
		return itValue.hasNext();
	}

	public int getInt(String FieldName) {
		return StringUtils.toInt(getField(FieldName));
	}

	/**
	 * Looks up the lowercased name; a missing name or a missing current group gives "".
	 */
	public String getField(String FieldName) {
		if (curEntry != null) {
			Map map = (Map) curEntry.getValue();
			Object obj=map.get(FieldName.toLowerCase());
			if(obj!=null)	return obj.toString();	
		} 
		return "";
	}
	
	/**
	 * Column keys are stored in the case they had in the data, so lookups by column index must not
	 * lowercase them.
	 */
	private String getFieldKeepingCase(String FieldName) {
		if (curEntry != null) {
			Map map = (Map) curEntry.getValue();
			Object obj=map.get(FieldName);
			if(obj!=null)	return obj.toString();	
		} 
		return "";
	}

	/**
	 * A name equal to FieldColumn is replaced by the column key at index. With FieldColumn "day"
	 * and names "day,amount", index 0 gives the first column key, then "|", then the amount value.
	 */
	public String getFieldArray(String FieldNames, int index) {
		String re = "";
		String[] fs = FieldNames.split(",");
		for (int i = 0; i < fs.length; i++) {
			if (FieldColumn.equalsIgnoreCase(fs[i])) {
				re += (i == 0 ? "" : "|") + getFieldName(index);
			} else {
				re += (i == 0 ? "" : "|") + getField(fs[i]);
			}
		}
		return re;
	}

	// get value by column index
	public String getField(int index) {
		// Indexes ColumnMap in insertion order: listed columns first, then the others in the order
		// first seen.
		String sColumnName = ColumnMap.keySet().toArray()[index].toString();
		return getFieldKeepingCase(sColumnName);
	}

	public String getFieldList(ActionContent input, String resultName, String FieldName) {
		String re = getField(FieldName);
		return new Options(input.getParamObj(resultName), re).getSelectName();
	}

	public int getFieldInt(int index) {
		return StringUtils.toInt(getField(index));
	}

	public double getFieldDouble(int index) {
		return DoubleUtils.strToDouble(getField(index));
	}

	public String getFieldName(int index) {
		return ColumnMap.keySet().toArray()[index].toString();
	}

	public String getFieldCaption(String sValue) {
		// sValue must be a key of ColumnMap, or toString on the missing caption throws
		// NullPointerException.
		return ColumnMap.get(sValue).toString();
	}

	public String getFieldCaption(int index) {
		String sColumnName = ColumnMap.keySet().toArray()[index].toString();
		return getFieldCaption(sColumnName);
	}

	public String getRowField(String FieldName, String format) {
		return StringUtils.format(getRowField(FieldName), format);
	}

	public String getRowField(String FieldName) {
		// Groups added from data have no caption-list row, so they give "".
		Map map = (Map) CaptionValueMap.get(curEntry.getKey());
		return (map != null) ? String.valueOf(map.get(FieldName.toLowerCase())) : "";
	}

	public String getRowCaption(String sValue) {
		return CaptionMap.get(sValue).toString();
	}

	public double getRowTotal() {
		// Requires a current group from next(); parses its stored total back to a double.
		return StringUtils.toDouble(getRowTotal(String.valueOf(curEntry.getKey())));
	}

	public String getRowTotal(String sValue) {
		return TotalMap.get(sValue).toString();
	}

	public String getRowTotal(String sValue, String format) {
		return StringUtils.format(TotalMap.get(sValue).toString(), format);
	}

	public String getRowCaption() {
		return StringUtils.nulltoBlank(CaptionMap.get(curEntry.getKey()));
	}

	public String getRowName() {
		return curEntry.getKey().toString();
	}

	public String toString() {
		return "";
	}

	/**
	 * Runs a grouped query through MyDB and CommonPage, then prints each group's caption and every
	 * column caption with its cell.
	 */
	public static void main(String[] arg) throws Exception {
		String SourceSql = "select domainId,DATE_FORMAT(costTime,'%y-%m-%d'),sum(Amount)/100 from SMS_SentDetail group by domainId,DATE_FORMAT(costTime,'%y-%m-%d') ";
		MyDB mydb = new MyDB();
		CommonPage cp = new CommonPage();
		cp.init(mydb, SourceSql, null, 0, 1);

		ActionContent input = new ActionContent();
		input.setParam("name", "helpdeskitemtype");
		Table2D t2 = new Table2D(cp.getPageContent());
		while (t2.next()) {
			System.out.println(t2.getRowCaption());
			for (int i = 0; i < t2.getFieldSize(); i++) {
				System.out.println(t2.getFieldCaption(i) + ":" + t2.getField(i));
			}
		}

	}
}
