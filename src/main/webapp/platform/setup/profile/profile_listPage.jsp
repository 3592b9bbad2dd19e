<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Profiles</title></head><body>
<h1>Profiles</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="profile.action?m=listAll">Profiles (JSON: name, custom, actions)</a>
| <a href="profile.action?m=copyProfile">New profile</a></p>
</body></html>
