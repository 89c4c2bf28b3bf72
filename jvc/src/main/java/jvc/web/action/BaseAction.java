package jvc.web.action;

import jvc.util.db.MyDB;

/**
 * An action of a logic page. It reads its parameters from input, puts its results into output
 * and returns the view to show next; a view starting with "!" rolls the page's transaction back.
 */
public interface BaseAction {
	String execute(ActionContent input, ActionContent output, MyDB mydb);
}
