/*
 * Converts each character of a string through a character-to-spelling table, which is loaded once
 * from config/py.properties under AppUtils.AppPath.
 */
package jvc.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class SpellUtils
{
	private static Properties Props=new Properties();
	static{
		try {
			File f=new File(AppUtils.AppPath + "/config/py.properties");
			// A missing table file is created empty, so every lookup then falls back to the
			// character itself.
			if (!f.exists()){
				f.createNewFile();
			}
			FileInputStream in=new FileInputStream(f);
			try { Props.load(in); } finally { in.close(); }
		} catch (Exception e) {
			System.out.println("拼音文件读取错误！");
			e.printStackTrace();
		}
	}
	private SpellUtils(){};
	public static String getSpell(String cnStr,boolean onlyFirst)
	{	
		// Null or whitespace-only input is returned unchanged; for example, "  " stays "  ".
		if(cnStr==null||"".equals(cnStr.trim()))return cnStr;
		char[] chars=cnStr.toCharArray();
		StringBuffer retuBuf=new StringBuffer();
		int Len=chars.length;
		for(int i=0;i<Len;i++)
		{
			String py=Props.getProperty(String.valueOf(chars[i]));
			if(py==null){
				py=String.valueOf(chars[i]);
			}
			// In first-letter mode only the first character of each mapping is kept, so an
			// unmapped "》" still yields "》".
			if(onlyFirst){
				retuBuf.append(py.charAt(0));
			}else{
				retuBuf.append(py);
			}
		}		
		cnStr=retuBuf.toString();
		return cnStr;
	}
	public static String getFirstSpell(String cnStr){
		return getSpell(cnStr,true);
	}
	public static String getFullSpell(String cnStr){
		return getSpell(cnStr,false);
	}
	public static void main(String[] args){
		String str="深圳市";
		System.out.println("Spell=" + getFirstSpell(str));
		str="张牙舞爪》。，";
		System.out.println("Spell=" + getFullSpell(str));
		str = "猪油，猪八戒。";
		System.out.println("Spell=" + getFullSpell(str));
	}
}
