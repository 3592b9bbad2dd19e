<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New</title></head><body>
<h1>Create</h1>
<p><a href="task.action?m=toadd&amp;obj.isTask=1">New task</a> | <a href="task.action?m=toadd&amp;obj.isTask=0">New event</a></p>
</body></html>
