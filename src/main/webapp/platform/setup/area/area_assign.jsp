<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Assign users</title></head><body>
<h1>Assign users to <s:property value="areaname"/></h1>
<%@ include file="/common/messages.jsp"%>
<p>Assigned now: <s:property value="jsonString"/></p>
<p><a href="getUserListByAjax.action?id=<s:property value="id"/>&amp;start=0&amp;limit=50">Users (JSON)</a></p>
<form action="area.action" method="post"><input type="hidden" name="m" value="assignSave"/>
<input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
Users (userid:true to assign, userid:false to remove; comma-separated): <input type="text" name="checkedid" size="60"/>
<input type="submit" value="Save"/></form>
</body></html>
