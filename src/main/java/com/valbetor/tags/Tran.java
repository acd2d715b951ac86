/*
 * Prints a value as it stands. If a key is set, it prints the display text that
 * Util.getParamDetails(type, key) maps that value to. The options field caches the map between
 * calls until type or key changes.
 */
package com.valbetor.tags;

import com.valbetor.tags.common.Util;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class Tran extends TagSupport {
  private static final long serialVersionUID = 1L;
  private String value;
  private String type;
  private String key;
  private Map options = null;
  
  public int doStartTag() throws JspException {
      JspWriter out=pageContext.getOut();
      try{
          // Without a key the value is printed raw. JspWriter prints a null String as the text
          // "null".
          if(key !=null && ! key.equals("")){
              if(value==null||value.equals("")){
                  out.print("");
              }else{
                 if(options == null)
                    options = Util.getParamDetails(type,key);
                  // A value missing from the map prints as "null", since print(Object) uses
                  // String.valueOf.
                  out.print(options.get(value));
              }
          }else{
              out.print(value);
          }
      }catch (Exception e) {
          throw new JspTagException(e.getMessage());
      }
      return EVAL_BODY_INCLUDE;
  }
  public void setType(String type) {
      this.type = type;
      // The cached map depends on type and key only, so these two setters drop it and setValue
      // does not.
      this.options = null;
  }
  public void setKey(String key) {
      this.key = key;
      this.options = null;
  }
  public void setValue(String value) {
      this.value = value;
  }
  
}
