package com.valbetor.tags.input;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The &lt;form&gt; around the inputs; its bean is the default bean of the inputs inside it.
 * 
 * <pre>
 * {@code
 * <p5:form bean="order" attributesText="action='save.do' method='post'"> ... </p5:form>
 * }
 * </pre>
 */
public class Form extends TagSupport {
	private static final long serialVersionUID = 1L;

	private String bean;
	private String attributesText;

	public int doStartTag() throws JspException {
		try {
			pageContext.getOut().print("<form" + (attributesText != null ? " " + attributesText : "") + ">");
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		try {
			pageContext.getOut().print("</form>");
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
		return EVAL_PAGE;
	}

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public void setAttributesText(String attributesText) {
		this.attributesText = attributesText;
	}
}
