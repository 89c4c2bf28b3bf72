/*
 * Writes "file.content" plus a line separator to the web file named "file.name". It appends when
 * "file.append" is "true" and overwrites otherwise. It sets a save success or failure message,
 * then returns the "success" view or the "fault" view.
 */
package jvc.web.action.file;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import jvc.util.FileUtils;
import jvc.util.db.MyDB;
import jvc.web.action.ActionContent;
import jvc.web.action.BaseAction;

public class SaveFileAction implements BaseAction{

    public SaveFileAction() {
    }

    public String execute(ActionContent input, ActionContent output, MyDB mydb) {
        String filename = input.getParam("file.name");
		String faultview = input.getParam("fault");
		// When no fault view is configured, failure falls back to the success view name, so a
		// failed save still returns "success" along with the failure message.
		if(faultview.equals(""))faultview = input.getParam("success") ;
		try{
		    // Only opening the file can reach the catch; PrintWriter does not throw from println
		    // or close.
		    PrintWriter pw = new PrintWriter(new FileOutputStream(FileUtils.getWebFile(filename),input.getParam("file.append").equals("true"))) ;
		    pw.println(input.getParam("file.content")) ;
			pw.close() ;
			
			output.setParam("message", "保存成功!") ;
			faultview = input.getParam("success") ;
		}catch(IOException e){
			e.printStackTrace();
			output.setParam("message", "保存失败!") ;
		}	
		return faultview ;        
    }
    
    public static void main(String args[]){
    	
    }
}
