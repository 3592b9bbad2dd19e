<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Move records</title></head><body>
<h1>Move <s:property value="objname"/> records</h1>
<%@ include file="/common/messages.jsp"%><p><s:property value="querymes"/></p><s:if test="mes != null"><p><s:property value="mes"/></p></s:if>
<form action="moveData.action" method="post"><input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="objtype" value="<s:property value="objtype"/>"/>
<input type="hidden" name="owner" value="<s:property value="owner"/>"/><input type="hidden" name="newowner" value="<s:property value="newowner"/>"/><input type="hidden" name="label" value="<s:property value="objname"/>"/>
<table border="1"><tr><th>Id</th><th>Name</th><th>Owner</th><th>Created by</th></tr>
<s:iterator value="datalist"><tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td><s:property value="owneridccname"/></td><td><s:property value="createbyidccname"/></td></tr></s:iterator>
</table>
<p>Records to move (ids, comma-separated, at most 100): <input type="text" name="movedataid" size="80" value="<s:iterator value="datalist" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/></p>
<s:if test="objid == 'account'"><p>Also move related:
<s:iterator value="relatedlist"><s:property value="id"/>=<s:property value="label"/> </s:iterator>
task1=open tasks task2=closed tasks<br/>ids, comma-separated: <input type="text" name="relatedids"/></p></s:if>
<input type="submit" value="Move to new owner"/></form>
<p><a href="dataMovePage.action?objid=<s:property value="objid"/>&amp;objtype=<s:property value="objtype"/>">New search</a></p>
</body></html>
