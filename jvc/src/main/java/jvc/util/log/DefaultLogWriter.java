package jvc.util.log;

import java.io.PrintStream;

import jvc.util.ConfigUtils;

/**
 * Writes log lines at or above the setting jvc.log.level (INFO by default) to standard output,
 * errors to standard error.
 */
public class DefaultLogWriter {
	private final ConfigUtils config;

	public DefaultLogWriter(ConfigUtils config) {
		this.config = config;
	}

	public void write(Priority priority, String line, Throwable t) {
		if (priority.isLower(Priority.toPriority(config.getProperty("jvc.log.level", "INFO")))) return;
		PrintStream out = priority.isLower(Priority.ERROR) ? System.out : System.err;
		out.println(line);
		if (t != null) t.printStackTrace(out);
	}
}
