package jvc.web.action;

import jvc.queue.BaseTask;
import jvc.util.LogUtils;
import jvc.util.QueueUtils;
import jvc.util.db.MyDB;

/**
 * Runs an action later on a worker thread of QueueUtils, with a copy of its input whose "asyn"
 * is false and a connection of its own.
 */
class AsynBaseAction implements BaseTask {
	private final ActionContent input = new ActionContent();
	private final ActionContent output;
	private final String actionClass;

	AsynBaseAction(ActionContent in, ActionContent out, String actionClass) {
		for (Object name : in.getParamNames()) input.setParamArray(name.toString(), in.getParamArray(name.toString()), false);
		input.setParam("asyn", "false");
		this.output = out;
		this.actionClass = actionClass;
		QueueUtils.add(this);
	}

	public void execute() {
		MyDB mydb = new MyDB();
		try {
			((BaseAction) Class.forName(actionClass).getDeclaredConstructor().newInstance()).execute(input, output, mydb);
		} catch (Exception e) {
			LogUtils.error(actionClass, e);
		} finally {
			mydb.close();
		}
	}
}
