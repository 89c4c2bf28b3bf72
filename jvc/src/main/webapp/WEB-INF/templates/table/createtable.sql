## the tables of a project, one statement a line (MyDB.excuteFile runs a file line by line)
#foreach($t in $tables)
#set($keys = "")
#foreach($f in $t.fields)#if("$!f.key" == "true")#set($keys = "$keys,$f.name")#end#end
CREATE TABLE IF NOT EXISTS $t.name (#foreach($f in $t.fields)#if($velocityCount > 1), #end$f.name $f.type#end#if($keys != ""), PRIMARY KEY (${keys.substring(1)})#end);
#end
