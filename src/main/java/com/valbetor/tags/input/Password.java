/*
 * Writes a password input wrapped in field markup from Util.getInputFieldStart and
 * Util.getInputFieldEnd. The element is split across the tag's lifecycle: doStartTag writes the
 * wrapper start, the opening of the element and its attributes, and doEndTag writes "/>" and the
 * wrapper end. Both halves depend on the same dsp value, so release must not run until the end
 * tag.
 */
package com.valbetor.tags.input;

import com.valbetor.tags.common.InputSupport;
import com.valbetor.tags.common.Util;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public class Password extends InputSupport {
	private static final long serialVersionUID = 1L;

	private String dVal_;

	/**
	 * size is taken literally rather than evaluated as an expression, and is quoted when printed.
	 */
	private String size;

	private String index_;

	public void release() {
		super.release();
		this.index_ = null;
		this.size = null;
		this.dVal_ = null;
	}

	protected void evaluateExpressions() throws JspException {
		super.evaluateExpressions();

		try {
			this.dVal = ((String) ExpressionUtil.evalNotNull("password",
					"default", this.dVal_, String.class, this, this.pageContext));
		} catch (NullAttributeException ex) {
			this.dVal = null;
		}

		try {
			this.index = ((String) ExpressionUtil.evalNotNull("password", "index",
					this.index_, String.class, this, this.pageContext));
		} catch (NullAttributeException ex) {
			this.index = null;
		}
	}

	public int doStartTag() throws JspException {
		try {
			evaluateExpressions();

			JspWriter out = this.pageContext.getOut();

			boolean isRequired = false;

			// Only the exact string "1" marks the field required; for example, "true" or a null
			// req gives false.
			if (this.req != null && this.req.equals("1")) {
				isRequired = true;
			}

			out.write(Util.getInputFieldStart(this.dspName, this.dsp,
					isRequired));
			
			out.print("<input type=\"password\" ");

			if (this.size != null) {
				out.print("size=\"" + Util.quote(this.size) + "\" ");
			}

			super.doStartTag();

			// Because value="" is written when there is no value, the element always carries a
			// value attribute.
			if (value != null)
				out.print("value=\"" + Util.quote(value) + "\" ");
			else
				out.print("value=\"\" ");

		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}

		return SKIP_BODY;
	}

	/**
	 * The element left open by doStartTag is closed here, and the wrapper end is written before
	 * release clears the fields it uses.
	 */
	public int doEndTag() throws JspException {
		try {
			JspWriter out = this.pageContext.getOut();
			out.print("/>");
			out.write(Util.getInputFieldEnd(this.dsp));
			release();
		} catch (Exception e) {
			throw new JspTagException(e.getMessage());
		}
		return super.doEndTag();
	}

	public void setDefault(String val) {
		this.dVal_ = val;
	}

	public void setIndex(String index) {
		this.index_ = index;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTagName() {
		return "password";
	}
}
