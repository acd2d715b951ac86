/*
 * Renders the response package's error and hint messages as an HTML list. Util.getRspPkg supplies
 * the package, and every message is escaped before it is written. Error items come first and carry
 * an inline red style. Hint items follow with no style.
 */
package com.valbetor.tags;

import com.valbetor.jraf.util.PkgUtil;
import com.valbetor.tags.common.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 后台返回结果中无错误信息和提示信息时不输出任何内容；
 * 否则将错误信息（红色）和提示信息组成列表形式输出。
 */
public class ShowResponseMsg extends TagSupport {
  private static final long serialVersionUID = -4553279315800339767L;

  public int doEndTag() throws JspException {
    JspWriter out = pageContext.getOut();
    List hmsgs = new ArrayList();
    
    try {
      PkgUtil pkg = Util.getRspPkg(pageContext);
      // With no response package the tag writes nothing.
      if( pkg == null ) return super.doEndTag();

      //for hint msg
      hmsgs = pkg.getHintMsg();
      List emsgs = pkg.getErrorMsg();
      
      // List.remove(Object) drops only the first empty string in each list. For example, ["",
      // "ok"] becomes ["ok"].
      hmsgs.remove("");
      emsgs.remove("");
      
      // When both lists are empty, not even the list tags are written.
      if( hmsgs.isEmpty() && emsgs.isEmpty() )
        return super.doEndTag();
      
      out.write("<ul>\n");
      String msg;
      
      for(Iterator iter=emsgs.iterator(); iter.hasNext(); ) {
        msg = (String)iter.next();
        out.write("<li style=\"color:red;\">");
        out.write(escapeHtml(msg));
        out.write("</li>\n");
      }
      
      for(Iterator iter=hmsgs.iterator(); iter.hasNext(); ) {
        msg = (String)iter.next();
        out.write("<li>");
        out.write(escapeHtml(msg));
        out.write("</li>\n");
      }

      out.write("</ul>\n");
    }
    catch( Exception e ) {
      // Failures, including write errors, are rethrown as JspException rather than logged, so the
      // page request sees them.
      throw new JspException(e);
    }

    return super.doEndTag();
  }

  /**
   * Replaces &, <, >, double quote and apostrophe with entities and returns null for null. For
   * example, a<"b" becomes a&lt;&quot;b&quot;.
   */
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
