/*
 * Parses a multipart servlet request with Commons FileUpload as soon as it is constructed, keeping
 * every item plus a map from field name to text value or, for file fields, the client file name.
 * Callers then read form values through getString, getInt and getLong, and write chosen file items
 * under a directory below AppUtils.WebPath. Before writing, names ending in server script or class
 * extensions are skipped and the allowed and denied extension lists are applied, so those lists
 * must be set before upload or uploadAll. After a write, params also holds "<field>.filesize", and
 * upload adds "<field>.filename".
 */
package jvc.util.http;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jvc.util.AppUtils;
import jvc.util.FileUtils;
import jvc.util.ImageUtils;
import jvc.util.StringUtils;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class Upload {
	List items = new java.util.ArrayList();
	Map params = new HashMap();
	String UploadAllowedFilesList = "";
	String UploadDeniedFilesList = "";
	String destFilePathName = "";
	String encode = "iso8859-1";

	public Upload(HttpServletRequest request, String destFilePathName) {
		// The encoding is chosen before parse runs because parse uses it for header names and form
		// values.
		encode = AppUtils.isUTF8 ? "utf-8" : "gbk";
		parse(request);
		// A trailing separator is added so that a later name concatenation lands inside the
		// directory, e.g. "img" becomes WebPath + "/img/".
		if (!destFilePathName.endsWith("/") && !destFilePathName.endsWith("\\")) {
			destFilePathName += "/";
		}
		this.destFilePathName = AppUtils.WebPath + "/" + destFilePathName;
	}

	public Upload(HttpServletRequest request, String destFilePathName,
			String encode) {
		this.encode = encode;
		parse(request);
		if (!destFilePathName.endsWith("/") && !destFilePathName.endsWith("\\")) {
			destFilePathName += "/";
		}
		this.destFilePathName = AppUtils.WebPath + "/" + destFilePathName;
	}

	public int getInt(String fieldname) {
		return StringUtils.toInt(getString(fieldname));
	}

	public long getLong(String fieldname) {
		return StringUtils.toLong(getString(fieldname));
	}

	public String getString(String fieldname) {
		Object value = params.get(fieldname);
		return value == null ? null : String.valueOf(value);
	}

	public boolean upload(String fieldname) {
		return upload(fieldname, null);
	}

	/**
	 * Writes the first matching non-form item that passes the checks and then stops; nameas
	 * replaces the client name. A failed write is logged and the loop moves on to the next
	 * matching item.
	 */
	public boolean upload(String fieldname, String nameas) {
		boolean uploaded = false;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			String fieldName = item.getFieldName();
			if (item.isFormField())
				continue;
			if (fieldName.equalsIgnoreCase(fieldname)) {
				if (nameas == null)
					nameas = item.getName();
				if (nameas != null) {
					if (nameas.toLowerCase().endsWith(".jsp"))
						continue;
					if (nameas.toLowerCase().endsWith(".class"))
						continue;
					if (isServerFile(nameas))
						continue;
				}
				if (CheckFileType(nameas)) {
					params.put(fieldName + ".filesize",
							String.valueOf(item.getSize()));
					// The stored and written name is whatever FileUtils.getFileName returns, not
					// the raw client name.
					nameas = FileUtils.getFileName(nameas);
					params.put(fieldName + ".filename", nameas);
					String filename = destFilePathName + nameas;
					File uploadedFile = new File(filename);
					if (!uploadedFile.getParentFile().exists())
						uploadedFile.getParentFile().mkdirs();
					try {
						item.write(uploadedFile);
						uploaded = true;
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return uploaded;
	}

	public boolean uploadAll() {
		return uploadAll(0, 0);
	}

	/**
	 * Returns false if any write or thumbnail step throws. Skipped items do not change the result.
	 */
	public boolean uploadAll(int width, int height) {
		boolean re = true;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			String fieldName = item.getFieldName();
			String fileName = item.getName();
			if (fieldName != null && fileName != null) {
				if (fileName.toLowerCase().endsWith(".jsp"))
					continue;
				if (fileName.toLowerCase().endsWith(".class"))
					continue;
				if (isServerFile(fileName))
					continue;
				if (item.isFormField())
					continue;
				if (CheckFileType(fileName)) {
					fileName = FileUtils.getFileName(fileName);
					System.out.println("uploadfile:" + destFilePathName + "/"
							+ fileName);
					params.put(fieldName + ".filesize",
							String.valueOf(item.getSize()));
					File uploadedFile = new File(destFilePathName + "/"
							+ fileName);
					if (!new File(destFilePathName).exists()) {
						new File(destFilePathName).mkdirs();
					}
					try {
						item.write(uploadedFile);
						// The thumbnail is written over the uploaded file itself, and only when
						// both sizes are positive.
						if (width > 0 && height > 0) {
							ImageUtils.createThumbnail(uploadedFile
									.getAbsolutePath(), uploadedFile
									.getAbsolutePath(), width, height);
						}
					} catch (Exception e) {
						re = false;
						e.printStackTrace();
					}
				}
			}
		}
		return re;
	}

	public void parse(HttpServletRequest request) {
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Items up to 1024 * 1024 bytes stay in memory, and larger ones are spooled to uploadtemp.
		factory.setSizeThreshold(1024 * 1024);
		String uploadDir = AppUtils.AppPath + "/uploadtemp/";
		File fUploadDir = new File(uploadDir);
		if (!fUploadDir.exists()) {
			fUploadDir.mkdir();
		}
		factory.setRepository(fUploadDir);
		ServletFileUpload upload = new ServletFileUpload(factory);
		// A value of 0 or less leaves the total size limit unset.
		long sizemax = AppUtils.getPropertyLong("UploadTotalMaxFileSize", 0);
		if (sizemax > 0) {
			upload.setSizeMax(sizemax);
		}
		try {
			if (encode != null)
				upload.setHeaderEncoding(encode);
			items = upload.parseRequest(request);
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				if (item.isFormField()) {
					String name = item.getFieldName();
					String value = item.getString(encode);
					params.put(name, value);
				} else {
					String fieldName = item.getFieldName();
					String fileName = item.getName();
					params.put(fieldName, fileName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 验证上传的文件类型是否合法
	 */
	private boolean CheckFileType(String FileName) {
		if ((UploadAllowedFilesList == null)
				|| (UploadDeniedFilesList == null)) {
			return true;
		}
		if ((UploadAllowedFilesList.length() == 0)
				&& (UploadDeniedFilesList.length() == 0)) {
			return true;
		}
		String ExtName = FileUtils.getExtName(FileName);
		if ((UploadDeniedFilesList != null)
				&& (UploadDeniedFilesList.length() > 0)) {
			String[] DeniedExtNames = UploadDeniedFilesList.split(",");
			for (int i = 0; i < DeniedExtNames.length; i++) {
				if (DeniedExtNames[i].equalsIgnoreCase(ExtName))
					return false;
			}
		}
		if ((UploadAllowedFilesList != null)
				&& (UploadAllowedFilesList.length() > 0)) {
			String[] ExtNames = UploadAllowedFilesList.split(",");

			boolean isAllowed = false;
			for (int i = 0; i < ExtNames.length; i++) {
				if (ExtNames[i].equalsIgnoreCase(ExtName)) {
					isAllowed = true;
					break;
				}
			}
			if (!isAllowed)
				return false;
		}
		return true;
	}

	private static boolean isServerFile(String name) {
		// Trailing dots and the spaces around them are stripped before the extension test, so
		// "A.JSP. ." becomes "a.jsp" and is matched.
		String n = name.trim().toLowerCase();
		while (n.endsWith(".")) {
			n = n.substring(0, n.length() - 1).trim();
		}
		return n.endsWith(".jsp") || n.endsWith(".jspx")
				|| n.endsWith(".jspf") || n.endsWith(".class");
	}

	public String getPath() {
		return destFilePathName;
	}

	/**
	 * The value is stored as given, with no WebPath prefix and no trailing separator added.
	 */
	public void setPath(String destFilePathName) {
		this.destFilePathName = destFilePathName;
	}

	public String getUploadAllowedFilesList() {
		return UploadAllowedFilesList;
	}

	public void setUploadAllowedFilesList(String UploadAllowedFilesList) {
		this.UploadAllowedFilesList = UploadAllowedFilesList;
	}

	public String getUploadDeniedFilesList() {
		return UploadDeniedFilesList;
	}

	public void setUploadDeniedFilesList(String UploadDeniedFilesList) {
		this.UploadDeniedFilesList = UploadDeniedFilesList;
	}
}
