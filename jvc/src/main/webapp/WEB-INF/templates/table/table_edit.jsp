<%@ page contentType="text/html;charset=utf-8" import="jvc.util.*,jvc.util.db.Update,jvc.module.JObject"%>
<%-- edits a row of $table.name: the form's key.<column> and module.<column> fields go to Update.save --%>
<%
if ("POST".equals(request.getMethod())) {
	new Update("$table.name").save(RequestUtils.toMap(request));
	response.sendRedirect("${table.lname}_list.jsp");
	return;
}
JObject row = DBUtils.getJObject("select * from $table.name where #foreach($f in $fields)#if("$!f.key" == "true")$f.name=? and #end#end 1=1",
	new Object[] {#foreach($f in $fields)#if("$!f.key" == "true")RequestUtils.getString(request, "$f.name"), #end#end});
if (row == null) row = new JObject();
%>
<html><head><title>$!table.caption</title></head><body>
<form method="post">
#foreach($f in $fields)
#if("$!f.key" == "true")#set($prefix = "key")#else#set($prefix = "module")#end
$!f.caption <input name="${prefix}.$f.name" value="<%=StringUtils.nulltoBlank(row.get("$f.name"))%>"><br>
#end
<input type="submit" value="save">
</form>
</body></html>
