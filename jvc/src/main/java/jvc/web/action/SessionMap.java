package jvc.web.action;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jvc.web.module.ConcurrentHashMap;

/**
 * The session's attributes when a request is set, else values of its own (tasks, components).
 */
public class SessionMap {
	private final Map<String, Object> local = new ConcurrentHashMap<String, Object>();
	private HttpSession session;

	public void setRequest(Object request) {
		session = request instanceof HttpServletRequest ? ((HttpServletRequest) request).getSession() : null;
	}

	public Object get(String name) {
		return session != null ? session.getAttribute(name) : local.get(name);
	}

	public void put(String name, Object value) {
		if (session != null) session.setAttribute(name, value);
		else local.put(name, value);
	}
}
