/*
 * Opens a flow page's privilege context. It writes a hidden flow_priv_namespace input, stores the
 * namespace under PagePrivUtil.PAGE_NAMESPACE, queries the flow page's privilege rows with the
 * flow fields, and stores that list under PagePrivUtil.PAGE_PRIV_DATA. Later tags on the same
 * page, such as PrivHide, read that list from page scope, so this tag must come before them. Any
 * body is skipped, and the end tag releases state.
 */
package com.valbetor.tags.input;

import com.valbetor.tags.common.InputSupport;
import com.valbetor.tags.util.PagePrivUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

/**
 * 流程页面权限控制命名空间标签
 * <br><br>
 * 输出namespace隐藏域，查询流程页面特权数据并放入页面属性pagePrivData<br>
 * 属性说明：<br>
 * namespace	当前page的namespace配置值<br>
 * proccd		关联流程代码<br>
 * busstp		关联业务类型<br>
 * acctdt		关联帐务日<br>
 * brchcd		关联行号或部门号<br>
 * coln01		扩展字段01<br>
 * coln02		扩展字段02<br>
 * coln03		扩展字段03<br>
 * systemCode	系统代码<br>
 */
public final class FlowPrivNamespace extends InputSupport {

	private static final long serialVersionUID = 1L;

	private String namespace;

	private String busstp;
	
	private String acctdt;
	
	private String brchcd;
	
	private String coln01;

	private String coln02;

	private String coln03;
	
	private String systemCode;
	
	private String proccd;

	/**
	 * This is passed as the last argument of the privilege query, after the three extension
	 * fields.
	 */
	private String funcPageCode;
	
	/**
	 * This holds the list from the last query, which is also the object stored in page scope.
	 */
	private List<Map<String,Object>> privList = null;
	
	@Override
	public void release() {
		namespace = null;

		super.release();
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			JspWriter out = pageContext.getOut();
			// A null or empty namespace is written as value="", but the raw namespace, including
			// null, is still what is stored in page scope and passed to the query.
			out.print("<input type=\"hidden\" name=\"flow_priv_namespace\" value=\""
					+ (namespace != null && namespace.length() >= 1 ? namespace
							: "") + "\" />");

			//放进页面
			pageContext.setAttribute(PagePrivUtil.PAGE_NAMESPACE, namespace);
			
			//查询页面特权数据
			privList = PagePrivUtil.getFlowPagePrivDataList(namespace, 
					systemCode, proccd, busstp, acctdt, brchcd, coln01, coln02, coln03
					, funcPageCode);

			
			//放入页面
			pageContext.setAttribute(PagePrivUtil.PAGE_PRIV_DATA, privList);
			
		} catch (Exception ex) {
			// Any failure in writing or querying surfaces only as its message inside a
			// JspTagException.
			throw new JspTagException(ex.getMessage());
		}

		// The tag's output is complete at this point, so the container skips any nested body.
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			// End-of-tag release clears namespace before the container reuses this handler for
			// another occurrence.
			release();
		} catch (Exception e) {
			throw new JspTagException(e.getMessage());
		}
		return super.doEndTag();
	}

	/**
	 * This returns the same tag name "priv" as PrivNamespace.
	 */
	public String getTagName() {
		return "priv";
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getProccd() {
		return proccd;
	}

	public void setProccd(String proccd) {
		this.proccd = proccd;
	}

	public String getBusstp() {
		return busstp;
	}

	public void setBusstp(String busstp) {
		this.busstp = busstp;
	}

	public String getAcctdt() {
		return acctdt;
	}

	public void setAcctdt(String acctdt) {
		this.acctdt = acctdt;
	}

	public String getBrchcd() {
		return brchcd;
	}

	public void setBrchcd(String brchcd) {
		this.brchcd = brchcd;
	}

	public String getColn01() {
		return coln01;
	}

	public void setColn01(String coln01) {
		this.coln01 = coln01;
	}

	public String getColn02() {
		return coln02;
	}

	public void setColn02(String coln02) {
		this.coln02 = coln02;
	}

	public String getColn03() {
		return coln03;
	}

	public void setColn03(String coln03) {
		this.coln03 = coln03;
	}

	public String getFuncPageCode() {
		return funcPageCode;
	}

	public void setFuncPageCode(String funcPageCode) {
		this.funcPageCode = funcPageCode;
	}

}
