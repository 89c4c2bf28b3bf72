/*
 * Renders pagination HTML for a DBPage held as the component value. getForm opens a POST form to
 * the page URL that carries the current query parameters and a hidden current-page field. The page
 * renderers then emit status text and JavaScript links that set that field and submit the form, so
 * getForm output must come before them. toStyle and toString() join these pieces and close the
 * form unless EndForm is false. toString(String) and toHtml build plain query-string links and
 * need no form.
 */
package jvc.web.component;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jvc.util.LanguageUtils;
import jvc.util.db.page.DBPage;

/**
 * 用于显示分页数据
 * 需要传入DBPage类对象
 */
public class Page extends Component {
	/**
	 * Width of the numbered-link window in the google styles; when above zero, toString() picks
	 * the google style instead of the default one.
	 */
	private int showPageCount = 0;
	/**
	 * When false, the composed outputs leave the form open so the caller can add fields and close
	 * it.
	 */
	private boolean EndForm =true;
	private boolean ShowRecordsPerPage=true;
	private boolean ShowFirstEndPage=true;
	/**
	 * When not empty, replaces the page/record status text in the two google styles; the default
	 * style and the link-based outputs ignore it.
	 */
	private String CustomString="";
	/**
	 * Written by getForm just before it calls getParams, which compares against it to skip this
	 * result's curpage and recordsperpage parameters.
	 */
	private String ResultName="";
	public Page() {
	}

	public Page(Object obj) {
		this.setValue(obj);
	}

	public Page(Object obj, int showPageCount) {
		this.setValue(obj);
		this.showPageCount = showPageCount;
	}

	public Page(Object obj, int showPageCount,boolean EndForm) {
		this.setValue(obj);
		this.showPageCount = showPageCount;
		this.EndForm=EndForm;
	}

	/**
	 * @return 自定义出现在分页前面的字符串
	 */
	public String getCustomString() {
		return CustomString;
	}

	/**
	 * @param customString 自定义出现在分页前面的字符串
	 */
	public void setCustomString(String customString) {
		CustomString = customString;
	}

	/**
	 * Turns request parameters into hidden inputs so that a page switch resubmits the same query.
	 * Only names with a dot after the first character are used, and values are looked up under the
	 * lower-cased name, one input per array element. This result's curpage and recordsperpage are
	 * skipped because getForm and the page renderers write their own fields for them, and
	 * duplicates would post both values.
	 */
	private String getParams(Map map, List paramNames) {
		StringBuffer sb = new StringBuffer("");
		if (map != null && paramNames != null) {
			for (Iterator it = paramNames.iterator(); it.hasNext();) {
				String paramName = String.valueOf(it.next());
				if (paramName.indexOf(".") > 0) {
					Object[] objs = (Object[]) map.get(paramName.toLowerCase());
					for (int i = 0; i < objs.length; i++) {
						if (paramName
								.equals(ResultName + ".curpage") || paramName.equals(ResultName + ".recordsperpage"))
							continue;
						// 转义参数值，防止注入HTML
						String value = String.valueOf(objs[i]).replace("&", "&amp;").replace("\"", "&quot;")
								.replace("<", "&lt;").replace(">", "&gt;");
						String name = paramName.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;")
								.replace("<", "&lt;").replace(">", "&gt;");
						sb.append("<input name='" + name + "' type='hidden' value=\"" + value + "\">");
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Opens a form named "frm" plus the result name, so several pagers on one page each target
	 * their own form. There is no check for a missing value here; toStyle and toString() check
	 * before calling.
	 */
	public String getForm() {
		DBPage dbpage = (DBPage) this.getValue();
		ResultName=dbpage.getResultName();
		String frmName = "frm" + dbpage.getResultName();
		StringBuffer sb = new StringBuffer(
				"<form style=\"margin:0;padding:0em;\" name='" + frmName + "' action='" + dbpage.getPageUrl() + "' method='post'>");
		String pageName = dbpage.getResultName() + ".curpage";
		sb.append(this.getParams(dbpage.getParamMap(), dbpage.getParamNames()));
		// This field is what every JavaScript page link overwrites before it submits the form.
		sb.append("<input type=hidden name=\"" + pageName + "\" value=\"" + dbpage.getCurPage() + "\">");
		return sb.toString();
	}

	/**
	 * Plain style with status text and previous/next links. Records-per-page is kept as a hidden
	 * field so the page size survives the resubmit.
	 */
	public String getDefaultPage() {
		DBPage dbpage = (DBPage) this.getValue();
		if (dbpage == null)
			return "";
		String frmName = "frm" + dbpage.getResultName();
		String pageName = dbpage.getResultName() + ".curpage";
		StringBuffer sb = new StringBuffer("");
		sb.append("<input type=hidden name=\"" + dbpage.getResultName() + ".recordsperpage" + "\" value=\"" + dbpage.getRecordsPerPage() + "\">");
		sb.append(LanguageUtils.get("page", "CurrentPage", "页次") + ":<b>" + dbpage.getCurPage() + "</b>/<b>" + dbpage.getTotalPageCount() + "</b> " + (ShowRecordsPerPage?LanguageUtils.get("page", "Records_Per_Page", "记录/页") + ":<b>" + dbpage.getRecordsPerPage() + "</b>":"") + " " + LanguageUtils.get("page", "Records", "记录数") + ":<b>" + dbpage.getRecordsCount() + "</b>");
		if (dbpage.hasPreviousPage()) {
			// Sets the current-page field to curPage-1 and submits the form written by getForm;
			// from page 4 it posts resultName.curpage=3.
			sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(dbpage.getCurPage() - 1) + "';document.forms['" + frmName + "'].submit();\">" + LanguageUtils.get("page", "PreviewPage", "上一页") + "</a> ");
		}
		if (dbpage.hasNextPage()) {
			sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(dbpage.getCurPage() + 1) + "';document.forms['" + frmName + "'].submit();\">" + LanguageUtils.get("page", "NextPage", "下一页") + "</a> ");
		}
		return sb.toString();
	}

	public DBPage value() {
		return (DBPage) this.getValue();
	}
    /**
     * 简化分页
     */
	public String getSimpleGooglePage() {
		// Numbered-window style with arrow symbols instead of words and a fixed records-per-page
		// figure; empty when the page size is zero or less.
		DBPage dbpage = (DBPage) this.getValue();
		if (dbpage == null)
			return "";
		if (dbpage.getRecordsPerPage() <= 0)
			return "";
		String frmName = "frm" + dbpage.getResultName();
		String pageName = dbpage.getResultName() + ".curpage";
		StringBuffer sb = new StringBuffer("");
		if (CustomString.equals(""))
			sb.append(LanguageUtils.get("page", "CurrentPage", "页次") + ":<b>" + dbpage.getCurPage() + "</b>/<b>" + dbpage.getTotalPageCount() + "</b> " + (ShowRecordsPerPage?LanguageUtils.get("page", "Records_Per_Page", "记录/页") + ":<b>" + dbpage.getRecordsPerPage() + "</b>":"") + " " + LanguageUtils.get("page", "Records", "记录数") + ":<b>" + dbpage.getRecordsCount() + "</b>&nbsp;&nbsp;");
		else
			sb.append(CustomString);
		dbpage.getCurPage();
		// Links run from curPage-showPageCount (at least 1) up to the page before the current one,
		// then the current number as plain text, then up to showPageCount-1 later pages, stopping
		// at the total. Example: curPage 5, showPageCount 3, total 6 gives links 2 3 4, the text 5
		// and link 6. With curPage 1 the start is clamped from -2 to 1, so no earlier links
		// appear.
		long beginPage = dbpage.getCurPage() - showPageCount;
		if(beginPage<1)beginPage=1;
		if (dbpage.hasPreviousPage()) {
			if(this.ShowFirstEndPage)
				sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='1';document.forms['" + frmName + "'].submit();\"><<</a> ");
			sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(dbpage.getCurPage() - 1) + "';document.forms['" + frmName + "'].submit();\"><</a> ");
		}
		for (long i = beginPage; i < dbpage.getCurPage(); i++) {
			sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(i) + "';document.forms['" + frmName + "'].submit();\">" + i + "</a> ");
		}
		// With a single page, the current number and the following links are left out.
		if (dbpage.getTotalPageCount() > 1) {
			sb.append(dbpage.getCurPage());
			for (long i = dbpage.getCurPage() + 1; i < dbpage.getCurPage() + showPageCount; i++) {
				if (i > dbpage.getTotalPageCount())
					break;
				sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(i) + "';document.forms['" + frmName + "'].submit();\">" + i + "</a> ");
			}
		}
		if (dbpage.hasNextPage()) {
			sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(dbpage.getCurPage() + 1) + "';document.forms['" + frmName + "'].submit();\">></a> ");
			if(this.ShowFirstEndPage)
				sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + dbpage.getTotalPageCount() + "';document.forms['" + frmName + "'].submit();\">>></a> ");
		}
		return sb.toString();
	}
    /**
     * 分页
     */
	public String getGooglePage() {
		// Same window as getSimpleGooglePage, but with localized word links and an editable
		// records-per-page box whose Go button submits the form with the new page size.
		DBPage dbpage = (DBPage) this.getValue();
		if (dbpage == null)
			return "";
		if (dbpage.getRecordsPerPage() <= 0)
			return "";
		String frmName = "frm" + dbpage.getResultName();
		String pageName = dbpage.getResultName() + ".curpage";
		StringBuffer sb = new StringBuffer("");
		// In this style, this text box is the only records-per-page field, and it is written only
		// when ShowRecordsPerPage is true.
		String per="<input type=text size=2 name=\"" + dbpage.getResultName() + ".recordsperpage" + "\" value=\"" + dbpage.getRecordsPerPage() + "\">";
		per+="<input type='submit' value='Go'>";
		if (CustomString.equals(""))
			sb.append(LanguageUtils.get("page", "CurrentPage", "页次") + ":<b>" + dbpage.getCurPage() + "</b>/<b>" + dbpage.getTotalPageCount() + "</b> " + (ShowRecordsPerPage?LanguageUtils.get("page", "Records_Per_Page", "记录/页") + ":<b>" + per + "</b>":"") + " " + LanguageUtils.get("page", "Records", "记录数") + ":<b>" + dbpage.getRecordsCount() + "</b>&nbsp;&nbsp;");
		else
			sb.append(CustomString);
		dbpage.getCurPage();
		long beginPage = dbpage.getCurPage() - showPageCount;
		if(beginPage<1)beginPage=1;
		if (dbpage.hasPreviousPage()) {
			if(this.ShowFirstEndPage)
				sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='1';document.forms['" + frmName + "'].submit();\">" + LanguageUtils.get("page", "FirstPage", "首页") + "</a> ");
			sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(dbpage.getCurPage() - 1) + "';document.forms['" + frmName + "'].submit();\">" + LanguageUtils.get("page", "PreviewPage", "上一页") + "</a> ");
		}
		for (long i = beginPage; i < dbpage.getCurPage(); i++) {
			sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(i) + "';document.forms['" + frmName + "'].submit();\">" + i + "</a> ");
		}
		if (dbpage.getTotalPageCount() > 1) {
			sb.append(dbpage.getCurPage());
			for (long i = dbpage.getCurPage() + 1; i < dbpage.getCurPage() + showPageCount; i++) {
				if (i > dbpage.getTotalPageCount())
					break;
				sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(i) + "';document.forms['" + frmName + "'].submit();\">" + i + "</a> ");
			}
		}
		if (dbpage.hasNextPage()) {
			sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + String.valueOf(dbpage.getCurPage() + 1) + "';document.forms['" + frmName + "'].submit();\">" + LanguageUtils.get("page", "NextPage", "下一页") + "</a> ");
			if(this.ShowFirstEndPage)
				sb.append(" <a href=\"javascript:document.all['" + pageName + "'].value='" + dbpage.getTotalPageCount() + "';document.forms['" + frmName + "'].submit();\">" + LanguageUtils.get("page", "LastPage", "尾页") + "</a> ");
		}
		return sb.toString();
	}
	/**
	 * 指定分页类型
	 * @param style default google simplegoogle
	 */
	public String toStyle(String style){
		// An unknown style name gives an empty string, as does a missing value; style itself must
		// not be null.
		if(this.getValue()==null) return "";
		if(style.equals("default")){
			return this.getForm()+this.getDefaultPage()+(this.EndForm?"</form>":"");			
		}else if(style.equals("google")){
			return this.getForm()+this.getGooglePage()+(this.EndForm?"</form>":"");
		}else if(style.equals("simplegoogle")){
			return this.getForm()+this.getSimpleGooglePage()+(this.EndForm?"</form>":"");
		}else{
			return "";
		}
	}
	public String toString(){
		if(this.getValue()==null) return "";
		// Uses the google style when showPageCount is above zero, otherwise the default style.
		return (this.showPageCount>0?this.getForm()+this.getGooglePage()+(this.EndForm?"</form>":""):this.getForm()+this.getDefaultPage()+(this.EndForm?"</form>":""));
	}
	/**
	 * Builds GET links with no form by appending "&" + resultName + ".curpage=" to link, so link
	 * should already hold a query string. Other parameters reach the next page only if they are
	 * already in link.
	 */
	public String toString(String link){
		DBPage dbpage = (DBPage) this.getValue();
		if(dbpage==null)return "";
		String re="";
		re+=LanguageUtils.get("page", "CurrentPage", "页次") + ":<b>" + dbpage.getCurPage() + "</b>/<b>" + dbpage.getTotalPageCount() + "</b> " + (ShowRecordsPerPage?LanguageUtils.get("page", "Records_Per_Page", "记录/页") + ":<b>" + dbpage.getRecordsPerPage() + "</b>":"")  + " " + LanguageUtils.get("page", "Records", "记录数") + ":<b>" + dbpage.getRecordsCount() + "</b>";
		if (dbpage.hasPreviousPage())
			re+=(" <a href=\"" + link + "&"+dbpage.getResultName()+".curpage=" +(dbpage.getCurPage() - 1) + "\">" + LanguageUtils.get("page", "PreviewPage", "上一页") + "</a> "); 
		if (dbpage.hasNextPage())
			re+=(" <a href=\"" + link + "&"+dbpage.getResultName()+".curpage=" + (dbpage.getCurPage() +1) + "\">" + LanguageUtils.get("page", "NextPage", "下一页") + "</a> ");
		return re;
	}
	/**
	 * Same as toString(String), except that the page parameter is the bare name curpage with no
	 * result-name prefix.
	 */
	public String toHtml(String link){
		DBPage dbpage = (DBPage) this.getValue();
		if(dbpage==null)return "";
		String re="";
		re+=LanguageUtils.get("page", "CurrentPage", "页次") + ":<b>" + dbpage.getCurPage() + "</b>/<b>" + dbpage.getTotalPageCount() + "</b> " + (ShowRecordsPerPage?LanguageUtils.get("page", "Records_Per_Page", "记录/页") + ":<b>" + dbpage.getRecordsPerPage() + "</b>":"")  + " " + LanguageUtils.get("page", "Records", "记录数") + ":<b>" + dbpage.getRecordsCount() + "</b>";
		if (dbpage.hasPreviousPage())
			re+=(" <a href=\"" + link + "&"+"curpage=" +(dbpage.getCurPage() - 1) + "\">" + LanguageUtils.get("page", "PreviewPage", "上一页") + "</a> "); 
		if (dbpage.hasNextPage())
			re+=(" <a href=\"" + link + "&"+"curpage=" + (dbpage.getCurPage() +1) + "\">" + LanguageUtils.get("page", "NextPage", "下一页") + "</a> ");
		return re;
	}
	/**
	 * Shows or hides the first-page and last-page links in the google styles; the default style
	 * never has them.
	 */
	public void setShowFirstEndPage(boolean showFirstEndPage) {
		ShowFirstEndPage = showFirstEndPage;
	}
	public boolean isShowFirstEndPage() {
		return ShowFirstEndPage;
	}

	/**
	 * Controls the records-per-page part of the status text; in the default style the hidden
	 * page-size field is written either way.
	 */
	public void setShowRecordsPerPage(boolean showRecordsPerPage) {
		ShowRecordsPerPage = showRecordsPerPage;
	}
}
