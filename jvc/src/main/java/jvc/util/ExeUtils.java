package jvc.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 执行程序类，例如vbs或bat文件等
 */
public class ExeUtils {
	/**
	 * 简介：运行一个文件，并不等待其结束
	 */
	public static void shell(String fileName){
		try
		{
		    Runtime.getRuntime().exec(fileName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 简介：获取控制台的日志，并取最后一行
	 * 例如：netstat -an
	 */
	public static String getCmdOutLastLine(String fileName){
		String str = getCmdOut(fileName);
		if( str==null ){
			return "";
		}
		else{
			String[] p = str.replaceAll("\n","").split("\r");
			return p[p.length-1];
		}
	}
	
	/**
	 * 简介：获取控制台的日志
	 * 例如：netstat -an
	 */
	public static String getCmdOut(String fileName){
	    Runtime runtime = Runtime.getRuntime();
	    Process process = null;
	    String strOut = "";
	    try
	    {
	        process = runtime.exec(fileName);
	        if(process==null){
	        	return strOut;
	        }
	        final InputStream err = process.getErrorStream();
	        Thread errReader = new Thread() {
	        	@Override
	        	public void run() {
	        		try {
	        			byte[] buf = new byte[1024];
	        			while (err.read(buf) != -1) {
	        			}
	        		} catch (IOException e) {
	        		}
	        	}
	        };
	        errReader.setDaemon(true);
	        errReader.start();
	        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        String line = null;
	        
	        
	        while ((line = in.readLine()) != null)
	        {
	            System.out.println(line);
	            strOut += line+"\r\n";
	        }
	        return strOut;
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return strOut;
	    }
	    finally{
	        if(process!=null){
	        	process.destroy();
	        }
	    }
	}	
	/////////////////////////////////////
	public static void main(String[] args) throws Exception{
        Process process = Runtime.getRuntime().exec("tail -n2 /Users/someuser/Downloads/jd_root.txt");
		new Thread() {
        	@Override
        	public void run() {
        		InputStream error = process.getErrorStream(); 
                 
                try {
                	int i=0;
                	while(i<error.available()){
                		System.out.print(""+String.valueOf(error.read()));
                		i++;
                	}
                	System.out.println();
				} catch (IOException e) {
					e.printStackTrace();
				} 
        	}
        }.start();
        
		new Thread() {
        	@Override
        	public void run() {
        		InputStream error=process.getInputStream(); 
                try {
                	int i=0;
                	while(i<error.available()){
                		System.out.print(String.valueOf((char)error.read()));
                		i++;
                	} 
				} catch (IOException e) {
					e.printStackTrace();
				} 
        	}
        }.start();
        process.waitFor();
	}
}
