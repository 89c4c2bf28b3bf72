package jvc.web.module;

import java.util.Date;
import java.util.Properties;

import jvc.util.DateUtils;
import jvc.util.StringUtils;

import org.jdom.Element;

/**
 * One task of config/task.xml: the attributes name, taskType (Common or Day), pageName, command,
 * interval (minutes), delay (ms) and firstTime ("yyyy-MM-dd HH:mm:ss"), and child elements such
 * as &lt;hour&gt;3&lt;/hour&gt; as its properties.
 */
public class TaskModule {
	private final Element e;
	private final Properties properties = new Properties();

	public TaskModule(Element e) {
		this.e = e;
		for (Object o : e.getChildren()) properties.setProperty(((Element) o).getName(), ((Element) o).getTextTrim());
	}

	public String getName() {
		return e.getAttributeValue("name");
	}

	public String getTaskType() {
		return e.getAttributeValue("taskType", "Common");
	}

	public String getPageName() {
		return e.getAttributeValue("pageName");
	}

	public String getCommand() {
		return e.getAttributeValue("command");
	}

	public int getInterval() {
		return StringUtils.toInt(e.getAttributeValue("interval"));
	}

	public long getDelay() {
		return StringUtils.toLong(e.getAttributeValue("delay"));
	}

	/** Null when not given: the task then starts after the delay. */
	public Date getFirstTime() {
		return DateUtils.toDate(e.getAttributeValue("firstTime"));
	}

	public Properties getProperties() {
		return properties;
	}
}
