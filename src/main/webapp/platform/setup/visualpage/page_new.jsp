<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Page</title></head><body>
<s:actionmessage escape="false"/><s:actionerror/>
<s:if test="vid != null">
<h1>Profiles that may open <s:property value="vpname"/></h1>
<table border="1"><tr><th>Not allowed</th><th>Allowed</th></tr>
<tr><td><s:iterator value="leftlist"><s:property value="id"/> <s:property value="name"/><br/></s:iterator></td><td><s:iterator value="rightlist"><s:property value="id"/> <s:property value="name"/><br/></s:iterator></td></tr></table>
<form action="page.action" method="post"><input type="hidden" name="m" value="saveAccessAuthority"/><input type="hidden" name="vid" value="<s:property value="vid"/>"/>
Allowed profile ids (comma-separated): <input type="text" name="pids" size="60" value="<s:iterator value="rightlist" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/>
<input type="submit" value="Save"/></form>
</s:if>
<s:elseif test="editpid != null">
<h1>Pages profile <s:property value="editpid"/> may open</h1>
<table border="1"><tr><th>Available</th><th>Enabled</th></tr>
<tr><td><s:iterator value="leftlist"><s:property value="id"/> <s:property value="label"/><br/></s:iterator></td><td><s:iterator value="rightlist"><s:property value="id"/> <s:property value="label"/><br/></s:iterator></td></tr></table>
<form action="page.action" method="post"><input type="hidden" name="m" value="savetenableVP"/><input type="hidden" name="editpid" value="<s:property value="editpid"/>"/>
Enabled page ids (comma-separated): <input type="text" name="vpageids" size="60" value="<s:iterator value="rightlist" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/>
<input type="submit" value="Save"/></form>
</s:elseif>
<s:else>
<h1>Page <s:property value="visualPage.label"/></h1>
<form action="page.action" method="post"><input type="hidden" name="visualPage.id" value="<s:property value="visualPage.id"/>"/>
<table>
<tr><td>Label *</td><td><input type="text" name="visualPage.label" value="<s:property value="visualPage.label"/>"/></td></tr>
<tr><td>Name *</td><td><input type="text" name="visualPage.name" value="<s:property value="visualPage.name"/>"/></td></tr>
<tr><td>Markup (first line &lt;cc:page ... /&gt;) *</td><td><textarea name="visualPage.pageSource" rows="20" cols="100"><s:property value="visualPage.pageSource"/></textarea></td></tr>
</table>
<button type="submit" name="m" value="save">Save</button> <button type="submit" name="m" value="quickSave">Quick save</button>
</form>
</s:else>
<p><a href="page.action">Pages</a></p>
</body></html>
