/*
 * Screens each request before the rest of the chain runs. It wraps the request and answers "not
 * safe param" when any parameter value looks like SQL or script injection. For multipart posts it
 * then parses the upload and answers "not safe upload" when a file name ends in a JSP extension.
 * Parameters are checked before the upload is parsed, and the parsed items are kept as request
 * attribute jvc.upload.items for later handlers. main runs the script and keyword matching over a
 * fixed string.
 */
package jvc.web.filter;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jvc.util.AppUtils;
import jvc.util.FileUtils;
import jvc.util.LogUtils;
import jvc.util.RequestUtils;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SafeFilter implements Filter {

    public void init(FilterConfig filterConfig) {
    }

    /**
     * 检测不安全的上传文件类型 不允许上传jsp文件
     * 
     * @param request
     * @return
     */
    private boolean checkUnSafeUpload(ServletRequest request) {
        String strContentType = request.getContentType();
        // A missing or non-multipart content type has no files to inspect, so the request passes.
        if (strContentType == null || !strContentType.startsWith("multipart/form-data")) {
            return true;
        }
        // 如果上传文件 解析 文件类型
        DiskFileItemFactory factory = new DiskFileItemFactory();
        // Parts up to 1 MB stay in memory, and larger ones go to the temp folder set below.
        factory.setSizeThreshold(1024 * 1024 * 1);
        String uploadDir = AppUtils.AppPath + "/uploadtemp/";
        File fUploadDir = new File(uploadDir);
        if (!fUploadDir.exists()) {
            // mkdir makes only the last level, so AppUtils.AppPath must already exist.
            fUploadDir.mkdir();
        }
        factory.setRepository(fUploadDir);

        ServletFileUpload upload = new ServletFileUpload(factory);
        HttpServletRequest req = (HttpServletRequest) request;

        try {
            List<?> items = upload.parseRequest(req);
            request.setAttribute("jvc.upload.items", items);
            Iterator<?> iter = items.iterator();
            while (iter.hasNext()) {
                FileItem item = (FileItem) iter.next();
                if (!item.isFormField()) {
                    String fileName = item.getName();
                    // Lower-cases, trims and strips trailing dots and spaces, so "Shell.JSP . "
                    // becomes "shell.jsp" and is still caught.
                    String lowerName = fileName.toLowerCase().trim().replaceAll("[.\\s]+$", "");
                    // endsWith("jsp") matches any name ending in those letters, with or without a
                    // dot before them, such as "ajsp".
                    if (lowerName.endsWith("jsp") || lowerName.endsWith("jspx") || lowerName.endsWith("jspf")) {
                        LogUtils.fatal(RequestUtils.getIp(req) + " upload file " + fileName);
                        LogUtils.fatal("uri:" + ((HttpServletRequest) request).getRequestURI());
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A body that fails to parse rejects the request.
            return false;
        }
        return true;
    }

    /**
     * 参数值中出现三个以上 SQL 关键字时视为注入
     * 
     * @param text
     * @return
     */
    private boolean checkSqlInject(String text) {
        boolean result = false;
        if (text == null) {
            return result;
        }
        // Every keyword is lower case, so lower-casing the text makes the match case-insensitive.
        String lower = text.toLowerCase();
        String inj_stra[] = new String[] { "show ", "union ", "union(", "alter ", "drop ", "='",
            "and(", "exec ", "insert ", "select", "sleep", " table ", "list ", "delete ",
            "update ", "count(", " * ", " chr(", " mid(", " master", "truncate ", " char",
            "declare ", "or ", "or(", "into ", "having ", "databases", "tables", "dump", "use",
            "where", "table_name", "information_schema" };
        int count = 0;
        for (int i = 0; i < inj_stra.length; i++) {
            // A keyword's letters at either end must not run on into a word, e.g. "use" does not
            // count inside "user", nor "or " inside "for ".
            String word = Pattern.quote(inj_stra[i]);
            // Ends that are a space, quote or parenthesis get no lookaround, so keywords such as
            // "='" or " * " match as plain substrings.
            if (Character.isLetter(inj_stra[i].charAt(0))) word = "(?<!\\w)" + word;
            if (Character.isLetter(inj_stra[i].charAt(inj_stra[i].length() - 1))) word += "(?!\\w)";
            if (Pattern.compile(word).matcher(lower).find()) {
                count++;
            }
            // Each keyword counts once however often it appears, and the loop stops at the third
            // distinct hit. For example, "select a where b union c" hits "union ", "select" and
            // "where", so the method returns true.
            if (count > 2) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 参数名 d 不做检查
     * 
     * @param request
     * @return
     */
    private boolean checkParamInject(ServletRequest request) {
        // result stays false, so returning it on the first bad value rejects the request. true
        // comes only after every value of every other parameter passes both checks.
        boolean result = false;
        Enumeration<?> e = request.getParameterNames();
        while (e.hasMoreElements()) {
            String parameterName = (String) e.nextElement();
            if (parameterName.equals("d")) {
                continue;
            }
            String[] values = request.getParameterValues(parameterName);
            for (int i = 0; i < values.length; i++) {
                if (checkSqlInject(values[i])) {
                    LogUtils.fatal(RequestUtils.getIp(request) + " not safe param  "
                        + parameterName + "=" + values[i]);
                    LogUtils.fatal("uri:" + ((HttpServletRequest) request).getRequestURI());
                    return result;
                }
                if (checkScriptInject(values[i])) {
                    LogUtils.fatal(RequestUtils.getIp(request) + " not safe param  "
                        + parameterName + "=" + values[i]);
                    LogUtils.fatal("uri:" + ((HttpServletRequest) request).getRequestURI());
                    return result;
                }
            }

        }
        return true;
    }

    /**
     * Returns true when the lower-cased text contains any of the four markers anywhere, so
     * "x<SCRIPT>" matches "<script". One hit is enough here.
     */
    private boolean checkScriptInject(String text) {
        boolean result = true;

        String[] words = new String[] { "<script", "/etc/", "<iframe", "/passwd" };
        for (int i = 0; i < words.length; i++) {
            if (text.toLowerCase().indexOf(words[i]) != -1) {
                return result;
            }
        }
        result = false;
        return result;
    }

    public void doFilter(ServletRequest req, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {

        @SuppressWarnings("unused")
        String dummy = req.getParameter("abc");
        // Both checks and the rest of the chain see this wrapper rather than the raw request.
        MyRequestWrapper request = new MyRequestWrapper((HttpServletRequest) req);
        boolean result = checkParamInject(request);
        if (!result) {
            // A rejected request gets this plain text, and the chain is never called.
            response.getWriter().print("not safe param");
            return;
        }

        // Reached only when every parameter value passed.
        result = checkUnSafeUpload(request);
        if (!result) {
            response.getWriter().print("not safe upload");
            return;
        }

        chain.doFilter(request, response);
    }

    public void destroy() {

    }

    /**
     * Applies both lists to a fixed string with plain substring matching and logs each hit. Unlike
     * checkSqlInject, it has no word-boundary rule and stops after a second keyword.
     */
    public static void main(String[] args) {

        String str = "show union";
        FileUtils.readFileText("/Users/user/Downloads/1.txt").toLowerCase();
        String[] words = new String[] { "<script", "/etc/", "<iframe", "/passwd" };
        int i;
        for (i = 0; i < words.length; i++) {
            if (str.toLowerCase().indexOf(words[i]) != -1) {
                LogUtils.info("not safe param:" + words[i]);
                break;
            }
        }

        String inj_stra[] = new String[] { "show ", "union ", "union(", "alter ", "drop ", "='",
            "and(", "exec ", "insert ", "select ", "sleep", " table ", "list ", "delete ",
            "update ", "count(", " * ", " chr(", " mid(", " master", "truncate ", " char",
            "declare ", "or ", "or(", "into ", "having ", "databases", " tables", "dump", "use",
            "where", "table_name", "information_schema" };
        int count = 0;
        for (i = 0; i < inj_stra.length; i++) {
            if (str.indexOf(inj_stra[i]) != -1) {
                LogUtils.info("not safe param:" + inj_stra[i]);
                count++;
            }
            if (count > 1) {
                break;
            }
        }
    }
}
