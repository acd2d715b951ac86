<%@ page contentType="text/html; charset=UTF-8" import="java.util.Arrays" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<% request.setAttribute("region", "north"); %>
<html><head><title>Select tags</title></head><body>
<h1>select and selres</h1>
<p>Try <a href="select.jsp?level=2&amp;fav=1&amp;fav=3">select.jsp?level=2&amp;fav=1&amp;fav=3</a>.</p>
<div id="lists"><p5:select name="level" optionLabels="<%= Arrays.asList(new String[] {\"一级\", \"二级\", \"三级\"}) %>"
  optionValues="<%= Arrays.asList(new String[] {\"1\", \"2\", \"3\"}) %>" dsp="SP" dspName="级别"/></div>
<div id="dictionary"><p5:select name="status" type="CODE" key="STATUS" nullOption="--请选择--" excludes="D" default="C"/></div>
<div id="backend"><p5:select name="branch" sysName="demo" oprID="branchActor" actions="queryBranches"
  nameField="code" valueField="name" params="region=${region}"/></div>
<div id="multiple"><p5:select name="fav" type="CODE" key="FRUIT" multiple="true" includeTitle="false"/></div>
<div id="selectOne"><p5:select name="currency" type="CODE" key="CURRENCY" selectOne="true" dspValue="true"/></div>
<div id="title1"><p5:select name="f1" type="CODE" key="FRUIT"/></div>
<div id="title2"><p5:select name="f1" type="CODE" key="FRUIT"/></div>
<div id="selres"><p5:selres name="menu" type="MENU" key="demo" default="report"/></div>
</body></html>
