package jvc.util.compress;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The files of a zip stream, read whole.
 */
public class UnZipUtils {
	/** The names of the files, in stream order. */
	public List<String> fileList = new ArrayList<String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public UnZipUtils(InputStream in) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
			if (e.isDirectory()) continue;
			fileList.add(e.getName());
			files.put(e.getName(), zip.readAllBytes());
		}
	}

	/** Null when the zip holds no such file. */
	public byte[] getResourceByte(String name) {
		return files.get(name);
	}
}
