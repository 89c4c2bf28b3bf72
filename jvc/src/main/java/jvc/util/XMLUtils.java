package jvc.util;

import java.io.File;
import java.util.List;

import jvc.module.JList;
import jvc.module.JObject;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads XML files into JObject and JList rows (JDOM 1).
 */
public class XMLUtils {
	/** Null when the file cannot be read. */
	public static Element getRoot(String file) {
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return builder.build(new File(file)).getRootElement();
		} catch (Exception e) {
			LogUtils.error("file=" + file, e);
			return null;
		}
	}

	/** The element's attributes, and the text of its children that have none of their own. */
	public static JObject getJObject(Element e) {
		JObject obj = new JObject();
		for (Object o : e.getChildren()) {
			Element c = (Element) o;
			if (c.getChildren().isEmpty()) obj.put(c.getName(), c.getTextTrim());
		}
		for (Object o : e.getAttributes()) {
			obj.put(((Attribute) o).getName(), ((Attribute) o).getValue());
		}
		return obj;
	}

	public static JList getJList(Element e, String child) {
		return getJList(e, null, child);
	}

	/** One row per child element named child, inside the child listName when it is given. */
	public static JList getJList(Element e, String listName, String child) {
		JList list = new JList();
		Element parent = listName == null ? e : e.getChild(listName);
		if (parent != null) {
			for (Object o : (List<?>) parent.getChildren(child)) list.addJObject(getJObject((Element) o));
		}
		return list;
	}
}
