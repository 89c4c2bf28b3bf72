/*
 * Translates text keys per language from properties files in the application's config/language
 * folder, caching each loaded Properties in TranslateCachePool. The request overload takes the
 * language from the session attribute that setLanguage stores, falling back to
 * RequestUtils.getLanguage. The string overload loads a file once and returns the stored text. On
 * a miss it adds the key with its default and rewrites the file.
 */
package jvc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import jvc.util.cache.TranslateCachePool;

public class LanguageUtils {
	
	public static void setLanguage(HttpServletRequest request,String language)
	{
		request.getSession().setAttribute("jvc_language", language);
	}
	
	public static String get(HttpServletRequest request,String key,String defaultValue)
	{
		String language=(String)request.getSession().getAttribute("jvc_language");
		if(language==null)
			language=RequestUtils.getLanguage(request);
		// For "en" the key itself becomes the default text. With no language at all, the default
		// is returned untranslated.
		return language==null?defaultValue:get(language,key,language.equals("en")?key:defaultValue);
	}	
	
	public static String get(String language,String key,String defaultValue)
	{
		// A language whose resolved file path leaves the language folder, e.g. "../x", returns the
		// default without touching the cache or disk.
		if(!isLanguageFile(language))
			return defaultValue;
		Properties Props=(Properties)TranslateCachePool.getObject(language);
		if(Props==null)
		{
			try{
				File f=new File(AppUtils.AppPath+"/config/language/"+language+".properties");
				// For a missing file an empty Properties is cached, so later calls skip this
				// check. Their misses add keys to it, and the store below then creates the file.
				if(!f.exists())
				{
					Props=new Properties();
					TranslateCachePool.putObject(language,Props);
					return defaultValue;
				}
				LogUtils.error("file:"+AppUtils.AppPath+"/config/language/"+language+".properties");
				Props = new Properties();
				FileInputStream in=new FileInputStream(f);
				try{
					Props.load(in);
				}finally{
					in.close();
				}
				TranslateCachePool.putObject(language,Props);
			}catch (Exception e) {
				System.out.println("翻译文件读取错误！");
				// Nothing is cached after a read error, so the next call retries the file.
				Props=null;
				e.printStackTrace();
			}
		}
		
		if(Props!=null)
		{
			// Keys are looked up and stored with spaces replaced by underscores, e.g. "Next Page"
			// becomes Next_Page.
			String s=key.replaceAll(" ", "_");
			if(Props.containsKey(s))
				defaultValue=(String)Props.get(s);
			else {
				try {
					Props.put(s,defaultValue);					
					FileOutputStream out=new FileOutputStream(AppUtils.AppPath+"/config/language/"+language+".properties");
					try{
						Props.store(out,"");
					}finally{
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return defaultValue;
	}
	
	private static boolean isLanguageFile(String language)
	{
		try {
			String base=new File(AppUtils.AppPath+"/config/language").getCanonicalPath()+File.separator;
			String path=new File(AppUtils.AppPath+"/config/language/"+language+".properties").getCanonicalPath();
			return path.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	public static void main(String[] arg)
	{
		
		System.out.println(get("page","CurrentPage111","页次"));
	}

}
