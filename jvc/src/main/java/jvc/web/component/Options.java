package jvc.web.component;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvc.web.action.ActionContent;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

/**
 * A code list: code to name, given as text "1,Male|2,Female" or as a JVCResult whose columns 1
 * and 2 hold the code and the name (column 0 is the row number).
 */
public class Options {
	private final Map<String, String> names = new LinkedHashMap<String, String>();
	private String selected = "";

	public Options(Object list) {
		if (list instanceof JVCResult) {
			List<Field> cols = ((JVCResult) list).getColumn();
			if (cols.size() > 1) {
				String code = cols.get(1).getFieldName().toLowerCase();
				String name = cols.get(cols.size() > 2 ? 2 : 1).getFieldName().toLowerCase();
				for (Map<String, Object> row : ((JVCResult) list).getResult()) names.put(String.valueOf(row.get(code)), String.valueOf(row.get(name)));
			}
		} else if (list != null) {
			for (String item : list.toString().split("[|]")) {
				String[] p = item.split(",", 2);
				names.put(p[0].trim(), p.length > 1 ? p[1].trim() : p[0].trim());
			}
		}
	}

	public Options(Object list, String selected) {
		this(list);
		this.selected = selected;
	}

	/** The list held by the input's parameter name. */
	public Options(ActionContent input, String name, String selected) {
		this(input.getParamObj(name), selected);
	}

	/** The name of the selected code, "" when the list does not hold it. */
	public String getSelectName() {
		String name = names.get(selected);
		return name == null ? "" : name;
	}

	/** The names of the codes, joined with commas. */
	public String getSelectName(String[] codes) {
		StringBuilder sb = new StringBuilder();
		for (String c : codes) {
			String name = names.get(c);
			if (name != null) sb.append(sb.length() > 0 ? "," : "").append(name);
		}
		return sb.toString();
	}
}
