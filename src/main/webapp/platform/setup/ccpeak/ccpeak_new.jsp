<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>CCPeak program</title></head><body>
<h1>CCPeak program <s:property value="trigger.name"/></h1>
<s:actionmessage escape="false"/><s:actionerror/>
<form action="ccpeak.action" method="post"><input type="hidden" name="trigger.id" value="<s:property value="trigger.id"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="trigger.name" value="<s:property value="trigger.name"/>"/></td></tr>
<tr><td>Remark</td><td><input type="text" name="trigger.remark" value="<s:property value="trigger.remark"/>"/></td></tr>
<tr><td>Code (body of execute(); result, userInfo) *</td><td><textarea name="trigger.source" rows="16" cols="90"><s:property value="trigger.source"/></textarea></td></tr>
</table>
<button type="submit" name="m" value="save">Save</button> <button type="submit" name="m" value="quickSave">Quick save</button>
</form>
<p><a href="ccpeak.action">CCPeak programs</a></p>
</body></html>
