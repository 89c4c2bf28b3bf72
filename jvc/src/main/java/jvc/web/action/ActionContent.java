/*
 * Holds the parameters of one web action and mirrors them into a JavaScript engine so that names
 * starting with "@" can be evaluated as script expressions. Values go in through
 * setParam/setParamArray and LoadXML. Each value is stored in paramMap as an Object[] under its
 * lower-cased name, while ParamNames keeps the original spelling and insertion order used by
 * toString, toJson and write. Parameters set with isset=true are also copied into a request
 * snapshot that resetParams restores. User, privilege and application data are read through the
 * session and application maps, unless SaveSession is false.
 */
package jvc.web.action;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jvc.module.JList;
import jvc.util.AppUtils;
import jvc.util.CheckUtils;
import jvc.util.DateUtils;
import jvc.util.DoubleUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.util.db.Query;
import jvc.util.db.page.DBPage;
import jvc.util.security.MD5;
import jvc.web.component.Options;
import jvc.web.module.ConcurrentHashMap;
import jvc.web.module.JVCResult;
import jvc.web.module.Json;
import jvc.web.module.Page;
import jvc.web.module.User;

import org.apache.commons.fileupload.FileItem;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionContent {
	/**
	 * Static, so it is shared by every instance. 0 means the org.json classes have not been probed
	 * yet, 1 means they were found, and 2 means loading failed, after which both JSON type checks
	 * return false without trying again.
	 */
	private static int hasJsonArray = 0;
	private boolean AllowAll;
	private boolean UserSession;
	private ApplicationMap applicationmap;
	private Object request;
	private Object response;
	private Object servletcontext;
	/**
	 * Keys are lower-cased parameter names and values are Object[]; getParam and getParamObj read
	 * from it, and setParamArray is the path that fills it.
	 */
	private Map paramMap = new ConcurrentHashMap();
	/**
	 * Snapshot of the parameters set with isset=true, which resetParams copies back into paramMap.
	 */
	private Map paramMapFromrequest = new ConcurrentHashMap();
    public long startTime = System.currentTimeMillis();
	private boolean SaveSession = true; // 是否保存session
	private Page curPage = null;
	/**
	 * Original-case names in insertion order; the output methods walk this list rather than the
	 * map, so a value reaches the output only if its name was recorded here.
	 */
	private List ParamNames = new ArrayList();
	private List ParamNamesFromRequest = new ArrayList(); //from Request 方式
    private List ActionInput = null;
    List ActionList = null;
    private SessionMap sessionmap = new SessionMap();
    private String ParamCharacterEncoding = ""; //请求的参数的编码
    private User user = null;
    private ActionContent FormContent = null;
    public ScriptEngine engine;

	/**
	 * The engine is created before InitJEP receives it together with the session map and this
	 * instance; any exception is printed and the object is still built.
	 */
	public ActionContent() {
        try {
			engine =  new ScriptEngineManager().getEngineByName("JavaScript");
			ActionUtils.InitJEP(engine,sessionmap,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void setParamMap(Map paramMap){
		// Merges into the existing map without touching ParamNames, so these entries can be read
		// but are not listed by the output methods.
		this.paramMap.putAll(paramMap);
	}
	
	public void setFormContent(ActionContent input){
		FormContent=input;
	}
	
	public String getForm(String paramName){
		// Returns "" when no form content was attached; otherwise it reads the first value from
		// that other ActionContent.
		return FormContent==null?"":FormContent.getParam(paramName);
	}
	public int getFormInt(String paramName){
		return StringUtils.toInt(getForm(paramName));
	}
	public String getForm(String paramName,String format){
		return FormContent==null?"":FormContent.getParam(paramName,format);
	}

	public Map getContentMap() {
	        return paramMap;
	}

	public int size() {
		return paramMap.size();
	}

	public Object[] getParamNames() {
		return ParamNames.toArray();
	}
	public void resetParams(){
		paramMap.clear();
		// Parameters added afterwards with isset=false are dropped here, and names return to the
		// request snapshot order.
		paramMap.putAll(paramMapFromrequest);
		ParamNames.clear();ParamNames.addAll(ParamNamesFromRequest);		
	}

	public String getParam(String ParamName, String format) {
		return StringUtils.format(getParam(ParamName),format);		
	}
    
	public String Format(String value,String format){
		return StringUtils.format(value,format);		
	}
	public boolean existParam(String Name) {
		String ParamName=Name;
		// A leading "@" is ignored, so "@x" and "x" test the same key; the lookup is
		// case-insensitive because keys are stored lower-cased.
		if (ParamName.startsWith("@")) {
			ParamName=ParamName.substring(1, ParamName
					.length());
		}
		return (paramMap.get(ParamName.toLowerCase()) == null)?false:true;
	}
	
	public String getParamModule(String ParamName){
		return getParamModule(ParamName,"");
	}
	//先取参数本身，没有时再取 module. 前缀的参数
	public String getParamModule(String ParamName, String format) {
		String DefaultValue="";
		if(existParam(ParamName)) {
			DefaultValue=getParam(ParamName);
		}else{
			if(existParam("module."+ParamName)) DefaultValue=getParam("module."+ParamName);
		}
		return StringUtils.format(DefaultValue,format);		
	}
	
	public String getParam2(String ParamName, String DefaultValue,String format) {
		return (existParam(ParamName))?getParam(ParamName,format):DefaultValue;
	}
	public String getParam2(String ParamName, String DefaultValue) {
		return (existParam(ParamName))?getParam(ParamName):DefaultValue;
	}
	public int getInt2(String ParamName, int DefalutValue) {
		// The default is used both when the parameter is missing and when StringUtils.toInt cannot
		// use the text.
		return (existParam(ParamName))?StringUtils.toInt(getParam(ParamName),DefalutValue):DefalutValue;
	}
	public long getLong(String ParamName) {
		return StringUtils.toLong(getParam(ParamName), (long)0);
	}	
	
	//读取第一个参数值
	public int getInt(String ParamName) {
		return StringUtils.toInt(getParam(ParamName), 0);
	}
	public int getInt(String ParamName,int Defaulvalue) {
		return StringUtils.toInt(getParam(ParamName),Defaulvalue);
	}
	
	public double getDouble(String ParamName) {
		return DoubleUtils.strToDouble(getParam(ParamName));
	}
	public boolean getBoolean(String ParamName) {
		// Only the text "true", in any case, counts as true; a missing parameter reads as "" and
		// gives false.
		return getParam(ParamName).equalsIgnoreCase("true");
	}
	public String getEquals(String ParamName,String Value,String Output) {
		return (!getParam(ParamName).equals(Value))?"":Output;
	}
	public String getFormEquals(String ParamName,String Value,String Output) {
		return (!FormContent.getParam(ParamName).equals(Value))?"":Output;
	}
	public String getString(String paramName){
		return getParam(paramName);
	}
	// 读取第一个参数值
	public String getParam(String paramName) {
		return getParam(paramName, 0);
	}
	public String getParamSafe(String paramName){
		String re = getParam(paramName);
		// Any value that CheckUtils.isUserId rejects is replaced by "".
		if( !CheckUtils.isUserId(re) ) re="";
		return re;
	}
	//只取参数名的前两段，如 a.b.c 取 a.b
	public String getParamEx(String paramName) {
		// Example: "a.b.c" splits into a, b, c and the loop stops after two parts, giving "a.b";
		// "a" stays "a".
		String params[] = paramName.split("[.]");
		String sName = "";
		for (int i = 0; i < 2 && i < params.length; i++) {
			sName += (i > 0 ? "." : "") + params[i];
		}
		return getParam(sName, 0);
	}
	public String getParse(String strExpression, String format){
		return StringUtils.format(getParse(strExpression),format);
	}
	private String getUserId(){
		return (getUser()!=null)?getUser().getUserID():"";
	}
	private String getGroupId(){
		return (getUser()!=null)?getUser().getGroupID():"";
	}

	/**
	 * 设置变量值
	 */
	public void setParse(String name,String value){
		engine.put(name, value);
	}
	
	public String getParse(String strExpression){
    	String result;
         // A null or empty expression gives "", and so does an expression whose result is null.
         // Script errors are logged with the expression and, when a request is present, its URL,
         // and then give "".
         if (strExpression==null){
        	result="";
        }else{
        	try{
        		if(strExpression.equals(""))return "";
        	    Object obj= engine.eval(strExpression);
        	    if (obj!=null) return obj.toString();
        	}catch(Exception e){
                e.printStackTrace();
                LogUtils.error("Expression="+strExpression);
                if(request!=null) LogUtils.error("RequestURL="+((HttpServletRequest)request).getRequestURL());
        		result="";
        	}
        	result="";
        }      
         return result;
	}
	
	public Object eval(String strExpression){
    	Object result;
         // Unlike getParse, this returns the raw script object instead of its text; null or empty
         // input and failures give "".
         if (strExpression==null){
        	result="";
        }else{
        	try{
        		if(strExpression.equals(""))return "";
        	   	result = engine.eval(strExpression);
        	}catch(Exception e){
                LogUtils.error("strExpression="+strExpression);
        		result="";
        	}
        }      
         return result;
	}
	public String getParamListS(String name,String ParamName){
		String re=getParam(ParamName);
		return new Options(name,re).getSelectName();
	}	
	public String getParamList(String name,String ParamName){
		String re=getParam(ParamName);
		return new Options(this,name,re).getSelectName();
	}	
	public String getParamList(String name, String[] ParamName){
		// Each name is resolved on its own, so an "@" name is evaluated as script, before the
		// values are passed on to Options.
		String[] re=new String[ParamName.length];
		for (int i=0;i<ParamName.length;i++){
			re[i]=getParam(ParamName[i]);
		}
		return new Options(this,name,"").getSelectName(re);
	}
	
	public String getParam(String Name, int index) {
	        String re = "";
	        String ParamName = Name;
	        // "@expr" is not looked up in the map; the text after "@" is run as script and its
	        // result is returned.
	        if (ParamName.startsWith("@")) {
	        	re = getParse(ParamName.substring(1, ParamName.length()));
			} else {
                Object obj=paramMap.get(ParamName.toLowerCase());
                if(obj==null){
                	re="";
                }else{
                	Object[] res=(Object[])obj;
                	
		            // An index equal to or past the array length gives "": the larger case is
		            // caught by this test and the equal case by the catch below. A non-String
		            // element also leaves "" through the ClassCastException.
		            if(res.length==0||res.length<index){
		            	re = "";
		            }else {
		            	// The name "smartupload" returns the fixed text "smartupload" instead of
		            	// the stored value.
		            	if(Name.equalsIgnoreCase("smartupload")){
		            		re="smartupload";
		            	}else{
		                    try{
		                       re=(String)res[index];
		                    }catch (Exception e){
		                    }
		            	}
		            }
                }
			}
	        return re;
	}
	
	// paramMap 中的值保存为 Object[]
	public Object getParamObj(String ParamName) {
		Object value = null;
		Object obj = paramMap.get(ParamName.toLowerCase());
		if (obj != null) {
			Object[] objs = (Object[]) obj;
			if (objs.length == 0) {
				value = null;
			} else {
				value = objs[0];
			}
		}
		return value;
	}
	
	public void setParamCharacterEncoding(String encoding){
	   ParamCharacterEncoding=encoding;	
	}
	public String getParamCharacterEncoding(){
	   return ParamCharacterEncoding;
	}
	
	public void setParamArray(String Name,Object[] objs, boolean isset) {
		Object[] paramObjs=objs;
		String paramName=Name;
		// With an "@" name, every String value is replaced by its script result and the "@" is
		// removed from the name. Elements that are not Strings stay null in the new String array.
		if(Name.startsWith("@")){
			paramObjs=new String[objs.length];
			for(int i=0;i<paramObjs.length;i++){
				if(objs[i] instanceof String){
					paramObjs[i] =getParse(objs[i].toString());
				}
			}
			paramName=Name.substring(1,Name.length());
		}
		if (objs[0] instanceof String) {
			// 形如 a.b 的参数名作为脚本对象 a 的属性 b
			if (paramName.indexOf(".") > 0 && paramName.indexOf("-") == -1&&paramName.indexOf("|")==-1) {
				try {
					String[] parts = paramName.split("[.]");
					if (engine.get(parts[0]) == null) {
						engine.eval("var " + parts[0] + "=new Object();");						
					}
					// Only the first value is mirrored into the script, always as a string
					// literal; escapeScript keeps quotes and line breaks from ending the literal.
					engine.eval(parts[0] + "." + parts[1] + "='" + escapeScript(paramObjs[0]) + "';");
				} catch (ScriptException e) {
					e.printStackTrace();
					LogUtils.error(paramName+"="+paramObjs[0]);
				}
			} else {
				engine.put(paramName, paramObjs[0]);
			}
		}
		// The name is added only if it is not already present, so a value can be replaced without
		// the name being listed twice.
		if(!existParam(paramName.toLowerCase())){
			ParamNames.add(paramName);
		}
		if(isset){
			paramMapFromrequest.put(paramName.toLowerCase(), paramObjs);
			ParamNamesFromRequest.add(paramName);
		}
		paramMap.put(paramName.toLowerCase(), paramObjs);
	}

	// 转义后放入脚本的单引号字符串
	private static String escapeScript(Object value){
		// Backslashes are doubled first, so the backslashes added for quotes, CR and LF are not
		// escaped again.
		return String.valueOf(value).replace("\\","\\\\").replace("'","\\'").replace("\r","\\r").replace("\n","\\n");
	}
	
	public void setParam(String Name,Object Obj, boolean isset) {
		Object[] objs={Obj};
	    setParamArray(Name,objs,isset);	
	}
	
	public void setParam(String name,Object obj){
		setParam(name,obj,false);
	}
	public void setParam(String name,int i){
		setParam(name,String.valueOf(i),false);
	}
	
	public Object[] getParamArray(String paramName) {
		Object[] values;
		if(existParam(paramName)){
			// The stored array itself is returned, so changes to its elements change the
			// parameter.
			values=(Object[])paramMap.get(paramName.toLowerCase());
		}else{
			values=new Object[0];
		}
		return values;
	}
	
	public User getUser() {
		// While SaveSession is true the user is whatever the session map holds under "User";
		// otherwise the user field is returned.
		return (SaveSession && getSessionMap()!=null) ?
                 ((User)(getSessionMap().get("User"))):
                 user;
	}

	public Object getRequest() {
		return request;
	}
	
	public void setRequest(Object request) {
		this.request = request;
		// The session map reads its data through the same request, so both always point at one
		// request.
		sessionmap.setRequest(request);
	}

	public Object getResponse() {
		return response;
	}
	public void setResponse(Object response) {
		this.response = response;
	}

	public Object getServletContext() {
		return servletcontext;
	}

	public void setServletContext(Object servletcontext) {
		this.servletcontext = servletcontext;
	}

	public boolean isLogin() {
		// The user id "guest" counts as not logged in.
		return (getUser() != null && !getUser().getUserID().equals("guest"));
	}

	public void setPrivilegeMap(Map map) {
		// Nothing is stored while SaveSession is false.
		if(SaveSession) getSessionMap().put("Privilege", map);
	}

	public Map getPrivilegeMap() {
		return (Map) (getSessionMap().get("Privilege"));
	}
	
	public void setAllowAll(boolean b){
		AllowAll=b;
	}
	
	public void setSaveSession(boolean b){
		SaveSession=b;
	}
	public boolean isSaveSession(){return SaveSession;}
	
	public boolean hasPrivilege(String privilege) {
		  boolean result=true;
		  // Checks run in this order: AllowAll grants everything, a missing user is denied, the id
		  // "administrator" in any case is granted, and any other user needs the lower-cased
		  // privilege as a key in the session privilege map.
		  if(AllowAll){
			   result=true;
		  }else if(getUser() == null){
			   result=false;
		  }else if(getUser().getUserID().equalsIgnoreCase("administrator")) {
			   result=true;
		  }else{
			   Map privilegeMap= getPrivilegeMap();
			   result=(privilegeMap==null)?false:privilegeMap.containsKey(privilege.toLowerCase()); 	    	
		  }
		  return result;
	}
    
	public void setCurPage(Page page) {
		curPage = page;
	}

	public Page getCurPage() {
		return curPage;
	}

	public SessionMap getSessionMap() {
		return sessionmap;
	}
	public void setSessionMap(SessionMap sessionmap) {
		this.sessionmap=sessionmap;
	}
	public ApplicationMap getApplicationMap() {
		// Returns null while SaveSession is false; otherwise the map is created on first use from
		// the servlet context and reused after that.
		return (!SaveSession)?null:(applicationmap==null)?(applicationmap=new ApplicationMap(servletcontext)):applicationmap;
	}
	public void setApplicationMap(ApplicationMap applicationmap) {
		this.applicationmap=applicationmap;
	}
	public Map<String,String> getParamMapFromrequest() {
		return paramMapFromrequest;
	}
	public boolean checkCondition() {
		String sCondition=getParam("condition");
		return checkCondition(sCondition);
	}

	public boolean checkCondition(String sCondition) {
		boolean result=true;		
		// An empty condition passes. Otherwise the text is run as script, and only a result of
		// "true" (any case) or "1" passes.
		if (!sCondition.equals("")){
			String re=getParse(sCondition);
			if(re==null){
				result=false;
			}else{
				result=(re.equalsIgnoreCase("true")||re.equalsIgnoreCase("1"))?true:false;
			}
		}
		return result;
	}

	public void setActionInput(List list) {
		ActionInput=list;
	}
	public List getActionInput() {
		return ActionInput;
	}
	
/*
 * 读取xml参数文件 
	<root>
		<action1></action1>
 		<action2></action2>
 		<actionlist type="list">
 		    <v name="name1.1" intro="name1.2" />
 		    <v name="name2.1" intro="name2.2" />
 		</actionlist>
 	 </root>
 * */
	
	public boolean LoadXML(String url) {
		try {
			SAXBuilder builder = new SAXBuilder();
			// 不解析外部实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(url);
			Element root = doc.getRootElement();
			Iterator it = root.getChildren().iterator();
			//读元素的属性, 属性名, 属性值，子元素
			while (it.hasNext()) {
				Element e = (Element) it.next();
				// A child element with type="list" becomes a JVCResult holding one row map per <v>
				// child, with lower-cased attribute names as keys; any other child is stored as
				// its text.
				if(e.getAttribute("type")!=null&&e.getAttribute("type").getValue().equals("list")){
					int i=0;
					JVCResult jresult=new JVCResult();
					Iterator itValue = e.getChildren("v").iterator();
					while(itValue.hasNext()){
						Element evalue = (Element) itValue.next();
						Map map=new ConcurrentHashMap();
						Iterator itAttr = evalue.getAttributes().iterator();
						while(itAttr.hasNext()){
							Attribute attr = (Attribute)  itAttr.next();
							// Columns are taken only from the first <v> element's attributes, in
							// that element's order; attributes that appear only in later rows
							// still go into their row maps.
							if(i==0) jresult.AddColumn(attr.getName());
							map.put(attr.getName().toLowerCase(),attr.getValue());
						}
					    jresult.AddResult(map);
					    i++;
					}
					// Element names are lower-cased before setParam, so they also reach ParamNames
					// in lower case.
					setParam(e.getName().toLowerCase(),jresult);
				}else{
					setParam(e.getName().toLowerCase(),e.getText());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
	        System.out.println("url="+url);
	        // Any parse or read failure is printed together with the URL and gives false;
	        // parameters read before the failure stay set.
	        return false;
		}
		return true;
	}
	
	public String toString() {
	   String re="";
	   Element eElement = new Element("root");
	   Document doc = new Document(eElement);	   
	   ByteArrayOutputStream strmBytes = new ByteArrayOutputStream();
	   Object[] ParamNames=getParamNames();
	   for (int i=0;i<ParamNames.length;i++){
		   // Builds the same element layout that LoadXML reads, so a list written here can be
		   // loaded again; DBPage values become attributes of type "page".
		   if( !ParamNames[i].toString().equals("")){
			   Element e= new Element(ParamNames[i].toString());
			   eElement.addContent(e);
			   Object obj=getParamObj(ParamNames[i].toString());
			   if(obj instanceof JVCResult){
				   e.setAttribute("type","list");
				   Iterator<Map<String, Object>> iter = ((JVCResult)obj).getResult().iterator();
				   while(iter.hasNext()){
					   Element eList= new Element("v");
					   e.addContent(eList);
					   Iterator<Map.Entry<String, Object>>  it=iter.next().entrySet().iterator();				   
					   while(it.hasNext()) {
				            Map.Entry f = it.next();
				            eList.setAttribute(f.getKey().toString().toLowerCase(),StringUtils.nulltoBlank(f.getValue()));
				       }
				   }
			   }else if(obj instanceof DBPage){
			       e.setAttribute("type","page");
			       DBPage page=(DBPage)obj;
			       e.setAttribute("RecordsCount",String.valueOf(page.getRecordsCount()));
			       e.setAttribute("hasNextPage",String.valueOf(page.hasNextPage()));
			       e.setAttribute("hasPreviousPage",String.valueOf(page.hasPreviousPage()));
			       e.setAttribute("CurPage",String.valueOf(page.getCurPage()));
			       e.setAttribute("RecordsPerPage",String.valueOf(page.getRecordsPerPage()));
			       e.setAttribute("TotalPageCount",String.valueOf(page.getTotalPageCount()));			       
			   }else{
				   e.setAttribute("type","string");
				   // A parameter listed in ParamNames whose stored array is empty gives a null
				   // object here.
				   e.setText(obj.toString());
			   }
		   }
	   }
	   try {
		   AppUtils.getProperty("jvc.report.xmlencode");
		   Format format = Format.getPrettyFormat();
		   // The XML declaration and the bytes are both GBK, and the text is decoded with the same
		   // charset to build the returned string.
		   format.setEncoding("gbk");
		   format.setIndent("\t");
	       XMLOutputter outputter = new XMLOutputter(format);
		   OutputStreamWriter w = new OutputStreamWriter(strmBytes,"GBK");
		   outputter.output(doc, w);
	       re=strmBytes.toString("GBK");
	   } catch (IOException e) { e.printStackTrace(); }	      
	   return re;
	}
	public String toJson(){
		return toJson("jvc_json","none");
	}
	public String toJson(String jname, String callback){
		// The callback is run through StringUtils.tripScript before it is used as a function name.
		String script=StringUtils.tripScript(callback);
	    Json json=new Json();  
		Object[] ParamNames=getParamNames();
		  
		for (int i=0;i<ParamNames.length;i++){
			if( !ParamNames[i].toString().equals("")){							
			   Object paramObj =getParamObj(ParamNames[i].toString());
			   
			   if(paramObj instanceof JVCResult){
				   // A JVCResult is wrapped as a JList so that it takes the JList branch below.
				   paramObj =new JList(getParamObj(ParamNames[i].toString()));					   
			   }
			   
			   if(paramObj instanceof DBPage){
				   DBPage page=(DBPage)paramObj;
				   addDBPage(json,ParamNames[i].toString().toLowerCase(),page);
			   }else if(paramObj instanceof Query){
				   Query query=(Query)paramObj;
				   json.add(ParamNames[i].toString().toLowerCase(),query.getResult());	
				   // A Query adds two keys: its rows under the name and its paging data under name
				   // + ".page".
				   addDBPage(json,ParamNames[i].toString().toLowerCase()+".page",query.getDbPage());
			   }else if(paramObj instanceof JList){
				   JList j=(JList)paramObj;
				   json.add(ParamNames[i].toString().toLowerCase(),j);
			   }else if(paramObj instanceof List){
				   List list=(List)paramObj;
				   json.add(ParamNames[i].toString().toLowerCase(),list);
			   }else if(paramObj instanceof Json){
				   Json j=(Json)paramObj;
				   json.add(ParamNames[i].toString().toLowerCase(),j);
			   }else if(isJSONArray(paramObj)){
				   JSONArray j=(JSONArray)paramObj;
				   json.add(ParamNames[i].toString().toLowerCase(),j);
			   }else if(isJSONObject(paramObj)){
				   JSONObject j=(JSONObject)paramObj;
				   json.add(ParamNames[i].toString().toLowerCase(),j);				   
			   }else{
				  // Plain values keep the original-case name while every other branch lower-cases
				  // it, and null becomes "".
				  json.add(ParamNames[i].toString(), StringUtils.nulltoBlank(paramObj));
			   }
		    }
		}  
		String varName=jname;
		String output="";
		// Three output forms: no callback (empty or "null") gives "var jname=JSON", with
		// "jvc_json" used for an empty name; "none" gives the bare JSON, which is what toJson()
		// produces; any other text gives callback(JSON).
		if (script==null||script.length()<=0||script.equals("null")){
			if(varName!=null&&varName.length()==0) varName="jvc_json";
			output="var "+varName+"="+json.toString();
		}else if (script.equals("none")){
			output=json.toString();
		}else {
			output=script+"("+json.toString() + ")";
		}
	   return output;
	}
	public static void addDBPage(Json json,String name,DBPage page){
		   Json jsonp=new Json();
		   jsonp.add("RecordsCount",page.getRecordsCount());
		   jsonp.add("hasNextPage",page.hasNextPage());
		   jsonp.add("hasPreviousPage",page.hasPreviousPage());
		   jsonp.add("CurPage",page.getCurPage());
		   jsonp.add("RecordsPerPage",page.getRecordsPerPage());
		   jsonp.add("TotalPageCount",page.getTotalPageCount());
		   json.add(name,jsonp);		
	}
	
	// hasJsonArray: 0 未检查, 1 有 json 类库, 2 没有
	private boolean isJSONObject(Object obj){
		boolean result=false;
		if(hasJsonArray !=2){
			try{
				// Class.forName runs only on the first check; after a success the flag stays 1 and
				// only the instanceof test remains.
				if(hasJsonArray==0) Class.forName("org.json.JSONObject");
				hasJsonArray=1;
				if(obj instanceof JSONObject){
					result=true;
				}
			}catch (Exception e) {
				// A load failure sets the flag to 2 for every instance, since the flag is static.
				hasJsonArray=2;
			}
		}
		return result;
	}
	private boolean isJSONArray(Object obj){
		boolean result=false;
		if(hasJsonArray !=2){
			try{
				if(hasJsonArray==0) Class.forName("org.json.JSONArray");
				hasJsonArray=1;
				if(obj instanceof JSONArray){
					result=true;
				}
			}catch (Exception e) {
				hasJsonArray=2;
			}
		}
		return result;		
	}
	
	/**
	 * Uses the same element layout as toString, but writes to the response writer, with the
	 * declared encoding taken from jvc.report.xmlencode or "GBK" when that property is absent.
	 */
	public void write(HttpServletResponse response) {
		   Element eElement = new Element("root");
		   Document doc = new Document(eElement);	   
		   Object[] ParamNames=getParamNames();
		   for (int i=0;i<ParamNames.length;i++){
			   if( !ParamNames[i].toString().equals("")){
				   Element e= new Element(ParamNames[i].toString());
				   eElement.addContent(e);
				   Object obj=getParamObj(ParamNames[i].toString());
				   if(obj instanceof JVCResult){
					   e.setAttribute("type","list");
					   Iterator<Map<String, Object>> iter = ((JVCResult)obj).getResult().iterator();
					   while(iter.hasNext()){
						   Element eList= new Element("v");
						   e.addContent(eList);
						   Map<String, Object> fs=iter.next();
						   Iterator<Map.Entry<String, Object>>  it=fs.entrySet().iterator();				   
						   while(it.hasNext()) {
					            Map.Entry f = it.next();
					            eList.setAttribute(f.getKey().toString().toLowerCase(),StringUtils.nulltoBlank(f.getValue()));
					       }
					   }
				   }else if(obj instanceof DBPage){
				       e.setAttribute("type","page");
				       DBPage page=(DBPage)obj;
				       e.setAttribute("RecordsCount",String.valueOf(page.getRecordsCount()));
				       e.setAttribute("hasNextPage",String.valueOf(page.hasNextPage()));
				       e.setAttribute("hasPreviousPage",String.valueOf(page.hasPreviousPage()));
				       e.setAttribute("CurPage",String.valueOf(page.getCurPage()));
				       e.setAttribute("RecordsPerPage",String.valueOf(page.getRecordsPerPage()));
				       e.setAttribute("TotalPageCount",String.valueOf(page.getTotalPageCount()));			       
				   }else{
					   e.setAttribute("type","string");
					   e.setText(obj.toString());
				   }
			   }
		   }
	       try {
	    	   String xmlencode= AppUtils.getProperty("jvc.report.xmlencode");
			   if (xmlencode==null) xmlencode="GBK";
			   Format format = Format.getPrettyFormat();
			   format.setEncoding(xmlencode);
			   format.setIndent("\t");
		       XMLOutputter out = new XMLOutputter (format);
		       out.output (doc, response.getWriter());
		   } catch (IOException e) { e.printStackTrace(); }	      
    }
	public void setVariable(String key,String value){
		engine.put(key, value);
	} 
	public static void main (String[] args) throws JSONException {
		ActionContent input =new ActionContent();
		// The int goes through setParam(String,Object) as an Integer, so the script property is
		// set from its text and toJson stores the value under the original-case name.
		input.setParam("key.resourceId", 112);
	    JSONObject json=new JSONObject();
	    json.put("test", "1");
	    input.setParam("resourceFile", json);
	    System.out.println(input.toJson());
	}
	public boolean isUserSession() {
		return UserSession;
	}
	public List<String> getParamNamesFromRequest() {
		return ParamNamesFromRequest;
	}
	public void setParamNamesFromRequest(List paramNamesFromRequest) {
		ParamNamesFromRequest = paramNamesFromRequest;
	}
	//session 加密生成
	public String getJVCSessionID() {
		String result ;
		if(getUser()==null){
			result=null;
		}else{
			// The token is made from today's date and the user id. The hash covers that text plus
			// the MD5 of the user's session key, and the result is "hash|date|userId". It is null
			// when there is no user.
			String src=DateUtils.date()+"|"+getUser().getUserID();
			String value=new MD5().getMD5ofStr(src+new MD5().getMD5ofStr(getUser().getSessionKey()));
			result=value+"|"+src;
		}
		return result;
	}
	public InputStream getInputStream() {
		// Expects the "apacheupload" parameter to hold a list of FileItem objects; a missing
		// parameter gives a null list here.
		List items = (List)getParamObj("apacheupload");
		InputStream inputStream = null;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			// Form fields are skipped and the stream of the first file item that opens is
			// returned; items that fail to open are skipped, and null is returned when none opens.
			if (item.isFormField()) continue;
			try {
				inputStream =item. getInputStream();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}

		}
		return inputStream;
	}
}
