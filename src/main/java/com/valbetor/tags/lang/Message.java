package com.valbetor.tags.lang;

import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.util.I18nUtil;

import java.io.Serializable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * 国际化标签,获得字符串的值
 * 
 */
public final class Message extends javax.servlet.jsp.tagext.BodyTagSupport
		implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 获取信息的编码 */
	private String code;

	private String defaultVal;

	/**
	 * Default constructor. All tag state is initialized by the <code>Tag</code>
	 * handler machinery.
	 */
	public Message() {
		super();
	}

	/**
	 * Release all allocated resources.
	 */
	@Override
	public void release() {
		code = null;
		defaultVal = null;
		super.release();
	}

	/**
	 * Evaluate all expressions (static and dynamic) of attributes.
	 * 
	 * @throws JspException
	 *             if evaluation fails
	 */
	private void evaluateExpressions() throws JspException {
		// Evaluate the default attribute
		try {
			// The default may be an EL expression; it is evaluated to a String here, and a null
			// result means there is no default.
			defaultVal = (String) ExpressionUtil.evalNotNull("message",
					"default", defaultVal, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
		    defaultVal = null;
		}
	}

	@Override
	public int doStartTag() throws JspException {
		// Evaluate first so that I18nUtil gets the resolved default, not the raw expression text.
		evaluateExpressions();
		try {
			// The optional "lang" request parameter picks the language for this one lookup.
			String paramI18nCode = pageContext.getRequest().getParameter("lang");
			String txt = I18nUtil.getI18nString(code, paramI18nCode, defaultVal);
			// Fallback order: the translated text, then the default, then the code itself, so a
			// missing entry shows its code.
			if (!StringUtil.isNullOrEmpty(txt))
				pageContext.getOut().print(txt);
			else if (!StringUtil.isNullOrEmpty(defaultVal))
				pageContext.getOut().print(defaultVal);
			else
				pageContext.getOut().print(code);
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
		return SKIP_BODY;

	}

	@Override
	public int doEndTag() throws JspException {
		try {
			// Clears code and default after each use, so a reused handler must have its attributes
			// set again.
			release();
		} catch (Exception e) {
			throw new JspTagException(e.getMessage());
		}
		return super.doEndTag();
	}

	/**
	 * @return Returns the tagName.
	 */
	public String getTagName() {
		return "datapriv";
	}

	/**
	 * @return Returns the code.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            The code to set.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public void setDefault(String def) {
		this.defaultVal = def;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

}
