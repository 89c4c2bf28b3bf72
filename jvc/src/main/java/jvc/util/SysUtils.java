/*
 * Keeps a lazily set working directory, defaulting to the user.dir property. It uses that
 * directory to locate logs/catalina.out and read the file's last lines page by page.
 */
package jvc.util;

import java.io.File;
import java.util.List;

/**
 * 系统常用方法
 */
public class SysUtils{
	protected static String USERDIR = null;
	public static void setPath(String sPath){
		USERDIR = sPath;
		System.out.println("USERDIR=" + USERDIR);
	}
	public static void setPath(){
		setPath(System.getProperty("user.dir"));
	}
	public static String getPath(){
		if (USERDIR == null){
			setPath(System.getProperty("user.dir"));
		}
		return USERDIR;
	}
	public static List<String> getLogs(int n){
		return getLogs(n,1);
	}
	public static List<String> getLogs(int n,int page){
		String filePath = SysUtils.getPath();
		// A trailing bin or logs is stripped so the path points at the server root. For example,
		// /srv/app/bin becomes /srv/app//logs/catalina.out.
		if (filePath.endsWith("bin")){
			filePath = filePath.substring(0,filePath.length() - 3);
		}
		if (filePath.endsWith("logs")){
			filePath = filePath.substring(0,filePath.length() - 4);
		}
		filePath += "/logs/catalina.out";
		LogUtils.info("filePath=" + filePath);
		return jvc.util.FileUtils.readLastNLine(new File(filePath),n,page);
	}
	/*	sun.arch.data.model	
	 *	是对sun c平台的描述，linux，solaris等时没有多大意义
	 *	返回值是操作系统的位数，32、64等。
	 */
	public static int getSystemModel(){
		// The property may be absent on some JVMs, in which case null is passed on to
		// StringUtils.toInt.
		return jvc.util.StringUtils.toInt(System.getProperty("sun.arch.data.model"));
	}
	public static void main(String[] args){
	   System.getProperty("sun.arch.data.model");
        System.out.println("os="+SysUtils.getSystemModel());
	}

}
