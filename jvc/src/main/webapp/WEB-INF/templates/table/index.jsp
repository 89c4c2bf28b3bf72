<%@ page contentType="text/html;charset=utf-8"%>
<%-- the tables of $project --%>
<html><head><title>$project</title></head><body>
<ul>
#foreach($t in $tables)
<li><a href="${t.name.toLowerCase()}_list.jsp">$!t.caption</a></li>
#end
</ul>
</body></html>
