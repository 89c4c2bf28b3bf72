package jvc.web.action;

import jvc.util.LogUtils;
import jvc.util.db.MyDB;
import jvc.web.module.Page;

import org.jdom.Element;

/**
 * The page engine: runs the command cmd of the logic page jvcpagename, both read from input.
 * A logic page is the XML file AppPath/pages/&lt;jvcpagename&gt;.page:
 * <pre>
 * &lt;page&gt;
 *   &lt;cmd name="del" privilege="user.del" trans="true"&gt;
 *     &lt;action class="jvc.web.action.DelAction"&gt;
 *       &lt;tablename&gt;jvc_user&lt;/tablename&gt;
 *       &lt;key.userid eval="true"&gt;userid&lt;/key.userid&gt;
 *       &lt;success&gt;ok&lt;/success&gt;
 *     &lt;/action&gt;
 *   &lt;/cmd&gt;
 * &lt;/page&gt;
 * </pre>
 * The actions of the cmd run in order, each a BaseAction class, on the same input and output.
 * Before each, input is reset to the parameters it came with and gets the action's child
 * elements as parameters: the text (trimmed), or with eval="true" the value of that expression.
 * An action whose parameter "condition" comes out false is skipped. privilege (optional) must be
 * a privilege of the input's user unless the input allows all; trans="true" runs the cmd in one
 * transaction, committed at the end. A view starting with "!" rolls it back and ends the cmd.
 * The last view is put into output as "returnview"; on a failure "message" tells why.
 */
public class PageAction implements BaseAction {

	public String execute(ActionContent input, ActionContent output, MyDB mydb) {
		String pageName = input.getParam("jvcpagename"), cmd = input.getParam("cmd");
		Page page = new Page(pageName);
		Element command = page.getCommand(cmd);
		String view = "";
		if (command == null) {
			output.setParam("message", "no cmd " + cmd + " in page " + pageName);
		} else if (command.getAttribute("privilege") != null && !input.hasPrivilege(command.getAttributeValue("privilege"))) {
			output.setParam("message", "no privilege " + command.getAttributeValue("privilege"));
		} else {
			input.setCurPage(page);
			view = run(command, input, output, mydb);
		}
		output.setParam("returnview", view);
		return view;
	}

	private String run(Element command, ActionContent input, ActionContent output, MyDB mydb) {
		boolean trans = "true".equals(command.getAttributeValue("trans"));
		for (Object name : input.getParamNames()) {
			String n = name.toString();
			if (!input.getParamMapFromrequest().containsKey(n.toLowerCase())) input.setParamArray(n, input.getParamArray(n), true);
		}
		String view = "";
		String actionClass = null;
		try {
			if (trans) mydb.beginTrans();
			for (Object o : command.getChildren("action")) {
				Element action = (Element) o;
				input.resetParams();
				for (Object p : action.getChildren()) {
					Element param = (Element) p;
					boolean eval = "true".equals(param.getAttributeValue("eval"));
					input.setParam((eval ? "@" : "") + param.getName(), param.getText().trim());
				}
				if (!input.checkCondition()) continue;
				actionClass = action.getAttributeValue("class");
				BaseAction a = (BaseAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
				view = a.execute(input, output, mydb);
				if (view != null && view.startsWith("!")) {
					if (trans) mydb.rollback();
					return view.substring(1);
				}
			}
			if (trans) mydb.commit();
		} catch (Exception e) {
			LogUtils.error("page " + input.getParam("jvcpagename") + " cmd " + input.getParam("cmd") + " action " + actionClass, e);
			if (trans) mydb.rollback();
			output.setParam("message", String.valueOf(e));
			view = "";
		}
		return view == null ? "" : view;
	}
}
