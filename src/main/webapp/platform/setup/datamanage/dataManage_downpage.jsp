<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Files</title></head><body>
<h1>Files</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>File</th><th>Created</th><th></th></tr>
<s:iterator value="filelist"><tr><td><s:property value="name"/></td><td><s:property value="createDate"/></td><td><a href="dataManage.action?m=downfile&amp;fid=<s:property value="id"/>">Download</a></td></tr></s:iterator>
</table>
<p><a href="dataManage.action">Data management</a></p>
</body></html>
