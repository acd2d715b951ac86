<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<html><head><title>Messages</title></head><body>
<h1>message</h1>
<p>In <a href="message.jsp?lang=zh_CN">zh_CN</a> or <a href="message.jsp?lang=en">en</a>.</p>
<p id="welcome"><p5:message code="welcome" default="Hello"/></p>
<p id="withDefault"><p5:message code="farewell" default="再见"/></p>
<p id="codeOnly"><p5:message code="farewell"/></p>
</body></html>
