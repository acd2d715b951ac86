/*
 * Writes one radio input whose value attribute is required. A privilege check through
 * PagePrivUtil.initPrivData can suppress the whole element. Otherwise the element is marked
 * checked when the inherited value field, refilled during the base class's attribute output,
 * equals this tag's own value. It also implements the TagPrivInterface hooks used by that check.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.InputSupport;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public class Radio extends InputSupport implements TagPrivInterface
{
  private static final long serialVersionUID = -6372006274078713532L;
  private String value_;
  private String dVal_;

  public void release()
  {
    super.release();
    this.dVal_ = null;
    this.value_ = null;
  }

  protected void evaluateExpressions()
    throws JspException
  {
    super.evaluateExpressions();

    try
    {
      this.value = ((String)ExpressionUtil.evalNotNull("radio", "value", this.value_, String.class, this, this.pageContext));
    }
    catch (NullAttributeException ex)
    {
      this.value = null;
    }

    try
    {
      this.dVal = ((String)ExpressionUtil.evalNotNull("radio", "default", this.dVal_, String.class, this, this.pageContext));
    }
    catch (NullAttributeException ex)
    {
      this.dVal = null;
    }
  }

  public int doStartTag() throws JspException
  {
	  try {
		  evaluateExpressions();
		    // A missing value, or one that evaluates to null, is rejected, and the catch below
		    // rewraps it as a JspTagException.
		    if (this.value == null)
		      throw new JspTagException("invalid null 'value'");

		    
		    JspWriter out = this.pageContext.getOut();
		    
		  //初始化特权数据，返回SKIP_BODY时不输出标签
			int status = PagePrivUtil.initPrivData(this, pageContext, id, name, privid, this.attributesText);
			// SKIP_BODY from the privilege check means no markup at all is written for this radio.
			if(status == SKIP_BODY) {
				return SKIP_BODY;
			}
			
		    out.print("<input type=\"radio\" ");

		    out.print("value=\"" + Util.quote(this.value) + "\" ");
		    // The own value is kept aside and the field is cleared before super.doStartTag. The
		    // checked test then passes only if the field holds a value again afterward; for
		    // example, own value "M" is checked only when the field becomes "M".
		    String myValue = this.value;
		    this.value = null;

		    // When no class is given, it defaults to "inputradio" before the base attributes are
		    // printed.
		    if (this._class == null) {
		      this._class = "inputradio";
		    }

		    super.doStartTag();
		    if ((this.value != null) && (myValue.equals(this.value))) {
		      out.print("checked=\"checked\" ");
		    }
		    out.print("/>");
	} catch (Exception ex) {
		throw new JspTagException(ex.getMessage());
	}

    return SKIP_BODY;
  }

  public int doEndTag() throws JspException
  {
    try
    {
      release();
    }
    catch (Exception e)
    {
      throw new JspTagException(e.getMessage());
    }

    return super.doEndTag();
  }

  public void setValue(String x)
  {
    this.value_ = x;
  }

  public void setDefault(String x)
  {
    this.dVal_ = x;
  }

  public String getTagName()
  {
    return "radio";
  }

	@Override
	public void initTagData() throws Exception {
		
		// Request-based show-value setup is delegated to the inherited initShowValue.
		initShowValue(pageContext.getRequest());

	}



	@Override
	public String getShowValue(boolean isValue) {
		// This returns the current value whatever isValue is.
		return this.getValue();
	}



	@Override
	public void setTagReadonly(boolean flag) {
		//单选框，readonly方式不起作用
	}



	@Override
	public String getPrivId() {
		// The id is chosen in order: privid if non-empty, else id if non-empty, else name. For
		// example, privid "" with id null and name "sex" gives "sex".
		if(StringUtil.isNullOrEmpty(privid)) {
			return StringUtil.isNullOrEmpty(id)?name:id;
		} else {
		    return privid;
		}
	}
	
}
