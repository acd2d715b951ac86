<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,org.jdom.Document,org.jdom.Element" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<html><head><title>Response package tags</title></head><body>
<h1>setResult, value, with, xmlSelect, write, pager, showResponseMsg</h1>
<p id="before">before setResult: [<p5:showResponseMsg/>]</p>
<p5:setResult>
<Package>
  <Head><Result>0</Result></Head>
  <Response>
    <PageNo>1</PageNo><PageSize>2</PageSize><PageCount>2</PageCount><RecordCount>3</RecordCount>
    <HintMsg>保存成功</HintMsg>
    <ErrorMsg>余额不足</ErrorMsg>
    <HintMsg></HintMsg>
    <Data>
      <custName>张三 &amp; 李四</custName>
      <amount>1234.5</amount>
      <refund>-20</refund>
      <openDate>2024-03-05 08:30:00.000</openDate>
      <status>A</status>
      <Record type="new"><id>1</id><status>A</status><ACCT>6222001</ACCT></Record>
      <Record type="old"><id>2</id><status>C</status><ACCT>6222002</ACCT></Record>
    </Data>
  </Response>
</Package>
</p5:setResult>
<p id="value">custName=[<p5:value name="custName"/>] amount=[<p5:value name="amount" format="money"/>]
 openDate=[<p5:value name="openDate" format="date" pattern="yyyy年MM月dd日"/>]
 status=[<p5:value name="status" rs="status" prefix="ST_"/>] type=[<p5:value name="Record[2]/@type"/>] refund=[<p5:value name="refund" format="money"/>]</p>
<p id="with"><p5:with name="Record[2]">id=[<p5:value name="id"/>] status=[<p5:value name="status"/>]</p5:with></p>
<p id="xmlSelect"><p5:xmlSelect match="Record/status"><select name="st"><option value="A">有效</option><option value="C">注销</option><option value="D">冻结</option></select></p5:xmlSelect></p>
<div id="xmlSelectInForm"><p5:form><p5:xmlSelect match="status"><select name="status"><option value="A"><p5:value name="status"/></option><option value="C">注销</option></select></p5:xmlSelect></p5:form></div>
<p id="write">first id=[<p5:write name="id"/>] literal=[<p5:write name="id" value="literal"/>]
<%
  Element data = ((Document) request.getAttribute("xmlDoc")).getRootElement().getChild("Response").getChild("Data");
  for (Iterator it = data.getChildren("Record").iterator(); it.hasNext();) {
    request.setAttribute("record", it.next());
%> acct=[<p5:write name="acct"/>]<%
  }
  request.removeAttribute("record");
%></p>
<p id="pager"><p5:pager/></p>
<div id="msgs"><p5:showResponseMsg/></div>
</body></html>
