package jvc.util;

import java.text.DecimalFormat;

public class FloatUtils {
	
	//////////////////////////////////
	
	private final static DecimalFormat nf = new DecimalFormat("###,##0.00");	//格式化成金额
	private final static DecimalFormat FORMAT_INT = new DecimalFormat("###,##0");		//格式化成int
	
	/**
	 * 转化字符串为float
	 */
	public static float strToFloat(String sValue){
		return strToFloat(sValue, 0);
	}
	public static float strToFloat(String sValue, float dDefault){
		try{
			dDefault = Float.parseFloat(sValue);
		}
		catch(Exception ex){
			
		}
		
		return dDefault;
	}
	
	public static String formatToNoZero(float s){
		return formatToNoZero(String.valueOf(s));
	}
	public static String formatToNoZero(String s){
		String str=s;
		while(str.indexOf('.')>=0 && str.indexOf('E')<0 && str.endsWith("0")){
			str=str.substring(0, str.length()-1);
		}
		if(str.endsWith(".")){
			str=str.substring(0, str.length()-1);
		}
		return str;
	}
	
	/**
	 * 格式化成金额中国样式
	 */
	public static String formatToMoney(String s){
		if (null == s || s.equals("")){
			return "0.00";
		}
		else {
			try{
				s = FloatUtils.formatToMoney(Double.parseDouble(s));
			}
			catch(Exception nfe){
				return s;
			}
			
			return s;
		}
	}
	
	private static synchronized String format(DecimalFormat df,double d){
		String s;
		try{
			s=df.format(d);
		}
		catch( Exception nfe){
			s=String.valueOf(d);
		}
		return s;
	}
	/**
	 * 格式化成金额中国样式
	 */
	public static String formatToMoney(double d){
	    return format(nf,d);
	}
	
	/**
	 * 格式化成INT中国样式
	 */
	public static String formatToInt(double d) {
		return format(FORMAT_INT,d);
	}
	
	//////////////////////////////////
	public static void main(String[] args){
		 System.out.println(formatToNoZero((float) 0.1));
	}
}
