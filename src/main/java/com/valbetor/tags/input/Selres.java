/*
 * Renders an HTML select list inside the shared input-field wrapper. The options come either from
 * setOptions or from privilege resource details looked up by type and key, each one a map read
 * through the keys privCode (value) and privName (label). doStartTag first evaluates the EL
 * attributes into working fields. It then lets PagePrivUtil.initPrivData decide whether to render
 * at all, and writes the opening select. Next, initTagData fills the chosen-value set and loads
 * options, and every option not listed in excludes is written, marked selected when its value is
 * chosen. getShowValue reuses chosen and options to return plain text instead of markup. doEndTag
 * calls release so the tag instance starts empty on its next use.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 *
 * 权限控制,页面控制<br />
 * 
 * <lh>下拉列表选框定义</lh>
 * <ul>
 * <li>name - 下拉列表名称</li>
 * <li>default - 默认值</li>
 * <li>defaults - 默认值数组</li>
 * <li>bean - 下拉列表相应的属性</li>
 * <li>attributes - 附加属性</li>
 * <li>attributesText - 附加属性文本</li>
 * <li>multiple - 是否支持多选</li>
 * <li>size - 多选下拉列表的长度</li>
 * <li>index - 页面标签序号</li>
 * <li>req - 是否必录</li>
 * <li>dsp - 本地化名称属性</li>
 * <li>_class - 标签样式</li>
 * <li>nullOption - 空值</li>
 * <li>type - 权限资源类型,需要和key组合使用</li>
 * <li>key - 权限资源主键</li>
 * <li>privid - 权限项ID</li>
 * <li>key -  资源主键</li>
 * <li>privdesc - 权限项描述</li>
 * </ul>
 * 
 * <pre>
 * {@code
 * 
 * <p5:select name="LANG" type="LANGUAGE" privid="LANG" default="zh_CN" privdesc="Language" index="1" req="0" dsp="Language" attributesText=""/>
 * 
 * }
 * </pre>
 */
public class Selres extends TagSupport implements TagPrivInterface {
	private static final long serialVersionUID = 134232418311489089L;
	private static Log log = new Log(Selres.class.getName());

	/**
	 * Each attribute is kept as a pair: the field ending in an underscore holds the raw expression
	 * given to the setter, and the plain field holds the result that evaluateExpressions produces
	 * from it.
	 */
	private String name;
	private String name_;

	private String isCache;// 是否保存cache标志

	private String dVal;
	private String dVal_;
	private String index;
	private String index_;
	private String size;
	private String size_;
	private String type;
	private String type_;
	private String key;
	private String key_;
	private String req;
	private String req_;
	private String dsp;
	private String dsp_;
	private String dspName;
	private String dspName_;
	private String _class;
	private String _class_;
	private String nullOption;
	private String nullOption_;

	/**
	 * Default selections from any of the setDefaults overloads; initTagData uses them, together
	 * with dVal, only when no response, bean or request value selects anything.
	 */
	private List dValArray;
	private Map attributes;
	private List<Map<String, String>> options;
	private String attributesText;
	private String beanId;
	private boolean multiple;
	private List optionLabels;
	private List optionValues;

	/**
	 * Used as a set: keys are the selected values and every mapped value is null. initTagData
	 * rebuilds it, and outputOption and getItemValue test membership in it.
	 */
	private HashMap chosen;// values which choosen

	private String privid; // 权限项ID
	private String privdesc; // 权限项描述

	/**
	 * When false, options whose value starts with a space or equals "%" are dropped, both from the
	 * markup and from the show value.
	 */
	private boolean includeTitle = true; // 是否包含页面选择标题

	private String xmlpath;

	private boolean dspValue = false;// 是否显示options选择的value

	/**
	 * Comma-separated privCode values to hide; each piece is compared exactly, without trimming,
	 * so "A, B" hides "A" but not "B", since the second piece is " B".
	 */
	private String excludes; // 用于过滤特定的option

	/**
	 * Resets every attribute and working field; doEndTag calls it after each use. isCache goes
	 * back to "false" rather than null.
	 */
	public void release() {
		super.release();
		name = null;
		isCache = "false";// 是否保存cache标志
		dVal = null;
		dValArray = null;
		attributes = null;
		options = null;
		attributesText = null;
		beanId = null;
		multiple = false;
		size_ = null;
		size = null;
		optionLabels = null;
		optionValues = null;
		chosen = null;

		index_ = null;
		index = null;
		dVal_ = null;
		dspName_ = null;
		dsp_ = null;
		req_ = null;
		key_ = null;
		type_ = null;
		key = null;
		type = null;
		dspName = null;
		dsp = null;
		req = null;
		_class = null;
		_class_ = null;
		nullOption = null;
		nullOption_ = null;
		includeTitle = true;
		xmlpath = null;

		dspValue = false;

		excludes = null;
	}

	/**
	 * Turns each raw attribute into its value through the JSTL evaluator. Whether evaluation
	 * yields null or throws NullAttributeException, the field ends up null, except _class.
	 */
	private void evaluateExpressions() throws JspException {
		// 此处只从EL表达式获得XML配置信息
		try {
			name = (String) ExpressionUtil.evalNotNull("select", "name",
					name_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			name = null;
		}
		try {
			type = (String) ExpressionUtil.evalNotNull("select", "type", type_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			type = null;
		}
		try {
			key = (String) ExpressionUtil.evalNotNull("select", "key", key_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			key = null;
		}
		try {
			size = (String) ExpressionUtil.evalNotNull("select", "size", size_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			size = null;
		}
		try {
			dVal = (String) ExpressionUtil.evalNotNull("select", "default",
					dVal_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dVal = null;
		}
		try {
			index = (String) ExpressionUtil.evalNotNull("select", "index",
					index_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			index = null;
		}

		try {
			req = (String) ExpressionUtil.evalNotNull("select", "req", req_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			req = null;
		}
		try {
			dsp = (String) ExpressionUtil.evalNotNull("select", "dsp", dsp_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dsp = null;
		}
		try {
			dspName = (String) ExpressionUtil.evalNotNull("select", "dspName",
					dspName_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dspName = null;
		}
		try {
			// _class falls back to "inputselect" on both null paths, so the class attribute
			// written in doStartTag always has a value.
			_class = (String) ExpressionUtil.evalNotNull("select", "_class",
					_class_, String.class, this, pageContext);
			if (_class == null)
				_class = "inputselect";

		} catch (NullAttributeException ex) {
			_class = "inputselect";
		}
		try {
			nullOption = (String) ExpressionUtil.evalNotNull("select",
					"nullOption", nullOption_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			nullOption = null;
		}
	}

	/**
	 * Order matters here. The attributes must be evaluated before the privilege check and
	 * initTagData, which read name, index, dVal, type and key. Any exception is logged and
	 * rethrown as a JspTagException carrying only its message.
	 */
	public int doStartTag() throws JspException {
		try {
			evaluateExpressions();

			// name is required because it names the select, the request parameter and the bean
			// property that initTagData reads.
			if (name == null || name.equals(""))
				throw new JspTagException("invalid null or empty 'name'");

			// A missing bean attribute falls back to the default form bean id, while an explicit
			// empty string sets beanId to null, which turns off the bean lookup in initTagData.
			if (beanId == null)
				beanId = Util.defaultFormBeanId(this);
			else if (beanId.length() == 0)
				beanId = null;

			JspWriter out = pageContext.getOut();
			// set id at first here, then the page-privdesc init can work well.
			// id/name/privdesc don't be null.
			int status = PagePrivUtil.initPrivData(this, pageContext, id, name,
					privid, attributesText);
			if (status == SKIP_BODY) {
				return SKIP_BODY;
			}

			// add rows--start
			boolean isRequired = false;
			// Only the exact string "1" marks the field as required in the wrapper; "0" or any
			// other value does not.
			if (this.req != null && this.req.equals("1")) {
				isRequired = true;
			}
			out.write(com.valbetor.tags.common.Util.getInputFieldStart(dspName,
					dsp, isRequired));
			// add rows--end

			StringBuffer selBuffer = new StringBuffer("");
			selBuffer.append("<select name='" + com.valbetor.tags.common.Util.quote(name)
					+ "'");
			selBuffer.append(" class='" + _class + "'");
			out.print(selBuffer.toString());
			Util.printAttributes(out, attributes);
			if (attributesText != null)
				out.print(attributesText + " ");
			if (multiple)
				out.print("multiple=\"multiple\" ");
			if (size != null)
				out.print("size=\"" + com.valbetor.tags.common.Util.quote(size) + "\" ");
			// The req attribute is copied onto the select whenever it is set, including "0".
			if (this.req != null)
				out.print(" req=\"" + com.valbetor.tags.common.Util.quote(this.req) + "\" ");
			if (this.dspName != null)
				out.print(" displayname=\""
						+ com.valbetor.tags.common.Util.quote(this.dspName) + "\" ");
			// Closes the opening tag only after all attributes, since options must follow it.
			out.print(">");
			// Must come after the opening tag is written and before the option loop, because it
			// builds chosen and may load options by type and key.
			initTagData();
			// ------output null option
			this.outputNullOption(out);
			// ------output options according to privCode & privName
			if (options != null) {
				boolean isExclude = false;
				String[] excludes = null;
				for (Map<String, String> bean : options) {
					String oVal = bean.get("privCode");
					String oLabel = bean.get("privName");
					isExclude = false;
					// filter the specials
					if (this.getExcludes() != null
							&& !"".equals(this.getExcludes())) {
						// The excludes string is split again for every option; the result is the
						// same each time.
						excludes = this.getExcludes().split(",");
						int excludesLen = excludes.length;
						for (int j = 0; j < excludesLen; j++) {
							// When excludes is set, an option map without privCode makes oVal null
							// and throws here, and the catch below reports it as a
							// JspTagException.
							if (oVal.equals(excludes[j])) {
								isExclude = true;
								break;
							}
						}
					}
					if (!isExclude)
						outputOption(out, oLabel, oVal);
				}
			}
			// ------output options finished
			out.print("</select>");

			// add rows--start
			out.write(com.valbetor.tags.common.Util.getInputFieldEnd(dsp));
			// add rows--end

			return EVAL_BODY_INCLUDE;
		} catch (Exception ex) {
			log.logError(ex);
			throw new JspTagException(ex.getMessage());
		}
	}

	/**
	 * Writes one option. A null value leaves out the value attribute and tests the label against
	 * chosen instead. For example, value "CN", label "China" and chosen {"CN"} give an option with
	 * value="CN" and selected="selected"; with dspValue set, the visible text becomes "[CN]China".
	 */
	private void outputOption(JspWriter out, Object oLabel, Object oVal)
			throws IOException {

		// The label must be non-null, because toString is called on it directly.
		String label = oLabel.toString();
		String value = oVal != null ? oVal.toString() : null;
		if (value != null && (value.startsWith(" ") || value.equals("%"))
				&& !includeTitle)
			return;

		out.print("<option");

		if (value != null)
			out.print(" value=\"" + com.valbetor.tags.common.Util.quote(value) + "\"");

		if (value == null)
			value = label;

		if (chosen.containsKey(value)) {
			out.print(" selected=\"selected\"");
		}

		out.print(">");
		// 是否显示value值，这样展示应该更友好一些，但是，留有后患
		if (this.isDspValue()) {
			out.print("[" + com.valbetor.tags.common.Util.quote(value) + "]"); // 显示options选择的value
		}
		out.print(com.valbetor.tags.common.Util.quote(label));
		out.print("</option>");
	}

	/**
	 * The null option always has value "" so that picking it submits an empty string; its label is
	 * printed without quoting.
	 */
	private void outputNullOption(JspWriter out) throws IOException {
		if (nullOption != null) {
			out.print("<option value=\"\">");
			out.print(nullOption);
			out.print("</option>");
		}
	}

	/**
	 * Releasing at the end of each use stops a reused instance from carrying values or the chosen
	 * set into the next use.
	 */
	public int doEndTag() throws JspException {
		try {
			release();
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
	}

	/*
	 * ======================= dependency
	 * injection===========================
	 */

	public void setName(String x) {
		name_ = x;
	}

	public void setAttributes(Map x) {
		attributes = x;
	}

	public void setAttributesText(String x) {
		attributesText = x;
	}

	public void setBean(String x) {
		beanId = x;
	}

	public void setMultiple(boolean x) {
		multiple = x;
	}

	public void setSize(String x) {
		size_ = x;
	}

	public void setDefault(String x) {
		dVal_ = x;
	}

	/**
	 * Copies the array element by element; a null array throws here.
	 */
	public void setDefaults(String[] x) {
		dValArray = new ArrayList<String>();
		for (int i = 0; i < x.length; i++)
			dValArray.add(x[i]);
	}

	/**
	 * Only the map's keys are used as default values, each converted with toString.
	 */
	public void setDefaults(Map x) {
		dValArray = new ArrayList<String>();
		Iterator it = x.keySet().iterator();
		while (it.hasNext())
			dValArray.add(it.next().toString());
	}

	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void setDefaults(List c) {
		dValArray = c;
	}

	public void setOptionLabels(List x) {
		optionLabels = x;
	}

	public void setOptionValues(List x) {
		optionValues = x;
	}

	public HashMap getChosen() {
		return chosen;
	}

	public String getName() {
		return name;
	}

	public String getDefault() {
		return dVal;
	}

	public String getBean() {
		return beanId;
	}

	public String getAttributesText() {
		return attributesText;
	}

	public Map getAttributes() {
		return attributes;
	}

	public List getDefaults() {
		return dValArray;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public List getOptionLabels() {
		return optionLabels;
	}

	public List getOptionValues() {
		return optionValues;
	}

	public String getSize() {
		return size;
	}

	public List<Map<String, String>> getOptions() {
		return options;
	}

	public void setOptions(List<Map<String, String>> options) {
		this.options = options;
	}

	public void setIndex(String index) {
		index_ = index;
	}

	/**
	 * @param key set key
	 */
	public void setKey(String key) {
		key_ = key;
	}

	/**
	 * @param type privilege resource type
	 */
	public void setType(String type) {
		type_ = type;
	}

	/**
	 * xml path for page privs and other.
	 * 
	 * @return xmlpath for pagePrivItem (pagePriv | other(independent xml)).
	 */
	public String getXmlpath() {
		return xmlpath;
	}

	/**
	 * xml path for page privs and other.
	 */
	public void setXmlpath(String xmlpath) {
		this.xmlpath = xmlpath;
	}

	public boolean isIncludeTitle() {
		return includeTitle;
	}

	public void setIncludeTitle(boolean includeTitle) {
		this.includeTitle = includeTitle;
	}

	// add rows--start
	/**
	 * sets whether required.
	 * 
	 * @param req
	 */
	public void setReq(String req) {
		req_ = req;
	}

	/**
	 * sets displayname manually.
	 * 
	 * @param dsp
	 */
	public void setDsp(String dsp) {
		dsp_ = dsp;
	}

	/**
	 * short for dsp, used for graphical filter.
	 * 
	 * @param dspName the short name
	 */
	public void setDspName(String dspName) {
		dspName_ = dspName;
	}

	/**
	 * set the class.
	 * 
	 * @param _class
	 */
	public void set_class(String _class) {
		_class_ = _class;
	}

	/**
	 * set the option for null.
	 */
	public void setNullOption(String nullOption) {
		nullOption_ = nullOption;
	}

	public boolean isDspValue() {
		return dspValue;
	}

	/**
	 * @param dspValue the dspValue to set
	 */
	public void setDspValue(boolean dspValue) {
		this.dspValue = dspValue;
	}

	/**
	 * @return the excludes
	 */
	public String getExcludes() {
		return excludes;
	}

	/**
	 * @param excludes the excludes to set
	 */
	public void setExcludes(String excludes) {
		this.excludes = excludes;
	}

	/**
	 * @param isCache the isCache to set
	 */
	public void setIsCache(String isCache) {
		this.isCache = isCache;
	}

	/**
	 * @return the isCache
	 */
	public String getIsCache() {
		return isCache;
	}

	// add rows--end

	/**
	 * @return the privid
	 */
	public String getPrivid() {
		return privid;
	}

	/**
	 * @param privid the privid to set
	 */
	public void setPrivid(String privid) {
		this.privid = privid;
	}

	/**
	 * @return the privdesc
	 */
	public String getPrivdesc() {
		return privdesc;
	}

	/**
	 * @param privdesc the privdesc to set
	 */
	public void setPrivdesc(String privdesc) {
		this.privdesc = privdesc;
	}

	/***************************************************************************
	 * initTagData
	 * 
	 * @throws Exception
	 * @see com.valbetor.tags.util.TagPrivInterface#initTagData()
	 */
	@Override
	public void initTagData() throws Exception {
		// Picks the selected values in priority order. A non-empty response value wins first, read
		// from the package values when xmlpath is set and from the response values otherwise, both
		// by index and name. Next come the bean property values, then the request parameters, and
		// last the defaults.
		String[] beanValues = beanId != null ? com.valbetor.tags.common.Util.beanPropertyValues(
				pageContext.findAttribute(beanId), name) : null;
		String[] rspValues = null;

		if (this.getXmlpath() != null) {
			rspValues = com.valbetor.tags.common.Util.getPkgValues(pageContext, index, name,
					this.getXmlpath());
		} else {
			rspValues = com.valbetor.tags.common.Util.getRspValues(pageContext, index, name);
		}

		String[] selected;
		if (rspValues != null && rspValues.length > 0) {
			selected = rspValues;
		} else if (beanValues != null) {
			selected = beanValues;
		} else {
			selected = pageContext.getRequest().getParameterValues(name);
			if (selected == null) {
				// With both kinds of default, the list is copied into an array one slot longer
				// than the list and dVal fills that last slot. For example, defaults ["a","b"] and
				// default "c" give ["a","b","c"].
				if (dValArray != null && dVal != null) {
					selected = new String[dValArray.size() + 1];
					selected = (String[]) dValArray
							.toArray(selected);
					selected[dValArray.size()] = dVal;
				} else if (dValArray != null) {
					selected = (String[]) dValArray
							.toArray(new String[0]);
				} else if (dVal != null) {
					selected = new String[] { dVal };
				}
			}
		}

		// Rebuilt on every call; null entries are skipped and duplicates collapse into one key.
		chosen = new HashMap();
		if (selected != null) {
			for (int i = 0; i < selected.length; i++)
				if (selected[i] != null)
					chosen.put(selected[i], null);
		}

		// get options by privilege resource type and key
		if (this.options == null && this.type != null) {
			this.options = Util.getPrivilegeResourceDetails(type, key);
		}
	}

	/**
	 * getShowValue
	 * 
	 * @param isValue
	 * @return
	 * @see com.valbetor.tags.util.TagPrivInterface#getShowValue(boolean)
	 */
	@Override
	public String getShowValue(boolean isValue) {
		if (isValue) {
			String showValue = "";
			if (chosen != null && !chosen.isEmpty()) {
				Object ks[] = chosen.keySet().toArray();
				for (int i = 0; i < ks.length; ++i)
					showValue += (i > 0 ? "," : "") + ks[i].toString();
			}

			return showValue;
		} else {
			// ------output options according to privCode & privName
			List<String> resultList = new ArrayList<String>();
			if (options != null) {
				boolean isExclude = false;
				String[] excludes = null;
				for (Map<String, String> bean : options) {
					String oVal = bean.get("privCode");
					String oLabel = bean.get("privName");
					isExclude = false;
					// filter the specials
					if (this.getExcludes() != null
							&& !"".equals(this.getExcludes())) {
						excludes = this.getExcludes().split(",");
						int excludesLen = excludes.length;
						for (int j = 0; j < excludesLen; j++) {
							if (oVal.equals(excludes[j])) {
								isExclude = true;
								break;
							}
						}
					}
					if (!isExclude) {
						String result = getItemValue(oLabel, oVal);
						if (!StringUtil.isNullOrEmpty(result)) {
							resultList.add(result);
						}
					}
				}
			}

			return PagePrivUtil.generateResult(resultList);
		}
	}

	/**
	 * setTagReadonly
	 * 
	 * @param flag
	 * @see com.valbetor.tags.util.TagPrivInterface#setTagReadonly(boolean)
	 */
	@Override
	public void setTagReadonly(boolean flag) {

	}

	// ------获取每个节点值，用于处理xml中资源选择时要放到显示值后面
	private String getItemValue(Object oLabel, Object oVal) {
		String label = oLabel.toString();
		String value = oVal != null ? oVal.toString() : null;
		if (value != null && (value.startsWith(" ") || value.equals("%"))
				&& !includeTitle)
			return "";

		if (value == null)
			value = label;

		if (chosen.containsKey(value)) {
			if (this.isDspValue()) {
				return "[" + com.valbetor.tags.common.Util.quote(value) + "]" + label; // 显示options选择的value
			} else {
				return label;
			}
		}

		return "";
	}

	/**
	 * @return 权限项ID，未设置时使用id或name
	 */
	@Override
	public String getPrivId() {
		// Falls back from privid to id to name, skipping any null or empty one. For example,
		// privid null, id "" and name "LANG" give "LANG".
		if (StringUtil.isNullOrEmpty(privid))
			return (StringUtil.isNullOrEmpty(id) ? name : id);
		else
			return privid;
	}
}
