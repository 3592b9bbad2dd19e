<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New area</title></head><body>
<h1>New area</h1>
<%@ include file="/common/messages.jsp"%>
<form action="area.action" method="post">
<%@ include file="area_form.jspf"%>
<button type="submit" name="m" value="save">Save</button> <button type="submit" name="m" value="saveandnew">Save &amp; new</button>
</form>
</body></html>
