/*
 * Holds a minimal action that prints one parameter and returns @json, and a helper that sends a
 * text message over HTTP.
 */
package jvc.web.action;

import java.io.IOException;

import jvc.util.NetUtils;
import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.util.security.MD5;

public class DemoAction implements BaseAction{

	public String execute(ActionContent input, ActionContent output,MyDB mydb)
	{
		System.out.println(input.getParam("test"));
		return "@json";
	}
	
	public static boolean sendSMSRemote(long dodoId, String phone,
			String content) {
		long t = System.currentTimeMillis();
		String s = StringUtils.format(content, "urlencodegbk");
		String publicKey = "YOUR_PUBLIC_KEY";// 密码
		String src = "dodoId=" + dodoId + "&phone=" + phone + "&t=" + t;
		// The request is signed with the lowercase MD5 of the id, phone and timestamp followed by
		// the key; the key itself is not sent.
		String hash = new MD5().getMD5ofStr(
				src + "&publicKey=" + publicKey).toLowerCase();
		NetUtils.getHtmlSource2("http://sms.example/back/ThirdPartSMS.jsp?t=" + t
				+ "&dodoId=" + dodoId + "&phone=" + phone + "&content=" + s
				+ "&hash=" + hash);

		// Returns true whatever the HTTP call yields.
		return true;
	}
	public static void main(String[] args)  throws IOException
	{
		System.out.println(sendSMSRemote(10000,"13900001111","test"));
	}
}
