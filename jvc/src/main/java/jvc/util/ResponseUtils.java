/*
 * Proxies a remote image into the servlet response by opening an HTTP connection to the given URL
 * and copying its body across in 1024-byte chunks.
 */
package jvc.util;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletResponse;

public class ResponseUtils{
	/**
	 * 读取远程图片并输出到响应.
	 */
	public static void getRemoteImage(HttpServletResponse reponse,String strURL){
		// The content type is fixed as image/gif whatever the remote server returns. Any failure
		// is only printed, so the caller never sees an exception.
		try{
			// 设置返回结果的数据类型
			reponse.setContentType("image/gif");
			// 用于返回显示图片.
			OutputStream fos = reponse.getOutputStream();
			String strRealUrl = strURL;
			URL url = new URL(strRealUrl);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();// open
																			// connection
			byte[] buf = new byte[1024];
			connection.connect();
			BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
			try{
				int size = -1;
				while ((size = bis.read(buf)) != -1){
					fos.write(buf, 0, size);
				}
			}finally{
				bis.close();
				connection.disconnect();
			}
			fos.flush();
			fos.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public static void main(String[] args)
	{
	}
}
