<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Folder updated</title></head><body>
<h1>Folder updated</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="reportList.action">Reports</a> | <a href="queryReportFolderList.action">Folders</a></p>
</body></html>
