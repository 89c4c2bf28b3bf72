/*
 * Accepts only directories, for listings that must skip regular files.
 */
package jvc.util.io;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {
	public boolean accept(File f) {
		return f.isDirectory();
	}
}
