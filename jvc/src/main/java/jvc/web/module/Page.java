package jvc.web.module;

import java.io.File;

import jvc.util.AppUtils;
import jvc.util.XMLUtils;

import org.jdom.Element;

/**
 * A logic page: the file AppPath/pages/&lt;name&gt;.page, whose format PageAction describes.
 */
public class Page {
	private final String name;
	private final Element root;

	/** The root is null when the file cannot be read. */
	public Page(String name) {
		this.name = name;
		String file = AppUtils.AppPath + "/pages/" + name + ".page";
		root = new File(file).isFile() ? XMLUtils.getRoot(file) : null;
	}

	public String getName() {
		return name;
	}

	/** The cmd element of that name, null when the page has none. */
	public Element getCommand(String cmd) {
		if (root != null) {
			for (Object o : root.getChildren("cmd")) {
				if (cmd.equals(((Element) o).getAttributeValue("name"))) return (Element) o;
			}
		}
		return null;
	}
}
