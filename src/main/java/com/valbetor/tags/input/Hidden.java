/*
 * Writes a hidden input element. After evaluating the base attributes, it also resolves the
 * default, value and index expressions into inherited fields. It prints the opening of the
 * element, lets the base class print its common attributes, then adds a quoted value and closes
 * the element in one pass.
 */
package com.valbetor.tags.input;

import com.valbetor.tags.common.InputSupport;
import com.valbetor.tags.common.Util;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public final class Hidden extends InputSupport {

	private static final long serialVersionUID = 8562508626290892753L;

	private String dVal_;

	private String index_;

	@Override
	public void release() {
		super.release();
		val_ = null;
		index_ = null;
		this.dVal_ = null;
	}

	private String val_;

	/**
	 * The base attributes are evaluated first. Each of the three here then falls back to null when
	 * it is missing or evaluates to null.
	 */
	protected void evaluateExpressions() throws JspException {
		super.evaluateExpressions();

		try {
			this.dVal = ((String) ExpressionUtil.evalNotNull("hidden", "default",
					this.dVal_, String.class, this, this.pageContext));
		} catch (NullAttributeException ex) {
			this.dVal = null;
		}

		try {
			this.value = ((String) ExpressionUtil.evalNotNull("hidden", "value",
					this.val_, String.class, this, this.pageContext));
		} catch (NullAttributeException ex) {
			this.value = null;
		}

		try {
			this.index = ((String) ExpressionUtil.evalNotNull("hidden", "index",
					this.index_, String.class, this, this.pageContext));
		} catch (NullAttributeException ex) {
			this.index = null;
		}
	}

	public int doStartTag() throws JspException {
		try {
			evaluateExpressions();
			JspWriter out = this.pageContext.getOut();

			out.print("<input type=\"hidden\" ");

			// The base attributes must be printed between the opening of the element and the value
			// attribute, so this call sits inside the element.
			super.doStartTag();
			
			// When value is null, the value attribute is left out entirely rather than written as
			// empty.
			if (value != null)
				out.print("value=\"" + Util.quote(value) + "\" ");

			out.print("/>");
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}

		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		// State is released before the base end tag runs, so a reused handler starts with no
		// expressions.
		release();

		return super.doEndTag();
	}

	public void setDefault(String val) {
		this.dVal_ = val;
	}

	public void setIndex(String index) {
		this.index_ = index;
	}

	public void setValue(String value) {
		this.val_ = value;
	}

	public String getTagName() {
		return "hidden";
	}
}
