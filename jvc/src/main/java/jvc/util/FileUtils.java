package jvc.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;

/**
 * File names and contents.
 */
public class FileUtils {
	/** The extension without its dot, "" when there is none. */
	public static String getExtName(String fileName) {
		String name = getFileName(fileName);
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i + 1);
	}

	/** The named file, refused as not found unless it lies inside the web application's folder. */
	public static File getWebFile(String name) throws IOException {
		File file = new File(name);
		if (!file.getCanonicalPath().startsWith(new File(AppUtils.WebPath).getCanonicalPath() + File.separator))
			throw new FileNotFoundException(name);
		return file;
	}

	/** The last part of a path written with / or \. */
	public static String getFileName(String path) {
		if (path == null) return "";
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/** Null when the file cannot be read. */
	public static byte[] readFile(String fileName) {
		try {
			return Files.readAllBytes(Paths.get(fileName));
		} catch (IOException e) {
			LogUtils.error(e);
			return null;
		}
	}

	/** The file as UTF-8 text, "" when it cannot be read. */
	public static String readFileText(String fileName) {
		byte[] b = readFile(fileName);
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	public static boolean writeFileUTF(String content, String fileName) {
		try {
			Files.write(Paths.get(fileName), content.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			LogUtils.error(e);
			return false;
		}
	}

	/**
	 * Page page of the file's last lines, n a page, in file order: page 1 holds the last n lines,
	 * page 2 the n before them.
	 */
	public static List<String> readLastNLine(File file, int n, int page) {
		LinkedList<String> lines = new LinkedList<String>();
		int skip = n * (page - 1);
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			long end = raf.length() - 1;
			for (long pos = end; pos >= -1 && lines.size() < n; pos--) {
				if (pos >= 0) {
					raf.seek(pos);
					int c = raf.read();
					if (c != '\n') {
						line.write(c);
						continue;
					}
					if (pos == end) continue;
				}
				byte[] b = line.toByteArray();
				line.reset();
				for (int i = 0, j = b.length - 1; i < j; i++, j--) {
					byte t = b[i];
					b[i] = b[j];
					b[j] = t;
				}
				if (skip > 0) skip--;
				else lines.addFirst(new String(b, StandardCharsets.UTF_8).replace("\r", ""));
			}
		} catch (IOException e) {
			LogUtils.error(e);
		}
		return lines;
	}
}
