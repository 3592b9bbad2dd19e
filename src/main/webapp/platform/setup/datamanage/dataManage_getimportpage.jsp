<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Import started</title></head><body>
<h1>Import started</h1>
<p>The file is being imported; you will get an e-mail when it is done.</p>
<p><a href="dataManage.action?m=getiefiles&amp;downtype=import">Import files</a> | <a href="dataManage.action">Data management</a></p>
</body></html>
