<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Change owner</title></head><body>
<h1>Change owner: <s:property value="filename"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveChangeOwner.action" method="post">
<input type="hidden" name="documentId" value="<s:property value="_id"/>"/>
<input type="hidden" name="authorId" value="<s:property value="authorId"/>"/>
<input type="hidden" name="filename" value="<s:property value="filename"/>"/>
New owner (user id) <input name="newOwn_lkid"/>
<label><input type="checkbox" name="sendMail" value="true"/> notify by e-mail</label>
<button type="submit">Save</button>
</form>
</body></html>
