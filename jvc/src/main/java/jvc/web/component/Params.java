/*
 * Writes the parameters of an ActionContent as hidden inputs inside a textarea named
 * "jvctransparam." plus the given name. A key is kept if it starts with that name and a dot or
 * ends in "curpage". Only String elements are written, and names and values are entity-escaped.
 */
package jvc.web.component;

import java.util.Iterator;
import java.util.Map;

import jvc.web.action.ActionContent;

/**
 * 用于显示当前Action中的参数 用来生成参数表单
 * 
 */
public class Params extends Component {
	/**
	 * Set only by the two-argument constructor, which casts the given object to ActionContent.
	 */
	private ActionContent ac = null;
	private String Name = "";

	public Params() {
	}

	public Params(Object obj, String name) {
		ac = (ActionContent) obj;
		Name = name;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(
				"<textarea name='jvctransparam." + Name + "'>");
		Map map = ac.getContentMap();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			System.out.println(e.getKey().toString() + "***************");
			// Either test is enough: with Name "orders", both "orders.id" and "items.curpage"
			// pass.
			if (!e.getKey().toString().startsWith(Name + ".")
					&& !e.getKey().toString().endsWith("curpage"))
				continue;
			Object[] objs = (Object[]) e.getValue();
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] instanceof String) {
					// 转义参数值，防止注入HTML
					String value = ((String) objs[i]).replace("&", "&amp;").replace("'", "&#39;")
							.replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
					String name = e.getKey().toString().replace("&", "&amp;").replace("'", "&#39;")
							.replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
					sb.append("<input name='" + name
							+ "' type='hidden' value='" + value + "'>");
				}
			}
		}
		sb.append("</textarea>");
		return sb.toString();
	}
}
