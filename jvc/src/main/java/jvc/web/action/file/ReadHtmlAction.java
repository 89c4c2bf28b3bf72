/*
 * Loads the web file named by "file.name" and publishes three values under the prefix given by
 * "name": the raw text as ".content", and the title and body found by HtmlReader as ".title" and
 * ".body". Any exception returns the "fault" view in place of "success", and no message is set.
 * main is a standalone cleanup that copies a text file to a ".new" file, dropping empty lines and
 * lines holding a given marker.
 */
package jvc.web.action.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;

import jvc.util.FileUtils;
import jvc.util.db.MyDB;
import jvc.web.action.ActionContent;
import jvc.web.action.BaseAction;
import jvc.web.action.lucene.HtmlReader;

public class ReadHtmlAction implements BaseAction{

    public ReadHtmlAction() {
    }

    public String execute(ActionContent input, ActionContent output, MyDB mydb) {
        String FileName = input.getParam("file.name");     
		// Holds the view name to return; it is set only at the end of the try or in the catch.
		String faultview = "" ;
		
		try{
			// 输出原来文件内容
			InputStream f_data = new FileInputStream(FileUtils.getWebFile(FileName));	      
			byte data[] = new byte[f_data.available()];	  
			f_data.read(data);		  
			f_data.close();	
				 		
			// The raw content is set before HtmlReader runs, so if HtmlReader throws, ".content"
			// is already in output even though the fault view is returned.
			output.setParam(input.getParam("name")+".content", new String(data)) ;	        
			         
	        // HtmlReader is given the raw "file.name" value, not the File resolved by
	        // FileUtils.getWebFile.
	        HtmlReader hb = new HtmlReader(FileName) ;
			output.setParam(input.getParam("name")+".title", hb.getTitle()) ;
			output.setParam(input.getParam("name")+".body", hb.getBody()) ;
			
			faultview =input.getParam("success");
		}catch(Exception e){
			faultview = input.getParam("fault") ;
		}		  
		return faultview ;
	}
    
    public static void main(String bb[]){  
		String FileName = "E:\\tools\\remote\\SecureCRT_5.1.0\\download\\robot8.txt";     
		
		try{
			// 输出原来文件内容
			InputStream f_data = new FileInputStream(new File(FileName));	      
			byte data[] = new byte[f_data.available()];	  
			f_data.read(data);		  
			f_data.close();	
				 		
			// Splitting on "\n" leaves any "\r" at line ends, so a line holding only "\r" is not
			// equal to "" and is kept.
			String line[] = (new String(data)).split("\n") ;
			String nData = "" ;
			for(int i=0;i<line.length;i++){
				if(line[i].equals("") || line[i].contains("正在处理"))	continue ;
				nData += line[i]+"\n" ;
			}			
			
			// The append flag is false, so any existing ".new" file is overwritten.
			PrintWriter pw = new PrintWriter(new FileOutputStream(FileName+".new",false)) ;
		    pw.println(nData) ;
			pw.close() ;		
						
		}catch(Exception e){
			e.printStackTrace() ;
		}
    }
    
}
