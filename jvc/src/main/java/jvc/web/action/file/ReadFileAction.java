/*
 * Reads the whole web file named by "file.name" into a String and stores it in output under the
 * parameter name given by "name", then returns the "success" view. A missing file or a read error
 * sets output "message" and returns the "fault" view. main is a standalone helper that turns a
 * tab-separated text file into field XML lines.
 */
package jvc.web.action.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jvc.util.FileUtils;
import jvc.util.db.MyDB;
import jvc.web.action.ActionContent;
import jvc.web.action.BaseAction;

/**
 * 
 * JVC引擎 读取文件内容并输出至指定String变量 
 */
public class ReadFileAction implements BaseAction {

    public ReadFileAction() {
    }

    public String execute(ActionContent input, ActionContent output, MyDB mydb) {
        String FileName = input.getParam("file.name");     
		try{  
			InputStream f_data = new FileInputStream(FileUtils.getWebFile(FileName));	 
			// The buffer is sized from available() and filled by a single read call. The bytes are
			// then decoded with the platform default charset.
			byte data[] = new byte[f_data.available()];	 
			f_data.read(data);			  
			f_data.close();	
			  	
			output.setParam(input.getParam("name"),new String(data)) ;	
			return input.getParam("success");
		}catch(FileNotFoundException e){
            output.setParam("message","Can't Find File!") ;
        }catch (IOException e){
			output.setParam("message","Error reading input file!");	
		}			  
		return input.getParam("fault") ;		// 读文件错误
	}
		
    public static void main(String args[]){  	    	
		try{  
			InputStream f_data = new FileInputStream(new File("E:\\temp.txt"));	 
			byte data[] = new byte[f_data.available()];	 
			f_data.read(data);		  
			f_data.close();		  
			// Lines are split on "\r\n", and each line needs at least four tab-separated columns:
			// column 2 becomes the name, 1 the caption and 3 the type. Any exception, such as a
			// short line, is swallowed silently.
			String a[] = (new String(data)).split("\r\n") ;
			for(int i=0;i<a.length;i++){
				String aa[] = a[i].split("\t") ;
				System.out.println("<field name=\""+aa[2]+"\" caption=\""+aa[1]+"\"  type=\""+aa[3]+"\"  />");
			}				  
		}catch(Exception e){
		}
    }
    
}
