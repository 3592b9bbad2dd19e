<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit area</title></head><body>
<h1>Edit area <s:property value="area.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="area.action" method="post">
<input type="hidden" name="area.id" value="<s:property value="area.id"/>"/>
<input type="hidden" name="area.areaId" value="<s:property value="area.areaId"/>"/>
<%@ include file="area_form.jspf"%>
<button type="submit" name="m" value="save">Save</button>
</form>
</body></html>
