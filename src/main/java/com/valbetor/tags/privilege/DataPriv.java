/*
 * JSP tag that includes its body only when DataPrivUtil.hasDataPriv grants the current page a
 * privilege. It checks the entity, the action type and up to five key values set as tag
 * attributes. doStartTag does the check and either includes the body unchanged or skips it. Any
 * exception from the check is rethrown as a JspTagException that carries only its message, and
 * doEndTag calls release before finishing.
 */
package com.valbetor.tags.privilege;

import com.valbetor.tags.util.DataPrivUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * JRAF的控件标签<br>
 * 
 * 在网页中判断是否有对某条记录的权限
 * 
 */
public final class DataPriv extends javax.servlet.jsp.tagext.BodyTagSupport
		implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entity;

	private String acttype;

	private String pkval;

	private String pkvala;

	private String pkvalb;

	private String pkvalc;

	private String pkvald;

	/**
	 * Default constructor. All tag state is initialized by the <code>Tag</code>
	 * handler machinery.
	 */
	public DataPriv() {
		super();
	}

	/**
	 * Release all allocated resources.
	 */
	@Override
	public void release() {
		super.release();
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			// All five keys are put even when their attribute was never set, so the map always has
			// the same five names and any unset ones map to null, which HashMap accepts.
			Map<String, String> pkvals = new HashMap<String, String>();
			pkvals.put("pkval", pkval);
			pkvals.put("pkvala", pkvala);
			pkvals.put("pkvalb", pkvalb);
			pkvals.put("pkvalc", pkvalc);
			pkvals.put("pkvald", pkvald);
			// EVAL_BODY_INCLUDE writes the body straight into the page output without buffering
			// it, so nothing is done to its content.
			if (!DataPrivUtil.hasDataPriv(pageContext, entity, acttype, pkvals))
				return SKIP_BODY;
			return EVAL_BODY_INCLUDE;
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}

	}

	@Override
	public int doEndTag() throws JspException {
		try {
			// Any failure in release is wrapped the same way as in doStartTag, keeping only the
			// message.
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

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getActtype() {
		return acttype;
	}

	public void setActtype(String acttype) {
		this.acttype = acttype;
	}

	public String getPkval() {
		return pkval;
	}

	public void setPkval(String pkval) {
		this.pkval = pkval;
	}

	public String getPkvala() {
		return pkvala;
	}

	public void setPkvala(String pkvala) {
		this.pkvala = pkvala;
	}

	public String getPkvalb() {
		return pkvalb;
	}

	public void setPkvalb(String pkvalb) {
		this.pkvalb = pkvalb;
	}

	public String getPkvalc() {
		return pkvalc;
	}

	public void setPkvalc(String pkvalc) {
		this.pkvalc = pkvalc;
	}

	public String getPkvald() {
		return pkvald;
	}

	public void setPkvald(String pkvald) {
		this.pkvald = pkvald;
	}

}
