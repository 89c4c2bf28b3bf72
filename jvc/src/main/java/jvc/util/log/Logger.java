package jvc.util.log;

import jvc.util.LogUtils;

/**
 * A named logger; its lines go through LogUtils.
 */
public class Logger {
	private Logger() {
	}

	public static Logger getLogger(String name) {
		return new Logger();
	}

	public void info(String s) {
		LogUtils.log(Priority.INFO, s, null);
	}

	public void error(String s) {
		LogUtils.log(Priority.ERROR, s, null);
	}

	public void error(Throwable t) {
		LogUtils.log(Priority.ERROR, t.getMessage(), t);
	}
}
