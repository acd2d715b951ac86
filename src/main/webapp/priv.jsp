<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<% String ns = request.getParameter("ns"); %>
<html><head><title>Page privileges</title></head><body>
<h1>privNamespace and privHide</h1>
<p>Privileges of <a href="priv.jsp?ns=custPage">priv.jsp?ns=custPage</a>; none without ns.</p>
<% if (ns != null) { %><p5:privNamespace namespace="<%= ns %>"/><% } %>
<p5:setResult><Package><Response><Data><name1>甲</name1><name2>乙</name2><name3>丙</name3><name4>丁</name4><name5>戊</name5>
  <sex2>F</sex2><sex3>F</sex3><sex4>F</sex4><st1>D</st1><st2>D</st2><st3>D</st3><st4>D</st4></Data></Response></Package></p5:setResult>
<div id="text1"><p5:text name="name1"/></div>
<div id="text2"><p5:text name="name2"/></div>
<div id="text3"><p5:text name="name3"/></div>
<div id="text4"><p5:text name="name4"/></div>
<div id="text5"><p5:text name="name5"/></div>
<div id="select1"><p5:select name="sex1" type="CODE" key="SEX" default="M"/></div>
<div id="select2"><p5:select name="sex2" type="CODE" key="SEX"/></div>
<div id="select3"><p5:select name="sex3" type="CODE" key="SEX"/></div>
<div id="select4"><p5:select name="sex4" type="CODE" key="SEX"/></div>
<div id="select5"><p5:select name="sex5" type="CODE" key="SEX"/></div>
<div id="groups"><p5:scheckbox name="st1" type="CODE" key="STATUS" rowNum="2"/>|<p5:sradio name="st2" type="CODE" key="STATUS" rowNum="2"/>|<p5:dcheckbox name="st3" type="CODE" key="STATUS" rowNum="2"/>|<p5:dradio name="st4" type="CODE" key="STATUS" rowNum="2"/></div>
<div id="button"><p5:button value="保存" privid="save"/></div>
<div id="blocks"><p5:privHide privid="blockShown">[shown block]</p5:privHide><p5:privHide privid="blockHidden">[hidden block]</p5:privHide></div>
</body></html>
