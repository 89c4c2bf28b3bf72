package jvc.web.action;

import java.util.Map;

import javax.servlet.ServletContext;

import jvc.web.module.ConcurrentHashMap;

/**
 * The web application's attributes, or values of its own when there is no servlet context.
 */
public class ApplicationMap {
	private final Map<String, Object> local = new ConcurrentHashMap<String, Object>();
	private final ServletContext context;

	public ApplicationMap(Object servletContext) {
		context = servletContext instanceof ServletContext ? (ServletContext) servletContext : null;
	}

	public Object get(String name) {
		return context != null ? context.getAttribute(name) : local.get(name);
	}

	public void put(String name, Object value) {
		if (context != null) context.setAttribute(name, value);
		else local.put(name, value);
	}
}
