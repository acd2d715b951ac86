/*
 * Opens a page's privilege context keyed by namespace alone. It writes a hidden priv_namespace
 * input, stores the namespace under PagePrivUtil.PAGE_NAMESPACE, and stores the list from
 * PagePrivUtil.getPagePrivDataList under PagePrivUtil.PAGE_PRIV_DATA, where PrivHide later reads
 * it. It must appear before those tags on the page. Any body is skipped.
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
 * 页面权限控制命名空间标签
 * <br><br>
 * 输出namespace隐藏域，查询页面特权数据并放入页面属性pagePrivData<br>
 * 属性说明：<br>
 * namespace	当前页面的namespace配置值<br>
 */
public final class PrivNamespace extends InputSupport {

	private static final long serialVersionUID = 1L;

	private String namespace;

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
			// A null or empty namespace writes value="", while the unmodified value is stored in
			// page scope and queried.
			out.print("<input type=\"hidden\" name=\"priv_namespace\" value=\""
					+ (namespace != null && namespace.length() >= 1 ? namespace
							: "") + "\" />");
			
			//放进页面
			pageContext.setAttribute(PagePrivUtil.PAGE_NAMESPACE, namespace);
			//查询页面特权数据
			privList = PagePrivUtil.getPagePrivDataList(namespace);
			//放入页面
			pageContext.setAttribute(PagePrivUtil.PAGE_PRIV_DATA, privList);

		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}

		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			// namespace is cleared at the end of each use of the pooled handler.
			release();
		} catch (Exception e) {
			throw new JspTagException(e.getMessage());
		}
		return super.doEndTag();
	}

	@Override
	public String getTagName() {
		return "priv";
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

}
