package jvc.web.module;

import java.util.ArrayList;
import java.util.List;

import jvc.util.XMLUtils;

import org.jdom.Element;

/**
 * The tasks of a task file:
 * <pre>
 * &lt;tasks&gt;
 *   &lt;task name="daily" taskType="Day" pageName="report/day" command="build" interval="60" delay="0"&gt;
 *     &lt;hour&gt;3&lt;/hour&gt;
 *   &lt;/task&gt;
 * &lt;/tasks&gt;
 * </pre>
 */
public class TaskModules {
	private final List<TaskModule> taskList = new ArrayList<TaskModule>();

	/** A missing or unreadable file gives no tasks. */
	public TaskModules(String xmlPath) {
		Element root = XMLUtils.getRoot(xmlPath);
		if (root != null) {
			for (Object o : root.getChildren("task")) taskList.add(new TaskModule((Element) o));
		}
	}

	public List<TaskModule> getTaskList() {
		return taskList;
	}
}
