/*
 * Loads a properties file named by "file.name", creating it empty if absent, then publishes either
 * one value or a paged key/value table. With "prop.key" empty, entries are optionally sorted,
 * sliced by a CustomPage built from "recordsperpage" and "<name>.curpage", and copied into a
 * two-column JVCResult. That table is output as "<name>", with the pager as "<name>.page". With
 * "prop.key" set, that property's value is written to both output and input under "<name>". I/O
 * failures set "message" and return "fault".
 */
package jvc.web.action.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jvc.util.comparator.EntryKeyComparator;
import jvc.util.comparator.EntryValueComparator;
import jvc.util.FileUtils;
import jvc.util.db.MyDB;
import jvc.util.db.page.CustomPage;
import jvc.web.action.ActionContent;
import jvc.web.action.BaseAction;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

/**
 * 
 * JVC引擎 读取property文件内容并输出至指定String变量 
 */
public class ReadPropertyAction implements BaseAction {

    public ReadPropertyAction() {
    }

    public String execute(ActionContent input, ActionContent output, MyDB mydb) {
        String FileName = input.getParam("file.name");     
        // The key and value columns are added first, so the result has a fixed shape before any
        // row is read.
        JVCResult vResult = new JVCResult();
    	vResult.AddColumn(new Field(0, "key", "key")) ;
    	vResult.AddColumn(new Field(0, "value", "value")) ;    	
		try{ 
			Properties Psys = new Properties();
			File f = FileUtils.getWebFile(FileName) ;
			if(! f.exists()) f.createNewFile() ;		// 文件不存在时创建之
			FileInputStream in = new FileInputStream(f);
			try {
				Psys.load(in);
			} finally {
				in.close();
			}
			
			// An empty file returns "success" before anything is written to output, so "<name>" is
			// left unset.
			if(Psys.size()<=0) return input.getParam("success") ;
			
			if(input.getParam("prop.key").equals("")){
				// 分页实现
		    	int recordsperpage = input.getInt("recordsperpage",10);
		    	int curpage = input.getInt(input.getParam("name")+".curpage",1);
		    	
		    	// 读取排序
		    	Object[] objs = Psys.entrySet().toArray() ;
		    	if(input.getParam("prop.sortkey").equals("desc"))
		    		Arrays.sort(objs, new EntryKeyComparator());
		    	// If both flags are "desc", the value sort runs last and decides the order.
		    	// Arrays.sort on objects is stable, so entries with equal values keep the key
		    	// order.
		    	if(input.getParam("prop.sortvalue").equals("desc"))
		    		Arrays.sort(objs, new EntryValueComparator()); 
		    	
		    	CustomPage cp = new CustomPage(); 
		    	cp.init(objs.length, recordsperpage, curpage);
		    	cp.setParamMap(input.getParamMapFromrequest(), input.getParamNamesFromRequest());	
				cp.setResultName(input.getParam("name")); 
				cp.setPageUrl(input.getParam("jvcpagename")+".page?cmd="+input.getParam("cmd"));
				
				// The loop treats getStartIndex() as a 1-based first row and getEndIndex() as the
				// 1-based last row. For example, start 21 and end 25 copy objs[20] through
				// objs[24].
				for(int i=(int)cp.getStartIndex()-1;i<cp.getEndIndex();i++){
					Map.Entry entry = (Map.Entry)objs[i];
					Map m = new HashMap() ;
					m.put("key", entry.getKey());
					m.put("value", entry.getValue());
					vResult.AddResult(m) ;
				}				
				
				output.setParam(input.getParam("name")+".page", cp) ;	// 分页
				output.setParam(input.getParam("name"), vResult) ;
			}else{
				output.setParam(input.getParam("name"),Psys.getProperty(input.getParam("prop.key"))) ;	//读取单项属性值
				// The value is also stored into input with the flag true, so it can be read from
				// input as well as output.
				input.setParam(input.getParam("name"),Psys.getProperty(input.getParam("prop.key")),true) ;
			}
			
			return input.getParam("success");
		}catch(FileNotFoundException e){
            output.setParam("message","Can't Find File!") ;
        }catch (IOException e){
			output.setParam("message","Error reading input file!"+FileName);	
		}	      
		
		return input.getParam("fault") ;		// 读取文件错误
	}
	
    
    public static void main(String args[]){
    	ActionContent input = new ActionContent() ;
    	input.setParam("prop.sortvalue", "desc") ;
    	input.setParam("file.name", "D:\\eclipse\\workspace\\itil\\kmsdata\\hot.properties") ;
    	new ReadPropertyAction().execute(input,new ActionContent(),null) ;
    }
    
}
