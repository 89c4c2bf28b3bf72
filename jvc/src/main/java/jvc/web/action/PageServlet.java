package jvc.web.action;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jvc.util.db.MyDB;

import org.apache.commons.fileupload.FileItem;

/**
 * Hands a request for &lt;jvcpagename&gt;.page?cmd=... to PageAction: the request's parameters,
 * and the form fields of an upload that SafeFilter parsed (its items as "apacheupload"), are the
 * input; a name starting with "@", which would run as an expression, is left out. A view starting
 * with "/" is forwarded to; any other view answers the output as JSON ("var jvc_json=..." or,
 * with a parameter callback, callback(...)).
 */
public class PageServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ActionContent input = new ActionContent(), output = new ActionContent();
		input.setRequest(req);
		input.setResponse(resp);
		input.setServletContext(getServletContext());
		for (Enumeration<?> e = req.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (!name.startsWith("@")) input.setParamArray(name, req.getParameterValues(name), true);
		}
		List<?> items = (List<?>) req.getAttribute("jvc.upload.items");
		if (items != null) {
			input.setParam("apacheupload", items, true);
			for (Object o : items) {
				FileItem item = (FileItem) o;
				if (item.isFormField() && !item.getFieldName().startsWith("@")) input.setParam(item.getFieldName(), item.getString("UTF-8"), true);
			}
		}
		String path = req.getServletPath();
		input.setParam("jvcpagename", path.substring(1, path.length() - ".page".length()), true);
		MyDB mydb = new MyDB(false);
		String view;
		try {
			view = new PageAction().execute(input, output, mydb);
		} finally {
			mydb.close();
		}
		if (view.startsWith("/")) {
			req.getRequestDispatcher(view).forward(req, resp);
			return;
		}
		resp.setContentType("text/plain;charset=UTF-8");
		resp.getWriter().print(output.toJson("", input.getParam("callback")));
	}
}
