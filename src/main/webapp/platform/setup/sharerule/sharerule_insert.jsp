<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New sharing rule</title></head><body>
<h1>New sharing rule for <s:property value="objname"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="sharerule.action" method="post"><input type="hidden" name="m" value="insert"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<input type="hidden" name="condition" value="group"/>
<p>Records owned by: group type <select name="groupa.type"><option value="1">role</option><option value="2">role and subordinates</option><option value="area">area</option><option value="areaAndSub">area and sub-areas</option></select>
role/area id <input type="text" name="groupa.relatedId"/></p>
<p>Shared with: group type <select name="groupb.type"><option value="1">role</option><option value="2">role and subordinates</option><option value="area">area</option><option value="areaAndSub">area and sub-areas</option></select>
role/area id <input type="text" name="groupb.relatedId"/></p>
<p>Access level <select name="accesslevel"><option value="1">read only</option><option value="2">read/write</option></select></p>
<input type="submit" value="Save"/></form>
</body></html>
