<%@ page contentType="text/html; charset=UTF-8" import="com.valbetor.jraf.security.UserAuthenticator" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<% session.setAttribute("jraf_auth", UserAuthenticator.currentAuthenticator()); // as the sign-in does %>
<html><head><title>Button</title></head><body>
<h1>button</h1>
<p id="save"><p5:button value="保存" sys="demo" opr="orderActor" act="save" onclick="save()"/></p>
<p id="delete"><p5:button value="删除" sys="demo" opr="orderActor" act="delete" type="submit"/></p>
<p id="other"><p5:button value="保存" userid="1002" sys="demo" opr="orderActor" act="save" alt="李四"/></p>
</body></html>
