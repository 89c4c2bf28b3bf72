/*
 * Looks up a user's modules through the SM_UserRole, SM_Privilege and SM_Module tables and
 * localises module names by session language. It also writes per-request entries to SM_WebLog and
 * reads them back as a recent-modules list. The request-aware overloads add localisation on top of
 * the plain database queries, and getTopModule walks parentModuleId links upward.
 */
package jvc.util;

import javax.servlet.http.HttpServletRequest;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.db.Insert;

public class UserUtils{
	/**
	 * Three queries chain together: the user's role ids feed the privilege query, whose distinct
	 * module ids then select the children of moduleId in moduleOrder. Returns null when the user
	 * has no role or the privilege query yields null.
	 */
	public static JList getModuleList(String userId,int moduleId){
		JList list = null;
		JList rsRole = jvc.util.DBUtils.getJList("select * from SM_UserRole where userId=?",new String[]{userId});
		if (rsRole != null && rsRole.size() != 0){
			JList rsPrivilege = jvc.util.DBUtils.getJList("select distinct moduleId from SM_Privilege where roleId in("
					+ rsRole.toAString("?") + ")",rsRole.toArrayInt("roleId"));
			if (rsPrivilege != null){
				list = jvc.util.DBUtils.getJList(
						"select * from SM_Module where moduleId in(" + rsPrivilege.toAString("?")
								+ ") and parentModuleId=" + moduleId + " order by moduleOrder",
						rsPrivilege.toArray("moduleId"));
			}
		}
		return list;
	}
	public static JList getModuleList(HttpServletRequest request,String userId,int moduleId){
		JList rsModule = UserUtils.getModuleList(userId,moduleId);
		if (rsModule != null){
			// Each row costs one more query to fetch its localised name. reset rewinds the cursor
			// so the caller iterates from the first row, and a null result becomes an empty JList.
			while (rsModule.next()){
				rsModule.set("moduleName",getModuleName(request,rsModule.getInt("moduleId")));
			}
			rsModule.reset();
			return rsModule;
		}
		rsModule = new JList();
		return rsModule;
	}
	public static String getModuleName(HttpServletRequest request, int moduleId){
		String moduleName;
		JObject obj = jvc.util.DBUtils.getJObject("select * from SM_Module where moduleId=?",
				new String[]{moduleId + ""});
		if (obj == null){
			moduleName = "";
		}else{
			String aliasName = obj.getString("aliasName");
			moduleName = obj.getString("moduleName");
			String lang = jvc.util.RequestUtils.getLanguage(request);
			if (lang == null){
				lang = "zh";
			}
			// Chinese, or a blank alias, keeps the stored name, and English uses the alias itself.
			// Any other language looks up system_menu_<alias>: alias order with lang ja reads
			// system_menu_order, defaulting to the stored name.
			if (lang.equals("zh") || jvc.util.StringUtils.isBlank(aliasName)){
			}else if (lang.equals("en")){
				moduleName = aliasName;
			}else{
				moduleName = jvc.util.LanguageUtils.get(request,"system_menu_" + aliasName,moduleName);
			}
		}
		return moduleName;
	}
	public static String getModuleName(HttpServletRequest request){
		int moduleId = jvc.util.RequestUtils.getInt(request,"moduleId");
		return getModuleName(request,moduleId);
	}
	public static String getUserName(String userId){
		return jvc.util.DBUtils.getString("select userName from SM_OpcUser where userId=?",
				new String[]{userId});
	}
	public static JObject getUser(String userId){
		return jvc.util.DBUtils.getJObject("select * from SM_OpcUser where userId=?",
				new String[]{userId});
	}
	public static void log(HttpServletRequest request,String logInfo, int operateResult){
		// Nothing is written when the request carries a noneLog attribute, when the session has no
		// userId, or when moduleId is missing or 0.
		if (request.getAttribute("noneLog") != null){
			return;
		}
		Long startTime = System.currentTimeMillis();
		int moduleId = jvc.util.RequestUtils.getInt(request,"moduleId");
		String userId = (String)request.getSession().getAttribute("userId");
		if (userId == null || moduleId == 0){
			return;
		}
		Insert insert = new Insert("SM_WebLog");
		insert.setValue("operateTime",jvc.util.DateUtils.now());
		insert.setValue("userId",userId);
		insert.setValue("logInfo",logInfo);
		insert.setValue("operateResult",operateResult);
		insert.setValue("moduleId",moduleId);
		// consumeTime spans only the time since startTime earlier in this method, not the whole
		// request.
		insert.setValue("consumeTime",(System.currentTimeMillis() - startTime));
		insert.execute();
	}
	/**
	 * 获取最近访问的模块
	 * @param String userId;
	 * @return JList 
	 */
	public static JList getNearVisitModule(String userId){
		if (userId != null){
			//根据Moduleid，获取其父亲节点。
			String sql="SELECT  distinct moduleId FROM SM_WebLog  WHERE userId=? ORDER BY operateTime DESC limit 10";
			JList list = DBUtils.getJList(sql,new String[]{userId});
			JList rs = new JList();
				while (list.next()){
				JObject obj = DBUtils.getJObject("select * from SM_Module where moduleId="+list.getInt("moduleId"));
				if(obj!=null&&obj.getInt("parentModuleId")!=0){
					String parentName=DBUtils.getString("select moduleName from SM_Module where moduleId="+obj.getInt("parentModuleId"));
					obj.put("parentName", parentName);
					rs.addJObject(obj);
					if(rs.size()>4){
						return rs;
					}
				}
			}
			return rs;
		}
		return null;
	}
	public static JList getNearVisitModule(HttpServletRequest request){
		String userId=(String) request.getSession().getAttribute("userId");
		if (userId != null){
			//根据Moduleid，获取其父亲节点。
			String sql="SELECT  distinct moduleId FROM SM_WebLog  WHERE userId=? ORDER BY operateTime DESC limit 10";
			JList list = DBUtils.getJList(sql,new String[]{userId});
			JList rs = new JList();
				while (list.next()){
				JObject obj = DBUtils.getJObject("select * from SM_Module where moduleId="+list.getInt("moduleId"));
				if(obj!=null&&obj.getInt("parentModuleId")!=0){
					String parentName=UserUtils.getModuleName(request,obj.getInt("parentModuleId"));
					obj.put("parentName", parentName);
					obj.put("moduleName", UserUtils.getModuleName(request,obj.getInt("moduleId")));
					rs.addJObject(obj);
					if(rs.size()>4){
						return rs;
					}
				}
			}
			return rs;
		}
		return null;
	}
	/**
	 * 根据别名获取模块ID
	 * @param String aliasName;
	 * @return int 
	 */
	public static int getModuleId(String aliasName){
		return DBUtils.getInt("select moduleId from SM_Module where aliasName=?",new String[]{aliasName});
	}
	public static int getParentModule(int moduleId){
		return DBUtils.getInt("select parentModuleId from SM_Module where moduleId="+moduleId);
	}
	public static int getTopModule(int moduleId){
		int parentModuleId=DBUtils.getInt("select parentModuleId from SM_Module where moduleId="+moduleId);
		// Recurses until it reaches a module whose parent is 0. For example, module 7 with parent
		// 3, whose own parent is 0, returns 3.
		return parentModuleId!=0?getTopModule(parentModuleId):moduleId;
	}
	public static void main(String[] args){
		System.out.println(getParentModule(4));
		
	}
}
