/*
 * Writes the text of one node, chosen by the name XPath, from the current data element. That
 * element comes from an enclosing Looper or, failing that, the page's data element. The text may
 * first be formatted as money or reformatted as a date. A non-null rs then lets a FileProperty
 * resource replace the text, looked up by prefix plus text. The result is HTML-escaped before it
 * is written. Errors are logged, and in that case nothing is output.
 */
package com.valbetor.tags;

import com.valbetor.jraf.util.Log;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.FileProperty;
import com.valbetor.tags.util.RootDocument;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.xpath.XPath;

public class Value extends TagSupport {
  private Log log = new Log(Value.class);

  private static final long serialVersionUID = 3068599620123790744L;
  private String name;
  private String format;
  private String pattern;
  private String rs;
  private String prefix;

  public int doAfterBody() throws JspException {
    return super.doAfterBody();
  }
  
  public int doEndTag() throws JspException {
    return super.doEndTag();
  }
  
  public int doStartTag() throws JspException {
    Object ele = null;
    String path = getName();
    // Without a name there is nothing to select, so nothing is written.
    if(path == null) {
      return SKIP_BODY;
    }
    ele = RootDocument.getDataElement(this.pageContext);
    Looper parent = (getParent() instanceof Looper)? (Looper)getParent():null;
    if (parent != null)
      ele = parent.getCurrent();
    if(ele == null) return SKIP_BODY;
    try{
      // Only the first matching node is used. A node that is neither an Element nor an Attribute
      // leaves output as the empty string.
      Object node = XPath.selectSingleNode(ele, path);
      if(node != null) {
        String output = "";
        if (node instanceof Element)
          output = ((Element)node).getText();
        else if(node instanceof Attribute)
          output = ((Attribute)node).getValue();
        if("money".equalsIgnoreCase(getFormat())){
          output = Util.formatMoney(output, "Money", "comm");
        } else if("date".equalsIgnoreCase(getFormat())){
          // The input must match the parse pattern, milliseconds included. The default output
          // pattern drops the milliseconds.
          String parsePattern = "yyyy-MM-dd HH:mm:ss.SSS";
          String formatPattern = (pattern==null)?"yyyy-MM-dd HH:mm:ss":pattern;
          try {
            SimpleDateFormat parser = new SimpleDateFormat(parsePattern);
            SimpleDateFormat formatter = new SimpleDateFormat(formatPattern);
            // If parsing fails, the ParseException is swallowed and the raw text is kept.
            output = formatter.format(parser.parse(output));
          } catch (ParseException e) {
          }
        }

        if( rs != null ) {
          // The empty default is stored in the field itself, so it stays in place for later uses
          // of this handler.
          if( prefix == null ) prefix = "";
          try {
            FileProperty property = FileProperty.getInstance(rs);
            if( property != null ) {
              // For example, prefix "status." and output "1" look up key "status.1". A missing key
              // keeps "1".
              String text = property.get(prefix + output);
              if( text != null ) output = text;
            }
          } catch (Exception e) {
            log.logError(e.getMessage());
          }
        }

        // Escaping runs last, so resource text is escaped as well.
        this.pageContext.getOut().write(escapeHtml(output));
      }
    }catch(Exception e){
      log.logError(e.getMessage());
    }
    // TagSupport.doStartTag returns SKIP_BODY, so the tag body is never evaluated.
    return super.doStartTag();
  }
  /**
   * The overrides from here on only delegate to TagSupport and change no behaviour.
   */
  public String getId() {
    return super.getId();
  }
  public Tag getParent() {
    return super.getParent();
  }
  public Object getValue(String key) {
    return super.getValue(key);
  }
  public Enumeration getValues() {
    return super.getValues();
  }
  public void release() {
    super.release();
  }
  public void removeValue(String key) {
    super.removeValue(key);
  }
  public void setId(String id) {
    super.setId(id);
  }
  public void setPageContext(PageContext pageContext) {
    super.setPageContext(pageContext);
  }
  public void setParent(Tag parent) {
    super.setParent(parent);
  }
  public void setValue(String key, Object value) {
    super.setValue(key, value);
  }

  public static void main(String[] args) throws Exception {
    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH点");
  }

  public String getName() {
    return name;
  }

  public void setName(String string) {
    name = string;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String string) {
    format = string;
  }

  public String getPattern() {
    return pattern;
  }

  public String getRs() {
    return rs;
  }

  public void setPattern(String string) {
    pattern = string;
  }

  public void setRs(String string) {
    rs = string;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String string) {
    prefix = string;
  }

  /**
   * Same entity replacement as the other tags: &, <, >, double quote and apostrophe become
   * entities, and null stays null.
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
