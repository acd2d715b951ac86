/*
 * Shows or hides the tag body by privilege. It reads the list that a namespace tag stored under
 * PagePrivUtil.PAGE_PRIV_DATA, looks up the entry for privid through PagePrivUtil.getPrivValue,
 * and skips the body only when that entry's privValue is NO_SHOW. A missing list or entry, NORMAL,
 * or any other value includes the body.
 */
package com.valbetor.tags.input;

import com.valbetor.tags.common.InputSupport;
import com.valbetor.tags.util.PagePrivUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * 特权控制标签<br>
 * 根据页面特权数据pagePrivData中privid对应的特权定义，控制标签体是否显示<br>
 * 特权值为不显示时跳过标签体，其余情况正常显示<br>
 */
public final class PrivHide extends InputSupport {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 页面标签唯一编号
	 */
	private String privid;

	/**
	 * 页面标签描述
	 */
	private String privdesc;

	@Override
	public void release() {
		this.privid = null;
		this.privdesc = null;
		super.release();
	}
	
	/**
	 * 按特权定义决定是否输出标签体
	 */
	public int doStartTag() throws JspException {
		try {
			
			//从页面获取特权列表
			List<Map<String, Object>> privList = (List<Map<String, Object>>) pageContext.getAttribute(PagePrivUtil.PAGE_PRIV_DATA);
			
			//根据特权ID查询特权定义
			Map<String, Object> privMap = PagePrivUtil.getPrivValue(privList, privid);
			
			// For example, a privValue of NORMAL includes the body, NO_SHOW skips it, and any
			// other value falls through to include it.
			if(null != privMap && !privMap.isEmpty() && !PagePrivUtil.PrivVal.NORMAL.getValue().equals(privMap.get("privValue"))) {
				
				//隐藏模式
				if(PagePrivUtil.PrivVal.NO_SHOW.getValue().equals(privMap.get("privValue"))) {
					return SKIP_BODY;
				}
			}
		} catch (Exception ex) {
			// Errors such as a page attribute that is not a list of maps are rethrown with their
			// message only.
			throw new JspTagException(ex.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * 标签结束侦听器
	 */
	public int doEndTag() throws JspException {
		try{
			// This clears privid and privdesc so a reused handler cannot apply the previous tag's
			// privilege.
			release();
		}
		catch(Exception e){
			 throw new JspTagException(e.getMessage());
		}
	    return super.doEndTag();
	}

	
	/**
	 * 标签名称
	 * 
	 * @return 控制标签
	 */
	public String getTagName() {
		return "hide";
	}

	
	/**
	 * 特权唯一ID
	 */
	public String getPrivid() {
		return privid;
	}


	/**
	 * 设置特权ID
	 */
	public void setPrivid(String privid) {
		this.privid = privid;
	}


	/**
	 * 特权描述
	 */
	public String getPrivdesc() {
		return privdesc;
	}


	/**
	 * 设置特权描述
	 */
	public void setPrivdesc(String privdesc) {
		this.privdesc = privdesc;
	}

}
