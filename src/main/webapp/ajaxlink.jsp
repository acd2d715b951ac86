<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<html><head><title>Ajax links</title></head><body>
<h1>ajaxLink</h1>
<div id="links"><p5:ajaxLink target="main"><a href="response.jsp">first</a> | <a class="next" href="response.jsp?PageNo=2">next</a></p5:ajaxLink></div>
<div id="paramLinks"><p5:ajaxLink><a href="response.jsp">first</a></p5:ajaxLink></div>
<div id="main"></div>
</body></html>
