/*
 * Wraps a JVCResult, whose rows are maps keyed by lowercase column names, and walks it as a
 * cursor: next() moves curItem along iterator, and the field getters, setters and expression
 * methods read or write that current row. DoFilter and setFilter swap iterator for a filtered list
 * and update Size, while reset() goes back to every row. Conditions are checked by copying a row's
 * entries into the ActionContent input and letting it evaluate the expression. toString renders
 * every row as an HTML table, whatever the cursor or filter.
 */
package jvc.web.component;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jvc.util.DoubleUtils;
import jvc.util.StringUtils;
import jvc.web.action.ActionContent;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

public class Table extends Component {
	private JVCResult result;
	/**
	 * Cursor over all rows, or over the rows left by the last filter.
	 */
	private Iterator iterator = null;
	/**
	 * Row last returned by next(); it stays null until then, so every row accessor needs a prior
	 * successful next().
	 */
	private Map curItem = null;
	/**
	 * Number of rows the iterator was built over; reset() leaves it unchanged.
	 */
	private int Size = 0;
	/**
	 * Parameter holder that row values are copied into before conditions and expressions are
	 * evaluated.
	 */
	private ActionContent input = null;

	public Table() {
	}

	public Table(Object result) {
		this.setValue(result);
	}

	public Table(ActionContent input, String strResult) {
		this.setValue(input.getParamObj(strResult));
		// setValue replaces input with a fresh ActionContent, so the caller's input is assigned
		// only afterwards to keep it.
		this.input = input;
	}

	public void setValue(Object o) {
		// Null gives an empty result; any other object must be a JVCResult or the cast throws
		// ClassCastException.
		result = (o==null?new JVCResult():(JVCResult) o);
		iterator = result.getResult().iterator();
		Size = result.getResult().size();
		input=new ActionContent();
	}
	
	/**
	 * Each row's entries are copied into input under lowercase keys before strFilter is tested.
	 * Values from earlier rows stay in input when a later row lacks that key. The first matching
	 * row answers; a match without the field yields "null", and no match yields "".
	 */
	public String FindValue(String FieldName,String strFilter){
		Iterator<Map<String,Object>> it = result.getResult().iterator();
		Map tempItem;
		while(it.hasNext()){
			tempItem = it.next();
			Iterator<Map.Entry<String,Object>> it1 = tempItem.entrySet().iterator();
			while (it1.hasNext()) {
				Map.Entry entry = (Map.Entry) it1.next();
				input.setParam(entry.getKey().toString().toLowerCase(), entry.getValue());
			}
			if(input.checkCondition(strFilter)){
				return String.valueOf(tempItem.get(FieldName.toLowerCase()));
			}
		}
		return "";
		
	}
	

	public String getParse(String FieldName, String format) {
		return StringUtils.format(getParse(FieldName), format);
	}

	public List getResult() {
		return result.getResult();
	}
	
	public Iterator toIterator(){
		return result.getResult().iterator();
	}

	/**
	 * An empty condition passes. Otherwise the expression is parsed against the current row and
	 * passes only when the text converts to 1.0, for example "1" but not "0".
	 */
	public boolean checkCondition(String sCondition) {
		return sCondition.equals("") || DoubleUtils.strToDouble(this.getParse(sCondition), 0) == 1.0;
	}

	public String getParse(String str) {
		if (input == null) {
			input = new ActionContent();
		}
		Map.Entry entry;
		// Throws NullPointerException when next() has not yet set curItem.
		Iterator it = curItem.entrySet().iterator();
		while (it.hasNext()) {
			entry = (Map.Entry) it.next();
			input.setParam(entry.getKey().toString().toLowerCase(), entry.getValue());
		}
		return input.getParse(str);
	}

	/**
	 * Consumes the live iterator, so only rows not yet visited are filtered, and repeated calls
	 * narrow the set further. Values are compared as strings, so a missing field matches only
	 * FieldValue "null".
	 */
	public void DoFilter(String FieldName, String FieldValue) {
		if (input == null) {
			input = new ActionContent();
		}
		if (iterator == null) {
			iterator = result.getResult().iterator();
		}
		List tempList = new ArrayList();
		Map tempItem;
		while (iterator.hasNext()) {
			tempItem = (Map) iterator.next();
			if (String.valueOf(tempItem.get(FieldName.toLowerCase())).equals(FieldValue)) {
				tempList.add(tempItem);
			}
		}
		iterator = tempList.iterator();
		Size = tempList.size();
	}

	/**
	 * FieldName is lowercased but reFieldName is looked up as given, and every row is scanned
	 * whatever the filter.
	 */
	public String getSelectValue(String reFieldName, String FieldName, String FieldValue) {
		if (input == null) {
			input = new ActionContent();
		}
		Iterator<Map<String,Object>> it = result.getResult().iterator();
		Map<String,Object> tempItem;
		while (it.hasNext()) {
			tempItem = it.next();
			if (String.valueOf(tempItem.get(FieldName.toLowerCase())).equals(FieldValue)) {
				return String.valueOf(tempItem.get(reFieldName));
			}
		}
		return "";
	}

	/**
	 * Starts again from all rows, unlike DoFilter, so calls replace each other and do not combine.
	 */
	public void setFilter(String strFilter) {
		if (input == null) {
			input = new ActionContent();
		}
		Map.Entry entry;
		iterator = result.getResult().iterator();
		Map tempItem;
		List tempList = new ArrayList();
		Iterator it;
		while (iterator.hasNext()) {
			tempItem = (Map) iterator.next();
			it = tempItem.entrySet().iterator();
			while (it.hasNext()) {
				entry = (Map.Entry) it.next();
				input.setParam(entry.getKey().toString().toLowerCase(), entry.getValue());
			}
			if (input.checkCondition(strFilter)) {
				tempList.add(tempItem);
			}
		}
		iterator = tempList.iterator();
		Size = tempList.size();
	}

	public int size() {
		return Size;
	}

	public void close() {
	}

	public String getString(String FieldName) {
		return getField(FieldName);
	}

	public String getField(String FieldName, String format) {
		return StringUtils.format(getField(FieldName), format);
	}

	public int getFieldSize() {
		return result.getColumn().size();
	}

	public double getDouble(String FieldName) {
		return DoubleUtils.strToDouble(getField(FieldName), 0);
	}

	public int getInt(String FieldName) {
		return StringUtils.toInt(getField(FieldName), 0);
	}

	public long getLong(String FieldName) {
		return StringUtils.toLong(getField(FieldName), 0);
	}

	public Time getTime(String FieldName) {
		return StringUtils.toTime(getField(FieldName));
	}

	/**
	 * Names "a,b" with values 1 and 2 give "1|2".
	 */
	public String getFieldArray(String FieldNames) {
		String re = "";
		String[] fs = FieldNames.split(",");
		for (int i = 0; i < fs.length; i++) {
			re += (i == 0 ? "" : "|") + getField(fs[i]);
		}
		return re;
	}

	public String getField(String FieldName) {
		Object obj=curItem.get(FieldName.toLowerCase());
		// Null when the key is missing or holds null, otherwise the value's string form.
		return obj==null?null:String.valueOf(curItem.get(FieldName.toLowerCase()));
		
	}

	public void setField(String FieldName, String FieldValue) {
		curItem.put(FieldName.toLowerCase(), FieldValue);
	}

	public void set(String FieldName, Object FieldValue) {
		curItem.put(FieldName.toLowerCase(), FieldValue);
	}

	public Object get(String FieldName) {
		return  curItem.get(FieldName.toLowerCase());
		
	}
	

	public String getFieldList(ActionContent input, String resultName, String FieldName) {
		String re = String.valueOf(curItem.get(FieldName.toLowerCase()));
		return new Options(input.getParamObj(resultName), re).getSelectName();
	}

	public String getFieldList(ActionContent input, String resultName, String[] FieldName) {
		String[] re = new String[FieldName.length];
		for (int i = 0; i < FieldName.length; i++) {
			re[i] = String.valueOf(curItem.get(FieldName[i].toLowerCase()));
		}
		return new Options(input.getParamObj(resultName)).getSelectName(re);
	}

	public String getFieldList(String str, String FieldName) {
		String re = String.valueOf(curItem.get(FieldName.toLowerCase()));
		return new Options(str, re).getSelectName();
	}
	
	public String getFieldListS(String str, String FieldName) {
		String re = String.valueOf(curItem.get(FieldName.toLowerCase()));
		return new Options(str, re).getSelectName();
	}

	public String getFieldList(JVCResult resultObj, String FieldName) {
		String re = String.valueOf(curItem.get(FieldName.toLowerCase()));
		return new Options(resultObj, re).getSelectName();
	}

	public String getFieldList(JVCResult resultObj, String[] FieldName) {
		String[] re = new String[FieldName.length];
		for (int i = 0; i < FieldName.length; i++) {
			re[i] = String.valueOf(curItem.get(FieldName[i].toLowerCase()));
		}
		return new Options(resultObj).getSelectName(re);
	}

	public String getFiled(int index) {
		
		// An index at or past the column count gives null.
		if(result.getColumn().size()<=index) return null;
		
		Field f = result.getColumn().get(index);
		String FieldName = f.getFieldName().toLowerCase();
		return String.valueOf(curItem.get(FieldName));
	}
	
	public String getFieldName(int index) {
		if(result.getColumn().size()<=index) return null;
		Field f = result.getColumn().get(index);
		return f.getFieldName().toLowerCase();
		
	}

	public String getField(int index) {
		String FieldName=getFieldName(index);
		return FieldName==null?null:String.valueOf(curItem.get(FieldName));
	}

	public void reset() {
		// Drops any filter; Size keeps the filtered count.
		iterator = result.getResult().iterator();
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public boolean next() {
		boolean z = false;
		// On exhaustion curItem keeps the last row, so accessors still read it.
		if (iterator != null && iterator.hasNext()) {
			curItem = (Map) iterator.next();
			z = true;
		}
		return z;
	}

	public Map getFieldMap() {
		return curItem;
	}

	public List<Field> getColumn() {
		return result.getColumn();
	}

	/**
	 * Cells are looked up by each column's lowercased toString; a missing cell is printed as
	 * "null".
	 */
	public String toString() {
		String re = "";
		Iterator it = result.getColumn().iterator();
		String head = "";

		while (it.hasNext()) {
			head += "<th>" + it.next() + "</th>";
		}
		it = result.getResult().iterator();
		Iterator itCol;
		Map fs;
		while (it.hasNext()) {
			re += "<tr>";
			fs = (Map) it.next();
			itCol = result.getColumn().iterator();
			while (itCol.hasNext()) {
				re += "<td>" + fs.get(itCol.next().toString().toLowerCase()) + "</td>";
			}
			re += "</tr>";
		}
		return "<table>" + head + re + "</table>";
	}

	public static void main(String[] args) {
		Field[] fs = new Field[1];
		Field[] fs1 = new Field[1];

		fs[0] = new Field("test1111", "test");
		fs1[0] = new Field("test1111", "test11");
		List l = new ArrayList();
		l.add(fs);
		l.add(fs1);
		Table t = new Table(l);
		System.out.println(t);
	}

}
