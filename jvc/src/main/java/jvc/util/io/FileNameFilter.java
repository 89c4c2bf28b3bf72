/*
 * Accepts names containing the given text anywhere, case-sensitively; e.g. "log" matches
 * "app.log.1".
 */
package jvc.util.io;

import java.io.File;
import java.io.FilenameFilter;

public class FileNameFilter implements FilenameFilter {
	String afn;

	public FileNameFilter(final String afn) {
		this.afn = afn;
	}

	public boolean accept(File dir, String name) {
		return (name.indexOf(afn) != -1);
	}
}
