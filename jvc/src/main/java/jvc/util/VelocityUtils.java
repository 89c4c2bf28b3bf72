/*
 * Drives Velocity templates under AppUtils.AppPath/templates. GenFromXml reads a project
 * description and fills one shared context; it renders list and edit JSPs for each table element,
 * then renders project-wide page, data, SQL and index files from the same context. genInterfaceDoc
 * builds nested class, function and parameter lists from the database and streams them as a .docx
 * attachment.
 */
package jvc.util;

import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import jvc.module.JList;
import jvc.module.JObject;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.jdom.Element;

public class VelocityUtils{
	// get velocity engine
	public static VelocityEngine getVelocityEngine(){
		return getVelocityEngine("");
	}
	/**
	 * Builds a new engine on each call, with its file loader rooted at templates/<path> and UTF-8
	 * template input. An init failure is only printed, and the engine is returned anyway.
	 */
	public static VelocityEngine getVelocityEngine(String path){
		Properties p = new Properties();
		System.out.println(jvc.util.AppUtils.AppPath + "/templates/" + path);
		p.setProperty("file.resource.loader.path",jvc.util.AppUtils.AppPath + "/templates/" + path);
		p.setProperty("input.encoding","utf-8");
		VelocityEngine ve = new VelocityEngine();
		try{
			ve.init(p);
		}catch (Exception e){
			e.printStackTrace();
		}
		return ve;
	}
	
	public static void mapToContext(Map map,VelocityContext context){
		Iterator it = map.keySet().iterator();
		while (it.hasNext()){
			// Keys are cast to String, so a map with any other key type throws ClassCastException.
			String key = (String)it.next();
			context.put(key,map.get(key));
		}
	}

	public static void MergeFile(VelocityEngine ve,VelocityContext context,String sFile,
                               String toFile){
		try{
			Template t = ve.getTemplate(sFile);
			File f = new File(toFile);
			// Missing parent folders and the file are created first. An existing file is
			// overwritten, and FileWriter writes in the platform default charset.
			if (!f.exists()){
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			FileWriter fw = new FileWriter(f);
			try{
				t.merge(context,fw);
			}finally{
				fw.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
  /**
   * 从描述文件生成代码
   */
	public static void GenFromXml(String projectName){
		String sFile =jvc.util.AppUtils.AppPath + "/templates/" + projectName + ".txt";
		Element root = XMLUtils.getRoot(sFile);
		VelocityEngine ve = getVelocityEngine();
		VelocityContext context = new VelocityContext();
		context.put("project",projectName);
		List listTable = root.getChildren("table");
		JList jTable = XMLUtils.getJList(root,null,"table");
		JObject map = new JObject();
		// tablemap keys each table JObject by its name attribute so templates can look tables up.
		while(jTable.next()){
			map.put(jTable.getString("name"),jTable.getJObject());
		}
		context.put("tablemap",map);		
		jTable.reset();
		// The XML table elements and the reset jTable rows are walked in step, so each GenTable
		// call sets fields on the matching row. tables is put only afterwards, so its rows carry
		// those fields.
		Iterator it = listTable.iterator();
		while (it.hasNext()){
			Element e = (Element)it.next();
			jTable.next();
			GenTable(e,ve,context,projectName,jTable);
		}
		context.put("tables",jTable.getResult());
		String rootPath = jvc.util.AppUtils.AppPath + "/pages/" + projectName + "/";
		// The project-level templates still see table, fields and the other per-table keys left by
		// the last table.
		MergeFile(ve,context,"table/" + projectName + ".page",rootPath + projectName + ".page");
		MergeFile(ve,context,"table/data.page",rootPath + "data.page");
		MergeFile(ve,context,"table/createtable.sql",jvc.util.AppUtils.AppPath + "/db/" + projectName + ".sql");
		MergeFile(ve,context,"table/index.jsp",jvc.util.AppUtils.WebPath + "/" + projectName + "/data/index.jsp");
	}
	private static void GenTable(Element e,VelocityEngine ve,VelocityContext context,
                               String projectName,JList jTable){		
		String rootPath = jvc.util.AppUtils.WebPath + "/" + projectName + "/data/";
		String tableName = e.getAttributeValue("name");
		JObject jObject = XMLUtils.getJObject(e);
		jObject.put("lname",jObject.get("name").toString().toLowerCase());
		context.put("table",jObject);
		JList jlist = XMLUtils.getJList(e,"field");
		context.put("fields",jlist.getResult());
		context.put("extfields",XMLUtils.getJList(e,"extfield").getResult());
		context.put("list_fields",XMLUtils.getJList(e,"list_fields","field").getResult());
		jTable.set("fields",jlist.getResult());
		
		// The templates default to table_list.jsp and table_edit.jsp unless list_page or edit_page
		// is given. A table named Order writes order_list.jsp and order_edit.jsp under
		// WebPath/<project>/data.
		String table_edit = jObject.getString("edit_page"),table_list = jObject.getString("list_page");
		if (table_edit == null || table_edit.length() == 0)table_edit = "table_edit.jsp";
		if (table_list == null || table_list.length() == 0)table_list = "table_list.jsp";
				
		MergeFile(ve,context,"table/" + table_list,
				rootPath + tableName.toLowerCase() + "_list.jsp");
		MergeFile(ve,context,"table/" + table_edit,
				rootPath + tableName.toLowerCase() + "_edit.jsp");
	}
	//genInterfaceDoc
	public static void genInterfaceDoc(HttpServletResponse response){
		  response.setContentType("application/x-msdownload");
		  try {
			  // The file name's bytes, taken in the platform default charset, are relabelled as
			  // ISO8859-1 for the header.
			  response.setHeader("Content-Disposition", 
					  	String.valueOf(new StringBuffer("attachment;")
					  		.append(" filename=")
					  		.append(new String("接口文档.docx".getBytes(),"ISO8859-1"))));
		  } catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
		  }		  
		JList rsClass = DBUtils.getJList("select * from SM_Class");
		while(rsClass.next()){
			// One query per class and one per function attach parameter rows to each function, and
			// function rows to each class, under the data key.
			JList rsFun = DBUtils.getJList("select * from SM_Function where classId=" + rsClass.getInt("classId"));
			while(rsFun.next()){
				JList rsParam = DBUtils.getJList("select * from SM_FunctionParam where funId=" + rsFun.getInt("funId"));
				rsFun.getJObject().put("data",rsParam.getResult());
			}
			rsClass.getJObject().put("data",rsFun.getResult());
		}
		VelocityContext velocityContext = new VelocityContext();
		velocityContext.put("dataList",rsClass.getResult());
		try {
			  Template template = getVelocityEngine("interface").getTemplate("main.htm", "utf-8"); 
			  // The charset is set before getWriter, because setting it afterwards no longer
			  // affects the writer.
			  response.setCharacterEncoding("utf-8");
			  template.merge(velocityContext, response.getWriter());
		  } catch (Exception e) {
				  e.printStackTrace(); 
		  }
	}
	public static void main(String[] args){
		if (args.length >= 1){
			String projectName = args[0];
			System.out.println(jvc.util.AppUtils.AppPath);
			System.out.println(jvc.util.AppUtils.WebPath);
			GenFromXml(projectName);
		}
	}
}
