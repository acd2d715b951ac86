<%@ page contentType="text/html; charset=UTF-8" import="org.jdom.Document,com.valbetor.tags.util.ResponseList,com.valbetor.tags.util.ValueGetter" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<p5:setResult><Package><Response><Data><custName>张三</custName>
  <Record type="new"><id>1</id><status>A</status></Record>
  <Record type="old"><id>2</id><status>C</status></Record>
</Data></Response></Package></p5:setResult>
<% ValueGetter getter = new ValueGetter(); %>
<html><head><title>ValueGetter and ResponseList</title></head><body>
<h1>ValueGetter and ResponseList</h1>
<p id="text">text=[<%= getter.get(request, "/Package/Response/Data/custName") %>]</p>
<p id="attribute">attribute=[<%= getter.get(request, "/Package/Response/Data/Record[2]/@type") %>]</p>
<p id="default">default=[<%= getter.get(request, "/Package/Response/Data/missing", "无") %>]</p>
<p id="records">records=<%= ResponseList.build((Document) request.getAttribute("xmlDoc")) %></p>
</body></html>
