/*
 * Reads servlet request parameters and headers into typed values. The text readers chain together:
 * getString turns a missing parameter into an empty string, getGBK and getUTF convert that value
 * through StringUtils, and the Safe variants pass the result to CheckUtils.isUserId. A
 * jvc.encoding parameter sent with an empty value can make getUTF and toMap keep raw values. Other
 * helpers derive the client IP, the site base URL, the UI language and a Firefox check.
 */
package jvc.util;

import java.sql.Date;
import java.sql.Time;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class RequestUtils{
	/**
	 * Returns true only when every listed name is present. A parameter sent with an empty value
	 * still counts, and an empty array gives true.
	 */
	public static boolean checkParams(HttpServletRequest request,String[] arrParams){
		for (int i = 0; i < arrParams.length; i++){
			if (request.getParameter(arrParams[i]) == null){
				return false;
			}
		}
		return true;
	}
	public static String getStringSafe(HttpServletRequest request,String name){
		String re = getString(request,name);
		if (!jvc.util.CheckUtils.isUserId(re)){
			re = "";
		}
		return re;
	}
	public static String getGBKSafe(HttpServletRequest request,String name){
		String re = getGBK(request,name);
		if (!jvc.util.CheckUtils.isUserId(re)){
			re = "";
		}
		return re;
	}
	/**
	 * Unlike the other Safe readers, a rejected value yields null here, so callers must test for
	 * null rather than an empty string.
	 */
	public static String getUTFSafe(HttpServletRequest request,String name){
		String re = getUTF(request,name);
		if (!jvc.util.CheckUtils.isUserId(re)){
			re = null;
		}
		return re;
	}
	public static String getString(HttpServletRequest request,String name){
		String re = request.getParameter(name);
		if (re == null){
			re = "";
		}
		return re;
	}
	public static String getGBK(HttpServletRequest request,String name){
		return jvc.util.StringUtils.toGBK(getString(request,name));
	}
	/**
	 * The flag is set only when jvc.encoding is sent empty. If jvc.ignoreFireFoxEncode is also on,
	 * the raw value is returned; otherwise the value goes through StringUtils.getEncoding with
	 * utf-8.
	 */
	public static String getUTF(HttpServletRequest request,String name){
		String encode = request.getParameter("jvc.encoding");
		boolean isFireFox = false;
		if (encode != null && encode.equals("")){
			isFireFox = true;
		}
		return isFireFox && jvc.util.AppUtils.getBoolean("jvc.ignoreFireFoxEncode") ? getString(request,name)
				:jvc.util.StringUtils.getEncoding(getString(request,name),"utf-8");
	}
	
	public static int getInt(HttpServletRequest request,String name){
		return jvc.util.StringUtils.toInt(request.getParameter(name));
	}
	public static int getInt100(HttpServletRequest request,String name){
		return jvc.util.StringUtils.toInt100(request.getParameter(name));
	}
	public static long getLong(HttpServletRequest request,String name){
		return jvc.util.StringUtils.toLong(request.getParameter(name));
	}
	public static double getDouble(HttpServletRequest request,String name){
		return jvc.util.StringUtils.toDouble(request.getParameter(name));
	}
	public static Date getDate(HttpServletRequest request,String name){
		return jvc.util.StringUtils.toDate(request.getParameter(name));
	}
	public static Time getTime(HttpServletRequest request,String name){
		return jvc.util.DateUtils.toTime(request.getParameter(name));
	}
	public static String getIp(ServletRequest request){
		return getIp((javax.servlet.http.HttpServletRequest)request);
	}
	public static String getIp(HttpServletRequest request){
		// The header is returned as sent, so it can hold a comma-separated chain of addresses. The
		// socket address is used only when the header is absent or empty.
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0){
		  ip = request.getRemoteAddr();
		}
		return ip;
	}
	public static String getAddress(HttpServletRequest request){
		String address = "http://" + request.getServerName();
		if (request.getServerPort() != 80){
			address += ":" + request.getServerPort();
		}
		return address + request.getContextPath();
	}
	public static Map<String,String> toMap(HttpServletRequest request){
		Enumeration<String> names = request.getParameterNames();
		Map<String,String> map = new HashMap<String,String>();
		String encode = request.getParameter("jvc.encoding");
		boolean isFireFox = false;
		if (encode != null && encode.equals("")){
			isFireFox = true;
		}
		// Only the first value of a repeated parameter is stored. With the flag set, every value
		// is kept raw whatever jvc.ignoreFireFoxEncode says; otherwise getUTF finds the flag clear
		// and converts every value.
		while (names.hasMoreElements()){
			String name = names.nextElement();
			if (isFireFox){
				map.put(name,getString(request,name));
			}else{
				map.put(name,getUTF(request,name));
			}
			
		}
		return map;
	}
	
	public static String getLanguage(HttpServletRequest request){
		String language = (String)request.getSession().getAttribute("jvc_language");
		if (language == null){
			language = request.getLocale().getLanguage();
		}
		return language;
	}
	
	public static boolean isFirefox(HttpServletRequest request){
		// Matches case-insensitively anywhere in User-Agent, and a missing header gives false.
		// This check is independent of the jvc.encoding flag.
		String userAgent = request.getHeader("User-Agent");
		return  userAgent != null && userAgent.toLowerCase().indexOf("firefox") > -1;
	}
}
