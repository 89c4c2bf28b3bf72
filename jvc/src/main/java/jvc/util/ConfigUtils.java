package jvc.util;

import java.util.Properties;

/**
 * Read access to a settings object that may be absent.
 */
public class ConfigUtils {
	private final Properties props;

	public ConfigUtils(Properties props) {
		this.props = props;
	}

	public String getProperty(String key, String defaultValue) {
		return props == null ? defaultValue : props.getProperty(key, defaultValue);
	}
}
