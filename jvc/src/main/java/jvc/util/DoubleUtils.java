package jvc.util;

import java.text.DecimalFormat;

import jvc.module.JObject;

public class DoubleUtils {
	
	//////////////////////////////////
	
	private final static DecimalFormat nf = new DecimalFormat("###,##0.00");	//格式化成金额
	private final static DecimalFormat FORMAT_INT = new DecimalFormat("###,##0");		//格式化成int
	
	/**
	 * 转化字符串为double
	 */
	public static double strToDouble(String sValue){
		return strToDouble(sValue, 0);
	}
	public static double strToDouble(String sValue, double dDefault){
		try{
			if (null != sValue && sValue.length() != 0){
				dDefault = Double.parseDouble(sValue.replaceAll(",", ""));
			}
		}
		catch(Exception ex){
			
		}
		
		return dDefault;
	}
	
	/**
	 * 去掉小数点后后面多余的零
	 */
	public static String formatToNoZero(double s){
		return formatToNoZero(String.valueOf(s));
	}
	public static String formatToNoZero(String s){
		String str=s;
		if(str.indexOf('.')<0 || str.indexOf('E')>=0 || str.indexOf('e')>=0){
			return str;
		}
		while(str.endsWith("0")){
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
				s = DoubleUtils.formatToMoney(Double.parseDouble(s));
			}
			catch(Exception nfe){
				return s;
			}
			
			return s;
		}
	}
	
	private static String format(DecimalFormat df,double d){
		String s;
		try{
			synchronized(df){ s=df.format(d); }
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
		double d10 = Math.round(d * 100) / 100.0;
	    return format(nf,d10);
	}
	
	/**
	 * 格式化成INT中国样式
	 */
	public static String formatToInt(double d) {
		return format(FORMAT_INT,d);
	}
	
	/**
	 * 格式化成 任意模式
	 */
	public static String format(double d,String sformat){
		java.text.DecimalFormat df = new java.text.DecimalFormat(sformat);
		double d10 = d;
	    return format(df,d10);
	}
	public static String format(String strd,String sformat){
		if( strd==null || strd.length()==0  ){
			return "";
		}
		return format(DoubleUtils.strToDouble(strd),sformat);
	}
	//////////////////////////////////
	/**
	 * Description: 根据两个位置的经纬度，来计算两地的距离（单位为KM）
	 * 参数为角度
	 * @param lat1 用户纬度
	 * @param lng1 用户经度
	 * @param lat2 商家纬度
	 * @param lng2 商家经度
	 * @return 距离
	 */
    public static double getMapDistance(double lat1, double lng1, double lat2, double lng2) { 
        double EARTH_RADIUS = 6378137.0;    //单位M
        double radLat1 = lat1 * 0.0174533;
        double radLat2 = lat2 * 0.0174533;
        
        // 半角差（弧度）
        double a = (lat2 - lat1) * 0.008726646;
        double b = (lng2 - lng1) * 0.008726646;
        double s = EARTH_RADIUS * 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a),2) + Math.cos(radLat2)*Math.cos(radLat1)*Math.pow(Math.sin(b),2)));
        
        return s/1000;
    } 	
    /////////////////////////////
	public static void main(String[] arg){
		
		JObject	obj = DBUtils.getJObject("select count(*) as bcount from ActionLog ");
		
		System.out.println(obj.getInt("bcount") );
	}
}
