package jvc.web.action;

import javax.script.ScriptEngine;

/**
 * Seeds the expression engine of an ActionContent.
 */
class ActionUtils {
	/** Expressions see the session as "session" and the content as "content". */
	static void InitJEP(ScriptEngine engine, SessionMap session, ActionContent content) {
		if (engine == null) return;
		engine.put("session", session);
		engine.put("content", content);
	}
}
