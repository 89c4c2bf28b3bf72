/*
 * Renames the directory at "files.path" plus the encoded "files.curpath" to the encoded "dir.name"
 * in the same parent. It then rewrites "files.curpath" in input to point at the new name. If
 * "dir.info" is present, its text is written to a dir.info file inside the renamed directory. A
 * failed rename or any exception returns the "fault" view.
 */
package jvc.web.action.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.web.action.ActionContent;
import jvc.web.action.BaseAction;

/**
 * 
 * JVC引擎 
 */
public class RenameFileAction implements BaseAction{

    public String execute(ActionContent input, ActionContent output, MyDB mydb) {
    	String FilePath = input.getParam("files.path")+StringUtils.format(input.getParam("files.curpath"),"encode") ;
    	// 当前文件路径不含文件名称而且不以"/"结尾
    	if(! FilePath.endsWith("/"))
    		FilePath += "/" ;
    	
    	String newFileName = StringUtils.format(input.getParam("dir.name"),"encode") ;	// 新文件目录	
		try{
			File fOld = new File(FilePath);
			// File drops the trailing "/" added above, so getParent gives the directory that holds
			// the current folder.
			File fNew = new File(fOld.getParent()+"/"+newFileName+"/");
			
			if(!fOld.renameTo(fNew))
				return input.getParam("fault") ;	// error
						
			// 修改文件路径		
			String newPath = input.getParam("files.curpath") ;
			// For example, curpath "docs/old/" becomes "docs/old", then "docs/", then "docs/new"
			// once the encoded name "new" is appended.
			if(newPath.endsWith("/")) 	newPath = newPath.substring(0,newPath.length()-1) ;
			// If the path has no "/", lastIndexOf gives -1 and substring(0,0) leaves only the new
			// name.
			newPath = newPath.substring(0,newPath.lastIndexOf("/")+1) ;
			newPath += newFileName ;
			
			input.setParam("files.curpath", newPath,true) ;
			
			if(input.existParam("dir.info")){
			    // The file is written after the rename, inside the new location; println adds a
			    // line separator.
			    PrintWriter pw = new PrintWriter(new FileOutputStream(fNew.getAbsolutePath()+"/dir.info")) ;
			    pw.println(input.getParam("dir.info")) ;
				pw.close() ;
			}			
			
			return input.getParam("success");
		}catch(Exception e){
			e.printStackTrace() ;
			return input.getParam("fault") ;	// error
		}	      				
    }
    
    public static void main(String arg[]){
    	System.out.println(new File("D:\\eclipse\\workspace\\jvc\\kmsdata\\测试\\").exists()) ;
    }
}
