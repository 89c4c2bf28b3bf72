/*
 * Sets one property, "prop.key" to "prop.value", in the properties file named "file.name",
 * creating the file if absent. It loads the whole file into memory, then rewrites all of it. The
 * resulting Properties object goes into output under "<name>" and "success" is returned. I/O
 * errors set "message" and return "fault".
 */
package jvc.web.action.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import jvc.util.FileUtils;
import jvc.util.db.MyDB;
import jvc.web.action.ActionContent;
import jvc.web.action.BaseAction;

/**
 * 
 * JVC引擎 写property文件内容并输出至指定变量 
 */
public class WritePropertyAction implements BaseAction {

    public WritePropertyAction() {
    }

    public String execute(ActionContent input, ActionContent output, MyDB mydb) {
        String FileName = input.getParam("file.name");     
		try{  
			Properties Psys = new Properties();
			File f = FileUtils.getWebFile(FileName) ;
			if(! f.exists()) f.createNewFile() ;		// 文件不存在
			FileInputStream in = new FileInputStream(f);
			try {
				Psys.load(in);
			} finally {
				in.close();
			}
			
			// Opening FileOutputStream truncates the file at once, so the existing entries survive
			// only because they were loaded into Psys first.
			OutputStream os = new FileOutputStream(f);
			try {
				// put replaces any existing value for the same key; the other entries are kept as
				// loaded.
				Psys.put(input.getParam("prop.key"), input.getParam("prop.value")) ;
				Psys.store(os, "utf-8");	
			} finally {
				os.close() ;		
			}

			// The whole Properties object is published, not just the new value.
			output.setParam(input.getParam("name"),Psys) ;	
			
			return input.getParam("success");
		}catch(FileNotFoundException e){
            output.setParam("message","Can't Find File!") ;
        }catch (IOException e){
			output.setParam("message","Error reading input file!");	
		}	      
		
		return input.getParam("fault") ;		// 写文件错误
	}
    
    public static void main(String aa[]){
    	ActionContent input = new ActionContent();
    	input.setParam("file.name","D:\\eclipse\\workspace\\mvnforum\\WEB-INF\\src\\mvnForum_i18n_zh_CN.properties") ;
    	input.setParam("prop.key", "mvnforum.common.forum.title_name") ;
    	input.setParam("prop.value", "网民论坛") ;
    	new WritePropertyAction().execute(input, new ActionContent(), null) ;
    }
    
}
