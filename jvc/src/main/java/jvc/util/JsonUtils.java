/*
 * Builds small JSON strings holding a code plus a message, a data object or a named list handed to
 * JList.handleToJson. The callback overloads wrap the JSON as callback(...), JSONP style.
 */
package jvc.util;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.net.mail.SendMail;
import jvc.web.module.Json;

public class JsonUtils
{
     public static String toJson(String code,String message)
     {
    	 Json json=new Json();
    	 json.add("code", code);
    	 json.add("message", message);
    	 return json.toString();
     }
     
     public static String toJson(String code,JObject data)
     {
    	 Json json=new Json();
    	 json.add("code", code);
    	 json.add("data", data);
    	 return json.toString();
     }
     
     public static String toJson(String code,String message,String callback)
     {
    	 Json json=new Json();
    	 json.add("code", code);
    	 json.add("message", message);
    	 // The callback is concatenated as given, so an empty callback still yields the JSON
    	 // inside bare parentheses.
    	 return callback+"("+json.toString()+")";
     }
     
     public static String toJson(String code,String name,JList value,String callback)
     {
    	 Json json=new Json();
    	 json.add("code", code);
    	 value.handleToJson(json, name);    	
    	 return callback+"("+json.toString()+")";
     }
     
     /**
      * Sends a test mail through SendMail with authentication on. It prints the send result and
      * recipient through the callback overload with an empty callback.
      */
     public static void main(String[] args) {
	 	 SendMail themail=new SendMail("smtp.163.com");
		 themail.setNeedAuth(true);//是否需要身份验证
	     themail.setSubject("用户兑换Q币"+DateUtils.now());//主题
	     themail.setBody("请及时充值");//内容
	     String mailTo="recipient@mail.example";
	     themail.setTo(mailTo);
	     themail.setFrom("sender@mail.example");
	     themail.setNamePass("sender", "PASSWORD_PLACEHOLDER");//静默登录用户名和密码
	     boolean re = themail.sendout();
         System.out.println(toJson("1", re+"|"+mailTo,""));
     }
 }
