<html><head><title>Template</title></head><body>
<h1>TemplateServlet</h1>
<p id="template">template=<%= request.getAttribute("template") %></p>
<p>Another template page: <a href="orders/list.tpl?tmpl=/print.jsp">orders/list.tpl?tmpl=/print.jsp</a>.</p>
</body></html>
