/*
 * Prints one value in two phases. doStartTag computes outstr and doEndTag prints it, then releases
 * the handler. A literal value attribute wins and is printed unescaped. Otherwise the text comes
 * from a "record" request attribute, or else from the response record values, and is HTML-escaped.
 */
package com.valbetor.tags;

import com.valbetor.jraf.util.Log;
import com.valbetor.tags.common.Util;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Element;

public final class Write extends BodyTagSupport {
  private Log log = new Log(Write.class);
  private static final long serialVersionUID = -4352566704010001328L;

  private String name;
  private String value;
  private String outstr;
  
  public String getOutstr() {
    return outstr;
  }

  public void setOutstr(String outstr) {
    this.outstr = outstr ;
  }

  public String getValue(){
    return value;
  }
  public void setValue(String value){
    this.value=value;
  }
  public String getName(){
    return name;
  }

  public void setName(String name){
    this.name=name;
  }
  
  public int doStartTag(){
    // outstr is reset on every start, so text from an earlier use of a reused handler is never
    // printed.
    outstr = "";
    String reqValue = "";
    try {
      // A literal value is printed as given, without escaping.
      if(value!=null){
        outstr = value;
      }else{
      ServletRequest request=pageContext.getRequest();
      
      // The record attribute must be a JDOM Element. Any other type throws here, the exception is
      // logged, and nothing is printed.
      Element e = (Element)request.getAttribute("record");
      if( e != null ) {
        // The child name is the upper-cased name. For example, name "custNo" reads the child
        // CUSTNO.
        reqValue = e.getChildText(name.toUpperCase());
      } else {
        List list = Util.getRspRcdValues(pageContext,name);
        if(list!=null && list.size()>0)
          reqValue = String.valueOf(list.get(0));
      }

      outstr = escapeHtml(reqValue);
      }
    } catch (Exception ex) {
      // A null name with a record present fails at toUpperCase and ends up here. outstr stays
      // empty.
      log.logError(ex.getMessage());
    }
    return SKIP_BODY;
  }

  public int doEndTag() throws JspException{
    JspWriter out=pageContext.getOut();
    try{
      out.print(outstr);
    } catch(IOException e){
      log.logError(e.getMessage());
    }
    // After each output the handler's inherited state is reset.
    this.release();
    return EVAL_PAGE;
  }

  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
