<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mail-merge folder</title></head><body>
<h1>Mail-merge folder</h1>
<%@ include file="/common/messages.jsp"%>
<form action="emailmerge.action" method="post"><input type="hidden" name="m" value="savefolder"/>
<s:if test="folder.id!=null"><input type="hidden" name="folder.id" value="<s:property value="folder.id"/>"/></s:if>
<table><tr><td>Name</td><td><input type="text" name="folder.name" value="<s:property value="folder.name"/>"/></td></tr>
<tr><td>Who sees it</td><td><input type="radio" name="folder.viewtype" value="0" checked="checked"/>everybody <input type="radio" name="folder.viewtype" value="2"/>the users and roles chosen:
<select name="folder.accessibleuserset" multiple="multiple"><s:iterator value="qxlist"><option value="${id}"><s:property value="name"/></option></s:iterator><s:iterator value="userlist"><option value="${id}"><s:property value="name"/></option></s:iterator></select></td></tr>
<tr><td>Move templates here (ids, comma separated)</td><td><s:iterator value="objlist"><s:property value="name"/>: ${id}<br/></s:iterator><input type="text" name="mergetemplates"/></td></tr></table>
<button type="submit">Save</button></form>
</body></html>
