package jvc.util.log;

/**
 * Log levels, lowest first.
 */
public class Priority {
	public static final Priority DEBUG = new Priority(0, "DEBUG");
	public static final Priority INFO = new Priority(1, "INFO");
	public static final Priority WARN = new Priority(2, "WARN");
	public static final Priority ERROR = new Priority(3, "ERROR");
	public static final Priority FATAL = new Priority(4, "FATAL");
	private static final Priority[] ALL = { DEBUG, INFO, WARN, ERROR, FATAL };

	private final int level;
	private final String name;

	private Priority(int level, String name) {
		this.level = level;
		this.name = name;
	}

	public String getLevelString() {
		return name;
	}

	public boolean isLower(Priority other) {
		return level < other.level;
	}

	/** The level of that name, INFO when there is none. */
	public static Priority toPriority(String name) {
		for (Priority p : ALL) {
			if (p.name.equalsIgnoreCase(name)) return p;
		}
		return INFO;
	}
}
