<%@ page contentType="text/html; charset=UTF-8" import="java.util.HashMap,java.util.Map" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<%!
  public static class Order {
    public String getOrderNo() { return "NO-7"; }
  }
%>
<%
  request.setAttribute("order", new Order());
  // the form bean: a map (or any JavaBean) whose properties fill the inputs that name them
  Map cust = new HashMap();
  cust.put("custName", "李四");
  cust.put("email", "lisi@example.com");
  cust.put("sex", "F");
  cust.put("hobby", new String[] { "read", "swim" });
  request.setAttribute("cust", cust);
  request.setAttribute("tokenValue", "t-42");
%>
<html><head><title>Input tags</title></head><body>
<h1>Input tags</h1>
<p>Try <a href="inputs.jsp?phone=111&amp;phone=222&amp;agree=Y">inputs.jsp?phone=111&amp;phone=222&amp;agree=Y</a>.</p>
<p5:setResult>
<Package><Response><Data>
  <custName>张三</custName>
  <remark>a &lt;b&gt; remark</remark>
  <openDate>2024-03-05 08:30:00</openDate>
  <birth>1990-01-02 00:00:00</birth>
  <Record><status>A</status></Record>
  <Record><status>C</status></Record>
</Data></Response></Package>
</p5:setResult>
<p5:form bean="cust" attributesText="action='inputs.jsp' method='get'">
<div id="order">
  package: <p5:text name="custName"/>
  bean: <p5:text name="email"/>
  parameter: <p5:text name="phone" index="2"/>
  default: <p5:text name="memo" default="none"/>
  today: <p5:text name="day" default="$today$"/>
</div>
<table><tr id="td"><p5:text name="city" dsp="TD" dspName="城市" default="北京"/></tr></table>
<div id="sp"><p5:text name="zip" dsp="SP" dspName="邮编" req="1" size="6"/></div>
<div id="textarea"><p5:textarea name="remark" cols="20" rows="3" dsp="SP" dspName="备注"/></div>
<div id="password"><p5:password name="pwd" default="secret"/></div>
<div id="hidden"><p5:hidden name="token" value="${tokenValue}"/></div>
<div id="checkbox">
  <p5:checkbox name="status" value="A"/><p5:checkbox name="status" value="D"/>
  <p5:checkbox name="hobby" value="swim"/><p5:checkbox name="hobby" value="golf"/>
  <p5:checkbox name="agree" value="Y"/>
</div>
<div id="radio"><p5:radio name="sex" value="M"/><p5:radio name="sex" value="F"/></div>
<div id="date"><p5:date name="openDate" dateFmt="yyyy/MM/dd"/></div>
<div id="datepicker"><p5:datepicker name="birth" pattern="%Y%m%d"/></div>
</p5:form>
<p5:form bean="order"><div id="orderBean"><p5:text name="orderNo"/></div></p5:form>
<div id="noMsgs">[<p5:showResponseMsg/>]</div>
</body></html>
