<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>E-mail template</title></head><body>
<p>Choose an e-mail template first.</p>
<p><a href="user.action?m=choseemail&amp;checkedid=<s:property value="checkedid"/>">Templates</a></p>
</body></html>
