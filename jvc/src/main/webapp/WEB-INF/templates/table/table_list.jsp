<%@ page contentType="text/html;charset=utf-8" import="jvc.util.DBUtils,jvc.module.JList"%>
<%-- the rows of $table.name --%>
#set($cols = $fields)
#if($list_fields.size() > 0)#set($cols = $list_fields)#end
<html><head><title>$!table.caption</title></head><body>
<table border="1">
<tr>#foreach($f in $cols)<th>$!f.caption</th>#end<th></th></tr>
<% JList rs = DBUtils.getJList("select * from $table.name");
while (rs.next()) { %>
<tr>#foreach($f in $cols)<td><%=rs.getString("$f.name")%></td>#end<td><a href="${table.lname}_edit.jsp?#foreach($f in $fields)#if("$!f.key" == "true")$f.name=<%=rs.getString("$f.name")%>&#end#end">edit</a></td></tr>
<% } %>
</table>
<a href="${table.lname}_edit.jsp">new</a>
</body></html>
