package jvc.util.report;

import java.util.Map;

import jvc.web.action.ActionContent;

/**
 * Decides whether ImportPoi imports a row; row maps the column letters (A, B, ...) to the cells' text.
 */
public interface ImportCheck {
	boolean check(ActionContent input, Map<String, String> row);
}
