/*
 * Renders a paging footer from the JDOM document that SetResult stores under the request attribute
 * "xmlDoc". PkgUtil pulls the record count, page number and page count from that document, and the
 * tag writes them as HTML followed by a goPage() link and a page-number input. The tag therefore
 * has to run after SetResult in the same request.
 */
package com.valbetor.tags;

import com.valbetor.jraf.util.PkgUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.jdom.Document;

public class Pager extends TagSupport {
  private static final long serialVersionUID = 4375089205773461240L;

  protected String class_ = null;
  public int doEndTag() throws JspException {
    // When the tag is used without a class_ attribute, the value falls back to "its".
    if( class_ == null ) class_ = "its";

    Document xmldoc = (Document)pageContext.getRequest().getAttribute("xmlDoc");
    
    int rcdCount = 0;
    int pageNo = 1;
    int pageCount = 1;
    int pageSize = -1;
    // With no parsed document the footer still renders, showing 0 records on page 1 of 1.
    if( xmldoc != null ) {
      PkgUtil pkg = new PkgUtil( xmldoc );
      pageNo = pkg.getRspPageNo();
      rcdCount = pkg.getRspRecordCount();
      pageCount = pkg.getRspPageCount();
      pageSize = pkg.getRspPageSize();
      pkg = null;
    }


    JspWriter out = pageContext.getOut();
    try {
      out.write("共<font color='#008000'>");
      out.print(rcdCount);
      out.write("</font>条记录，第<font color='#008000'> ");
      out.print(pageNo);
      out.write("/");
      out.print(pageCount);
      out.write("</font>页");
      // The input is named PageNo and prefilled with the current page, and the "#" href keeps the
      // link on the same URL while it calls goPage().
      out.write("，<a href=\"#\" onClick=\"goPage();\"><b>到</b></a><input type=\"text\" name=\"PageNo\" value=\"");
      out.print(pageNo);
      out.write("\" class=\"inputtext\" size=1 customtype=\"int\" displayname=\"输入页码\">页");
    } catch(Exception ex) {
      // Any write failure surfaces as a JspTagException that carries only the original message.
      throw new JspTagException(ex.getMessage());
    }

    return super.doEndTag();
  }

  public String getClass_() {
    return class_;
  }

  public void setClass_(String class_) {
    this.class_ = class_;
  }
}
