/*
 * Moves the directory named by "file.source" under the base "files.path" into the directory
 * "file.target", and rejects either name if it has a ".." segment. On success the new relative
 * path goes into output "Message" and the "success" view name is returned. Any failure sets
 * "Message" to "0" and returns the "fault" view name.
 */
package jvc.web.action.file;

import java.io.File;

import jvc.util.db.MyDB;
import jvc.web.action.ActionContent;
import jvc.web.action.BaseAction;

/**
 * 
 * JVC引擎 
 */
public class MoveDirAction implements BaseAction{

    public String execute(ActionContent input, ActionContent output, MyDB mydb) {
    	String FilePath = input.getParam("files.path") ;
    	String targetName = input.getParam("file.target") ;	// 新文件目录
    	String sourceName = input.getParam("file.source") ;	// 源文件目录  	
    	
		try{
			if (hasParentSegment(sourceName) || hasParentSegment(targetName))
				throw new IllegalArgumentException("invalid directory name");
			// Names are appended to "files.path" with no separator added. For example, base
			// "/data/" with source "a" gives "/data/a/", and target "b" gives "/data/b/a", because
			// the moved directory keeps its own last name.
			File fSource = new File(FilePath+sourceName+"/");
			File fTarget = new File(FilePath+targetName+"/"+fSource.getName());
			
			// renameTo reports failure by returning false rather than throwing, so it is turned
			// into an exception to reach the shared fault branch.
			if (!fSource.renameTo(fTarget))
				throw new Exception("move failed: " + sourceName);
						
			output.setParam("Message", targetName+"/"+fSource.getName()) ;		// 返回移动成功后的新目录
			return input.getParam("success");
		}catch(Exception e){
			e.printStackTrace() ;
			output.setParam("Message", "0") ;			
	        return input.getParam("fault") ;	// error
		}	      				
    }
    
    /**
     * Splitting on both '/' and '\\' catches "a/../b" and "a\\..\\b" alike, and trimming also
     * catches " .. ". A null name counts as having no parent segment.
     */
    private static boolean hasParentSegment(String name) {
    	if (name == null) return false;
    	for (String part : name.split("[/\\\\]")) {
    		if (part.trim().equals("..")) return true;
    	}
    	return false;
    }
    
    public static void main(String arg[]){
    	System.out.println(new File("D:\\eclipse\\workspace\\jvc\\kmsdata\\测试\\").exists()) ;
    }
}
