package jvc.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jvc.util.http.HtmlCompressor;
import jvc.web.module.Json;

/**
* Ubb转html
*/
public class HtmlUtils {
	public static final String convertUBB(String input) {
		return input == null ? ""
				: convertSpecialTag(
						convertSpecialTag(
								convertSpecialTag(
										convertSpecialTag(
												convertSpecialTag(
														convertSpecialTag(
																convertSpecialTag(
																		convertSpecialTag(
																				convertSpecialTag(
																						convertSpecialTag(
																								convertSpecialTag(
																										convertSpecialTagSingle(
																												convertSpecialTagSingle(convertSpecialTagSingle(convertSpecialTagSingle(
																														replace(
																																replace(
																																		replace(
																																				replace(
																																						replace(
																																								replace(
																																										replace(
																																												replace(
																																														escapeHTMLTag(input),
																																														"[b]",
																																														"<b>"),
																																												"[/b]",
																																												"</b>"),
																																										"[i]",
																																										"<i>"),
																																								"[/i]",
																																								"</i>"),
																																						"[u]",
																																						"<u>"),
																																				"[/u]",
																																				"</u>"),
																																		"  ",
																																		"  "),
																																"\n",
																																"<br>"),
																														"[url]",
																														"[/url]",
																														"<a href=\"",
																														"\">",
																														"</a>",
																														"[/"),
																												"[mail]",
																												"[/mail]",
																												"<a href=\"mailto:",
																												"\">",
																												"</a>",
																												"[/"),
																										"[img]",
																										"[/img]",
																										"<img src=\"",
																										"\">",
																										"</img>",
																										"[/"),
																								"[music]",
																								"[/music]",
																								"<embed src=\"",
																								"\" autostart=\"true\" loop=\"true\" width=\"1\" height=\"1\">",
																								"</embed>",
																								"[/"),
																						"[center",
																						"[/center]",
																						"<div align=\"center",
																						"\">", "</div>", "]"),
																				"[url=",
																				"[/url]",
																				"<a href=\"",
																				"\">",
																				"</a>",
																				"]"),
																		
																		"[font color=",
																		"[/font]",
																		"<font color=\"",
																		"\">",
																		"</font>", "]"),
																"[color=",
																"[/color]",
																"<font color=\"",
																"\">",
																"</font>", "]"),
														"[font size=",
														"[/font]",
														"<font size=\"",
														"\">",
														"</font>", "]"),
												"[size=",
												"[/size]",
												"<font size=\"",
												"\">",
												"</font>", "]"),
										"[mail=", "[/mail]",
										"<a href=\"mailto:", "\">",
										"</a>", "]"), "[img=", "[/img]",
								"<img src=\"", "\">", "</img>", "]"),
						"[fly", "[/fly]", "<marquee width=90% behavior=alternate scrollamount=3",
						">", "</marquee>", "]"), "[move", "[/move]", "<marquee width=90% behavior=alternate scrollamount=3",
						">", "</marquee>", "]"),
				"[music=", "[/music]", "<embed src=\"",
				"\" autostart=\"true\" loop=\"true\" width=\"1\" height=\"1\">",
				"</embed>", "]");
	}

	public static final String escapeHTMLTag(String input) {
		return input == null ? ""
				: replace(
						replace(
								replace(
										replace(
												replace(
														replace(
																replace(
																		replace(
																				replace(
																						replace(
																								input.trim(),
																								"&",
																								"&amp;")
																								.trim(),
																						"<",
																						"&lt;")
																				.trim(),
																		">",
																		"&gt;")
																.trim(),
														"\t",
														"    ")
														.trim(),
												"\r\n", "\n").trim(),
										"\n", "<br>").trim(), "  ",
						" &nbsp;").trim(), "'", "&#39;").trim(), "\\",
				"&#92;").trim(), "\"", "&quot;");
	}

	public static final String replace(String input, String oldString,
			String newString) {
		if (input != null && input.length() != 0
				&& input.indexOf(oldString, 0) >= 0) {
			int i = 0;
			int j = 0;
			int oldLength = oldString.length();
			StringBuffer buffer = new StringBuffer();
			do {
				i = input.indexOf(oldString, i);
				if (i < 0) {
					input = buffer.append(input.substring(j)).toString();

					return input;
				}

				buffer.append(input.substring(j, i)).append(newString);
				j = i += oldLength;
			} while (true);
		}
		return input;
	}

	private static final String convertSpecialTag(String input,
			String ubbTagPre, String ubbTagEnd, String htmlTagPrefix,
			String htmlTagSuffix, String htmlTagEnd, String interval) {
		if (input == null || input.length() == 0) {
			return input;
		}

		while (true) {
			int i = input.indexOf(ubbTagPre, 0);
			if (i < 0) {
				return input;
			}
			int j = input.indexOf(interval, i);
			if (j < 0) {
				return input;
			}

			StringBuffer htmlBuffer = new StringBuffer(htmlTagPrefix);
			StringBuffer ubbBuffer = new StringBuffer(ubbTagPre);

			input = replace(
					replace(
							input,
							ubbBuffer.append(
									input.substring(ubbTagPre.length() + i, j))
									.append(interval).toString(),
							htmlBuffer.append(
									stripScriptScheme(input.substring(
											input.indexOf(ubbTagPre, 0)
													+ ubbTagPre.length(),
											input.indexOf(interval, i))))
									.append(htmlTagSuffix).toString()),
					ubbTagEnd, htmlTagEnd);
		}
	}

	private static final String convertSpecialTagSingle(String input,
			String ubbTagPre, String ubbTagEnd, String htmlTagPrefix,
			String htmlTagSuffix, String htmlTagEnd, String interval) {
		if (input == null || input.length() == 0) {
			return input;
		}

		while (true) {
			int i = input.indexOf(ubbTagPre, 0);
			if (i < 0) {
				return input;
			}
			int j = input.indexOf(interval, i);
			if (j < 0) {
				return input;
			}

			StringBuffer htmlBuffer = new StringBuffer(htmlTagPrefix);
			StringBuffer ubbBuffer = new StringBuffer(ubbTagPre);

			int k = input.indexOf(ubbTagEnd, j);
			if (k >= 0) {
				input = input.substring(0, k) + htmlTagEnd
						+ input.substring(k + ubbTagEnd.length());
			}
			input = input.substring(0, i)
					+ htmlBuffer.append(
							stripScriptScheme(input.substring(
									i + ubbTagPre.length(), j)))
							.append(htmlTagSuffix).toString()
					+ input.substring(i + ubbTagPre.length());
		}
	}
	//////////////////////////////////////////////////////////////////	
	private static String stripScriptScheme(String address) {
		String scheme = address.replaceAll("[\\s\\x00-\\x1f]", "").toLowerCase();
		if (scheme.startsWith("javascript:") || scheme.startsWith("vbscript:")) {
			return "";
		}
		return address;
	}

	/**
	 * 简介：去掉URL参数部分
	 */
	public static String TrimParamsOfUrl(String url){
		if( url==null ){
			return "";
		}
		int ipos = url.indexOf("?");
		if( ipos>0 ){
			return url.substring(0,ipos);
		}
		else{
			return url;
		}
		
	}
	
	/**
	 * 简介：获取URL里面数据
	 * 例如：输出 参数Map
	 */
	public static Map<String,String> GetTrimParamsOfUrl(String url) {
		  Map<String,String> map = new HashMap<String,String>();
		  if (url != null) {
	        String image_url = null;
	        int ipos = url.indexOf("?");
	        if (ipos > 0) {
	            image_url = url.substring(ipos+1, url.length());
	        } else {
	            image_url = url;
	        }
	        String[] arr = image_url.split("&");
	        for (int i = 0; i < arr.length; ++i) {
	            ipos = arr[i].indexOf("=");
	            if (ipos > 0) {
	                map.put(arr[i].substring(0,ipos), arr[i].substring(ipos+1,arr[i].length()));
	            }
	            
	        }		    
	    }
	    return map;
	}
	
	/**
	  * 下载网络网页及网页图片到本地。
	  * @param sUrl 转换成HTML的URL地址
	  * @param sPath 保存图片的路径 ，如： "D:\\image\\" ；采取绝对路径名
	  * @param sName 保存文件的名称，不含后缀名！
	  * @param jInfo 应用到Json对象，将图片的路径保存到数组json的image中
	  * @return 是否下载成功
	  */
	 public static boolean downHtmlFile(String sUrl, String start, String end, String sPath, String sName,Json jInfo) {
		  // 判断路径和文件名是否存在
		  File dirFile = new File(sPath);
		  if (!dirFile.exists()) {
		   dirFile.mkdirs();
		  }
		  // 获取HTML的内容，并转换为字符串
		  String sHtml = NetUtils.getHtmlSource2(sUrl,20000); 
		  
		  String[] st_arr = start.split(",");
		  String[] ed_arr = end.split(",");
		  int st_index = 0, ed_index = 0;
		  boolean isFind = false;
		  for (int i=0; i < st_arr.length; ++i){
			  st_index = sHtml.indexOf(st_arr[i]);
			  ed_index = sHtml.indexOf(ed_arr[i]);
			  if( st_index < ed_index && st_index > 0){
				  System.out.println("find"+st_arr[i]+st_index+" | "+ed_index);
				  isFind = true;
				  sHtml = sHtml.substring(st_index, ed_index);
			  }
		  }
		  
		  // 要保存的文件后缀名
		  if( isFind==true ){
			  String FileExt = "gif|jpg|jpeg|bmp";
			  FileExt = FileExt + "|" + FileExt.toUpperCase();
			  String RemoteFileurl = null;
			  // 远程文件名修则表达式
			  Pattern pRemoteFileurl = Pattern.compile("((http|https|ftp|rtsp|mms):(//|\\\\){1}(([A-Za-z0-9_-])+[.]){1,}(net|com|cn|org|cc|tv|[0-9]{1,3})([^\\s\"'<>]*/)(([^\\s\"'<>])+[.]{1}("+FileExt+")))");
			  Matcher mRemoteFileurl = pRemoteFileurl.matcher(sHtml);
			  boolean result = mRemoteFileurl.find();
			  StringBuffer sb = new StringBuffer();
			  int i = 0;
			  while (result) {
			   i++;
			   RemoteFileurl = mRemoteFileurl.group(0);
			   // 根据正则表达式匹配，获取要保存的文件后缀名
			   Matcher mFileType = Pattern.compile("[.]{1}(" + FileExt + ")").matcher(RemoteFileurl);
			   if (mFileType.find()) {
			    String SaveFileType = mFileType.group();
			    String LocalFileurl = sName + "_" + i + SaveFileType;
			    jInfo.add("image", LocalFileurl);
			    // 将网页图片源代码内链地址替换成本地地址
			    mRemoteFileurl.appendReplacement(sb, LocalFileurl);
			    // 下载远程文件到本地
			    NetUtils.getHttpFile(RemoteFileurl, sPath, LocalFileurl);
			   }
			   result = mRemoteFileurl.find();
			  }
			  if( sb.length()==0 ){
				  return false;
			  }
			  // 如果全部替换本地完成
			  mRemoteFileurl.appendTail(sb);
			  try {
				String strPre = "<!Doctype html><html xmlns=http://www.w3.org/1999/xhtml><head><meta http-equiv=Content-Type content=\"text/html;charset=utf-8\"></head><body>";
				strPre += sb.toString();
				strPre += "</body></html>";
			    return FileUtils.writeFileUTF(strPre, sPath + "/" + sName);
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
		  }
		  else{
			  System.out.println("not find "+sUrl);
		  }
		  return false;
	  }	 
	 
	///////////////////////////////////////
	 
	 /**************************************************************************************
	 * html,js,css压缩
	 * @param html
	 * @return tinyHtml
	 */
	
	public static String compress(String html){
		try {
			return HtmlCompressor.compress(html);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void main(String[] args) {
	}
	
}
