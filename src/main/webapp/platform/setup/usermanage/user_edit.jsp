<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit user</title></head><body>
<h1>Edit user <s:property value="user.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="user.action" method="post">
<input type="hidden" name="user.id" value="<s:property value="user.id"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<%@ include file="user_form.jspf"%>
<input type="hidden" name="fieldReltaion" value="<s:property value="fieldReltaion"/>"/>
<button type="submit" name="m" value="editandsave">Save</button>
<button type="submit" name="m" value="editandnew">Save &amp; new</button>
</form>
<p><a href="user.action?m=view&amp;objid=<s:property value="user.id"/>">Cancel</a></p>
</body></html>
