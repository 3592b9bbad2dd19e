<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mass delete</title></head><body>
<h1>Mass delete <s:property value="objname"/> records</h1>
<%@ include file="/common/messages.jsp"%>
<p>Today: <s:property value="today"/></p>
<form action="dataDelList.action" method="get"><input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="objtype" value="<s:property value="objtype"/>"/>
Records from <input type="text" name="start" value="0"/>, page size <input type="text" name="limit" value="50"/> <input type="submit" value="List (JSON)"/></form>
<form action="dataDel.action" method="post"><input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="objtype" value="<s:property value="objtype"/>"/>
<p>Record ids to delete (comma-separated): <input type="text" name="deldataid" size="80"/> <input type="submit" value="Delete permanently"/></p></form>
<form action="dataDelRecycle.action" method="post">
<p>Record ids to move to the recycle bin (comma-separated): <input type="text" name="deldataid" size="80"/> <input type="submit" value="Delete to recycle bin"/></p></form>
</body></html>
