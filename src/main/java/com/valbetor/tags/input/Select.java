/*
 * Renders a JSP custom tag as an HTML select element, writing the options and marking which of
 * them are selected. Each setter stores a raw attribute expression in an underscore-suffixed
 * field, and evaluateExpressions resolves it into the plain-named field at the start of
 * doStartTag. doStartTag then runs the page privilege check, writes the opening tag and its
 * attributes, and calls initTagData. initTagData fills the shared chosen map and, if no options
 * were supplied, loads them from a service call or from parameter details. The options are written
 * before doEndTag closes the element and calls release, so a reused instance starts empty;
 * getShowValue reads the same chosen and options state to build display text.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.PkgUtil;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.jraf.web.SwitchCenter;
import com.valbetor.tags.common.ExpressionEvaluator;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;
import org.jdom.JDOMException;

/**
 * Implements TagPrivInterface through getPrivId and setTagReadonly, so the page privilege helpers
 * can identify this tag and act on it.
 */
public class Select extends TagSupport implements TagPrivInterface {

	private static final long serialVersionUID = 9194795368020597223L;

	private static Log log = new Log(Select.class.getName());

	/**
	 * Fields with a trailing underscore hold the unevaluated expression set by the page, and the
	 * matching plain field holds its evaluated value. For example, setName fills name_, and
	 * evaluateExpressions later writes name.
	 */
	private String name;
	private String name_;
	
	private String dVal;

	private String dVal_;

	/**
	 * Default values from any setDefaults overload. initTagData falls back to them, merged with
	 * dVal, only when the response package, the bean and the request parameters give no value.
	 */
	private List dValArray;

	private Map attributes;

	private Map options;

	private String attributesText;

	private String beanId;

	private boolean multiple;

	private String size;

	private String size_;

	private List optionLabels;

	private List optionValues;

	/**
	 * Keys are the selected option values as strings. Selection is tested only with containsKey,
	 * so the map values do not matter. The map is null until initTagData runs.
	 */
	private HashMap chosen;

	private String index;

	private String index_;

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
	 * When false, options whose value starts with a space or equals "%" are left out of the output
	 * and out of getShowValue.
	 */
	private boolean includeTitle = false;

	private String xmlpath;

	/**
	 * When true, each option label is prefixed with its value in brackets, for example "[01]Red".
	 */
	private boolean dspValue = false;

	/**
	 * 排除不显示的选项，多个选项以逗号分隔
	 */
	private String excludes;

	/**
	 * 本标签之后的输入框的id
	 */
	private String next;

	/**
	 * 输入框的id
	 */
	private String id;
	
	/**
	 * 校验
	 */
	private String validate;
	
	private String style;

	/**
	 * 业务服务码
	 */
	private String sysName;

	private String sysName_;

	/**
	 * 操作码
	 */
	private String oprID;

	private String oprID_;

	/**
	 * 功能码
	 */
	private String actions;

	private String actions_;

	private String nameField;

	private String nameField_;

	private String valueField;

	private String valueField_;

	/**
	 * Maps each parameter name to the list of its values, in the order they appear. It is parsed
	 * once from reqParameters_ and passed to the service call in getParams.
	 */
	private Map reqParameters;

	private String reqParameters_ = null;

	private String privid;

	private String privdesc;
	
	// 下拉框中只有一个选项时自动勾选
	private boolean selectOne;

	/**
	 * Called from doEndTag, so each tag use resets its evaluated values, its options and its
	 * selection. Clearing reqParameters means the params expression is parsed again on the next
	 * use.
	 */
	public void release() {
		super.release();
		name = null;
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
		includeTitle = false;
		xmlpath = null;
		dspValue = false;
		excludes = null;
		next = null;
		id = null;
		validate = null;
		actions_ = null;
		actions = null;
		oprID_ = null;
		oprID = null;
		sysName_ = null;
		sysName = null;
		valueField_ = null;
		valueField = null;
		nameField_ = null;
		nameField = null;
		reqParameters = null;
		selectOne =false;
	}

	/**
	 * 评估表达式
	 * 
	 * @throws JspException
	 */
	private void evaluateExpressions() throws JspException {
		// Each attribute follows the same pattern. evalNotNull throws NullAttributeException when
		// the expression resolves to null, and that case sets the field to null.
		try {
			name = (String) ExpressionUtil.evalNotNull("select", "name", name_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			name = null;
		}
		try {
			type = (String) ExpressionUtil.evalNotNull("select", "type",
					type_, String.class, this, pageContext);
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

		// The CSS class falls back to "inputselect" both when the attribute is absent and when it
		// evaluates to null.
		try {
			_class = (String) ExpressionUtil.evalNotNull("select", "_class",
					_class_, String.class, this, pageContext);
			if (_class == null) {
				_class = "inputselect";
			}
		} catch (NullAttributeException ex) {
			_class = "inputselect";
		}

		try {
			nullOption = (String) ExpressionUtil.evalNotNull("select",
					"nullOption", nullOption_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			nullOption = null;
		}

		ExpressionEvaluator eval = new ExpressionEvaluator(this, pageContext);
		// The parameter string is parsed only when no map exists yet. For example, "a=1&a=2" gives
		// {a=[1, 2]}.
		if (reqParameters_ != null && reqParameters == null) {
			String parameters_ = eval.evalString("params", reqParameters_);
			reqParameters = parseToMap(parameters_);
		}
	}

	/**
	 * 将字符串形式的参数转换为Map
	 * 
	 * @param parameters_
	 * @return Map
	 */
	private Map parseToMap(String parameters_) {
		// Splits on "&", then splits each pair at its first "=", and URL-decodes the value as
		// UTF-8. A token with no "=" maps to a list holding null, and an empty value stays ""
		// without decoding. For example, "b=x%20y&c" gives {b=["x y"], c=[null]}.
		Map params = new HashMap();
		if (parameters_ == null) {
			return params;
		}
		StringTokenizer token = new StringTokenizer(parameters_, "&");
		while (token.hasMoreTokens()) {
			String mapstr = token.nextToken();
			// The limit of 2 keeps any later "=" inside the value, so "k=a=b" gives the name "k"
			// and the value "a=b".
			String[] exps = mapstr.split("=", 2);
			String name = (exps.length > 0) ? exps[0] : null;
			String value = (exps.length > 1) ? exps[1] : null;
			try {
				if (value != null && value.length() > 0) {
					value = URLDecoder.decode(value, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				// On a decoding failure the exception is only logged, and the raw, undecoded value
				// is still stored.
				log.logError(e);
			}
			// A repeated name appends to its existing list instead of replacing it, which keeps
			// multi-valued parameters in order.
			if (!params.containsKey(name)) {
				List vals = new ArrayList();
				vals.add(value);
				params.put(name, vals);
			} else {
				// 如果传入多个参数
				List ovals = (List) params.get(name);
				ovals.add(value);
			}
		}
		return params;
	}

	/**
	 * 标签开始
	 */
	public int doStartTag() throws JspException {
		try {
			evaluateExpressions();
			if (name == null || name.equals("")) {
				throw new JspTagException("invalid null or empty 'name'");
			}
			// A null bean id falls back to the default form bean. An explicit empty string turns
			// bean lookup off, so initTagData skips the bean values.
			if (beanId == null)
				beanId = Util.defaultFormBeanId(this);
			else if (beanId.length() == 0)
				beanId = null;
			JspWriter out = pageContext.getOut();
			// A SKIP_BODY result means the user may not see this field, so the method returns
			// before writing anything.
			int status = PagePrivUtil.initPrivData(this, pageContext, id,
					name, privid, attributesText);
			// 无权限显示时跳过标签体
			if (status == SKIP_BODY) {
				return SKIP_BODY;
			}
			boolean isRequired = false;
			// Only the exact value "1" counts as required for the field wrapper, but the req
			// attribute itself is printed for any non-null value.
			if (req != null && req.equals("1")) {
				isRequired = true;
			}
			out.write(Util.getInputFieldStart(dspName, dsp, isRequired));
			out.print("<select name=\"" + Util.quote(name) + "\" ");
			if (id != null) {
				out.print("id=\"" + Util.quote(id) + "\" ");
			}
			// The validate value is added to the class list as well as written as its own
			// attribute. For example, class "inputselect" with validate "num" becomes "inputselect
			// num".
			if (validate != null) {
				_class = _class + " " + Util.quote(validate);
				out.print("validate=\"" + Util.quote(validate) + "\" ");
			}
			out.print("class=\"" + _class + "\" ");
			Util.printAttributes(out, attributes);
			if (attributesText != null)
				out.print(attributesText + " ");
			if (multiple)
				out.print("multiple=\"multiple\" ");
			if (size != null)
				out.print("size=\"" + Util.quote(size) + "\" ");

			if (style != null) {
				out.print("style=\"" + Util.quote(style) + "\" ");
			}

			if (req != null) {
				out.print(" req=\"" + Util.quote(req) + "\" ");
			}

			if (dspName != null) {
				out.print(" displayname=\"" + Util.quote(dspName) + "\" ");
			}

			// Pressing Enter (key code 13) calls nextInput with the next field id, plus index when
			// one is set and an empty string otherwise.
			if (next != null) {
				if (index != null) {
					out.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('"
							+ next + "','" + index + "');};\"");
				} else {
					out.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('"
							+ next + "', '');};\"");
				}
			}
			
			out.print(">");
			// This must run before any option is written, because outputOption reads chosen and
			// the options map may only be loaded here.
			initTagData();
			outputNullOption(out);
			// With explicit labels, each label's value is taken in this order: the key in options
			// whose value's string equals the label, else optionValues at the same index, else the
			// label itself. For example, options {"01"="Red"} with labels ["Red", "Blue"] and no
			// optionValues gives the values "01" and "Blue".
			if (optionLabels != null) {
				int n = optionLabels.size();
				for (int i = 0; i < n; i++) {
					Object oLabel = optionLabels.get(i);
					Object oOptionVal = null;
					if (this.options != null
							&& this.options.containsValue(oLabel)) {
						Iterator its = this.options.keySet().iterator();
						while (its.hasNext()) {
							Object oKey = its.next();
							Object oVal = options.get(oKey);
							// containsValue matches raw objects, but this loop compares against
							// toString, so a label can pass the first test and still fall back to
							// optionValues.
							if (oLabel.equals(oVal.toString())) {
								oOptionVal = oKey;
								break;
							}
						}
					}
					Object oVal = (oOptionVal == null) ? (optionValues != null ? optionValues
							.get(i)
							: oLabel)
							: oOptionVal;
					// Excludes are compared to the option value string exactly, with no trimming.
					// With "a, b" the second entry is " b" and does not exclude "b".
					String[] excludes = null;
					if (getExcludes() != null && !"".equals(getExcludes())) {
						excludes = getExcludes().split(",");
						int excludesLen = excludes.length;
						boolean isExclude = false;							
						for (int j=0;j<excludesLen;j++){
							if(oVal.toString().equals(excludes[j])){
								isExclude = true;
								break;
							}
						}
						if (isExclude) {
							continue;
						}
					}
					outputOption(out, oLabel, oVal);
				}
			} else if (options != null) {
				Iterator i = options.keySet().iterator();
				Object oVal, oLabel;
				boolean isExclude = false;
				String[] excludes = null;
				while (i.hasNext()) {
					oVal = i.next();
					oLabel = options.get(oVal);
					isExclude = false;
					if (getExcludes() != null && !"".equals(getExcludes())) {
						excludes = getExcludes().split(",");
						int excludesLen = excludes.length;
						for (int j=0;j<excludesLen;j++){
							// This compares the raw key to a String, so an options map with
							// non-String keys never has entries excluded.
							if(oVal.equals(excludes[j])){
								isExclude = true;
								break;
							}
						}
					}
					if (!isExclude) {
						outputOption(out, oLabel, oVal);
					}
				}
			}
			return EVAL_BODY_INCLUDE;
		} catch (Exception ex) {
			log.logError(ex);
			throw new JspTagException(ex.getMessage());
		}
	}

	/**
	 * Writes one option. A null value produces no value attribute, and the label is then used for
	 * the selection test. The option is marked selected when its value string is a key in chosen.
	 */
	private void outputOption(JspWriter out, Object oLabel, Object oVal)
			throws IOException {
		String label = oLabel.toString();
		String value = (oVal != null) ? oVal.toString() : null;
		// For example, a value of " 01" or "%" is dropped unless includeTitle is set.
		if (value != null && (value.startsWith(" ") || value.equals("%"))
				&& !includeTitle) {
			return;
		}
		out.print("<option");
		if (value != null)
			out.print(" value=\"" + Util.quote(value) + "\"");
		if (value == null)
			value = label;
		if (chosen.containsKey(value)) {
			out.print(" selected=\"selected\"");
		}
		out.print(">");
		if (isDspValue()) {
			out.print("[" + Util.quote(value) + "]");
		}
		out.print(Util.quote(label));
		out.print("</option>");
	}

	/**
	 * Mirrors outputOption's skip and selection rules but returns text instead of writing it. It
	 * returns the label, with the bracketed value when dspValue is set, for selected items and ""
	 * for everything else, so callers collect only the selected labels.
	 */
	private String getItemValue(Object oLabel, Object oVal) {
		String label = oLabel.toString();
		String value = (oVal != null) ? oVal.toString() : null;
		if (value != null && (value.startsWith(" ") || value.equals("%"))
				&& !includeTitle) {
			return "";
		}

		if (value == null)
			value = label;
		if (chosen.containsKey(value)) {
			if (isDspValue()) {
				return "[" + Util.quote(value) + "]" + label;
			}
			return label;

		}

		return "";
	}

	/**
	 * The null option always comes first and carries an empty value, so choosing it submits an
	 * empty string.
	 */
	private void outputNullOption(JspWriter out) throws IOException {
		if (nullOption != null) {
			out
					.print("<option" + " value=\"\"" + ">" + nullOption
							+ "</option>");
		}
	}

	/**
	 * 标签结束
	 */
	public int doEndTag() throws JspException {
		try {
			// The closing tags are written only when the privilege helper allows the end tag for
			// this tag's privilege id, while release runs in every case that does not throw.
			if (PagePrivUtil.hasPrintEndTagPriv(pageContext, getPrivId())) {
				JspWriter out = pageContext.getOut();
				out.print("</select>");
				out.write(Util.getInputFieldEnd(dsp));
			}
			release();
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
		return EVAL_PAGE;
	}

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
	 * The array's elements are copied into a new list, so later changes to the array do not affect
	 * the defaults.
	 */
	public void setDefaults(String[] x) {
		dValArray = new ArrayList();
		for (int i = 0; i < x.length; i++)
			dValArray.add(x[i]);
	}

	/**
	 * Only the map's keys are used as defaults, converted with toString.
	 */
	public void setDefaults(Map x) {
		dValArray = new ArrayList();
		Iterator it = x.keySet().iterator();
		while (it.hasNext())
			dValArray.add(it.next().toString());
	}

	/**
	 * The list is kept as given, not copied.
	 */
	public void setDefaults(List c) {
		dValArray = c;
	}

	public void setOptions(Map x) {
		options = x;
	}

	public void setOptionLabels(List x) {
		optionLabels = x;
	}

	public void setOptionValues(List x) {
		optionValues = x;
	}

	/**
	 * Returns null until initTagData has run for the current use.
	 */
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

	public Map getOptions() {
		return options;
	}

	public String getSize() {
		return size;
	}

	public void setIndex(String index) {
		index_ = index;
	}

	public void setKey(String key) {
		key_ = key;
	}

	public void setType(String type) {
		type_ = type;
	}

	public String getXmlpath() {
		return xmlpath;
	}

	/**
	 * 该值代表取包内的字段值的字段名，如：<define1 xmlpath="data.VBLTACK"/>
	 * 返回包中：VBLTACK字段的值
	 * 
	 * @param xmlpath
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

	public void setReq(String req) {
		req_ = req;
	}

	public void setDsp(String dsp) {
		dsp_ = dsp;
	}

	public void setDspName(String dspName) {
		dspName_ = dspName;
	}

	public void set_class(String _class) {
		_class_ = _class;
	}

	public void setNullOption(String nullOption) {
		nullOption_ = nullOption;
	}

	public boolean isDspValue() {
		return dspValue;
	}

	public void setDspValue(boolean dspValue) {
		this.dspValue = dspValue;
	}

	public String getExcludes() {
		return excludes;
	}

	/**
	 * 排除显示的option项的值，多个值用逗号分隔
	 * @param excludes 格式：Value1,value2
	 */
	public void setExcludes(String excludes) {
		this.excludes = excludes;
	}

	public String getNext() {
		return next;
	}

	/**
	 * 本输入框输入完成后可直接跳入到next的输入框
	 * 
	 * @param next
	 */
	public void setNext(String next) {
		this.next = next;
	}

	public String getId() {
		return id;
	}

	/**
	 * 一般将此值设置与name值相同，并保证唯一
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}
	
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	public String getOprID() {
		return oprID;
	}

	public void setOprID(String oprID) {
		this.oprID = oprID;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	public String getNameField() {
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}
	/**
	 * 查询数据
	 * 
	 * @return Map
	 * @throws JDOMException
	 */
	private Map getParams(String sysName, String oprID, String actions,
			String nameField, String valueField, Map params)
			throws JDOMException {
		Map resultMap = new LinkedHashMap();
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		PkgUtil reqpkg = PkgUtil.buildPlainPkg();
		reqpkg.setIP(request.getRemoteAddr());
		reqpkg.setLanguage(request.getHeader("Accept-Language"));
		// The result code is preset to "-1" before the package is sent.
		reqpkg.setResult("-1");
		reqpkg.setSysName(sysName);
		reqpkg.setOprid(oprID);
		reqpkg.setAction(actions);
		reqpkg.setUserID(StringUtil.asLong(request.getSession().getAttribute(
				"userid")));
		// PageNo comes from the request, with 1 as the fallback.
		reqpkg.setReqPageNo(StringUtil.asInteger(request
				.getParameter("PageNo"), new Integer(1)));
		Object corpcode = request.getSession().getAttribute("corpcode");
		reqpkg.setCorpcode((corpcode == null) ? "" : corpcode + "");
		// 如果参数中没有PageSize，则使用会话中保存的值
		String pageSize = request.getParameter("PageSize");
		if (pageSize == null) {
			pageSize = (String) request.getSession().getAttribute("PageSize");
		}
		reqpkg.setReqPageSize(StringUtil.asInteger(pageSize, new Integer(
				-1)));
		// Each value of a multi-valued parameter is added as its own request data entry under the
		// same name.
		if (params != null) {
			Iterator iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String paraname = (String) iter.next();
				List vals = (List) params.get(paraname);
				Iterator iterator = vals.iterator();
				while (iterator.hasNext()) {
					String value = (String) iterator.next();
					reqpkg.addReqData(paraname, value);
				}
			}
		}
		PkgUtil rsppkg = new PkgUtil(SwitchCenter.doPost(reqpkg.getPkg()));
		List list = rsppkg.getRspRcdDataMaps();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Map m = (Map) iterator.next();
			resultMap.put(m.get(nameField), m.get(valueField));
		}
		return resultMap;
	}

	public String getSysName_() {
		return sysName_;
	}

	public void setSysName_(String sysName_) {
		this.sysName_ = sysName_;
	}

	public String getOprID_() {
		return oprID_;
	}

	public void setOprID_(String oprID_) {
		this.oprID_ = oprID_;
	}

	public String getActions_() {
		return actions_;
	}

	public void setActions_(String actions_) {
		this.actions_ = actions_;
	}

	public String getNameField_() {
		return nameField_;
	}

	public void setNameField_(String nameField_) {
		this.nameField_ = nameField_;
	}

	public String getValueField_() {
		return valueField_;
	}

	public void setValueField_(String valueField_) {
		this.valueField_ = valueField_;
	}

	public String getPrivid() {
		return privid;
	}

	public void setPrivid(String privid) {
		this.privid = privid;
	}

	public String getPrivdesc() {
		return privdesc;
	}

	public void setPrivdesc(String privdesc) {
		this.privdesc = privdesc;
	}
	
	public boolean isSelectOne() {
		return selectOne;
	}

	public void setSelectOne(boolean selectOne) {
		this.selectOne = selectOne;
	}

	public void setParams(String reqParameters) {
		this.reqParameters_ = reqParameters;
	}

	/**
	 * With isValue true, returns the chosen keys joined by commas, in HashMap order, or "" when
	 * nothing is chosen. Otherwise it walks the options with the same value lookup and exclude
	 * rules as doStartTag, collects the labels of selected items, and hands them to
	 * PagePrivUtil.generateResult. It depends on initTagData having filled chosen and options.
	 */
	public String getShowValue(boolean isValue) {
		if (isValue) {
			String showValue = "";
			if (chosen != null && !chosen.isEmpty()) {
				Object[] ks = chosen.keySet().toArray(); 
				for (int i = 0; i < ks.length; i++) {
					showValue = showValue + (i >0 ? "," : "") + ks[i].toString();
				}
			}
			return showValue;
		} else {

			List<String> resultList = new ArrayList<String>();

			if (optionLabels != null) {
				int n = optionLabels.size();
				for (int i = 0; i < n; i++) {
					Object oLabel = optionLabels.get(i);
					Object oOptionVal = null;
					if (this.options != null
							&& this.options.containsValue(oLabel)) {
						Iterator its = this.options.keySet().iterator();
						while (its.hasNext()) {
							Object oKey = its.next();
							Object oVal = options.get(oKey);
							if (oLabel.equals(oVal.toString())) {
								oOptionVal = oKey;
								break;
							}
						}
					}
					Object oVal = (oOptionVal == null) ? (optionValues != null ? optionValues
							.get(i)
							: oLabel)
							: oOptionVal;
					String[] excludes = null;
					if (getExcludes() != null && !"".equals(getExcludes())) {
						excludes = getExcludes().split(",");
						int excludesLen = excludes.length;
						boolean isExclude = false;
						for (int j = 0; j < excludesLen; j++) {
							if (oVal.toString().equals(excludes[j])) {
								isExclude = true;
								break;
							}
						}
						if (isExclude) {
							continue;
						}
					}
					String itemValue = getItemValue(oLabel, oVal);
					if (!StringUtil.isNullOrEmpty(itemValue)) {
						resultList.add(itemValue);
					}
				}
			} else if (options != null) {
				Iterator i = options.keySet().iterator();
				Object oVal, oLabel;
				boolean isExclude = false;
				String[] excludes = null;
				while (i.hasNext()) {
					oVal = i.next();
					oLabel = options.get(oVal);
					isExclude = false;
					if (getExcludes() != null && !"".equals(getExcludes())) {
						excludes = getExcludes().split(",");
						int excludesLen = excludes.length;
						for (int j = 0; j < excludesLen; j++) {
							if (oVal.equals(excludes[j])) {
								isExclude = true;
								break;
							}
						}
					}
					if (!isExclude) {
						String itemValue = getItemValue(oLabel, oVal);
						if (!StringUtil.isNullOrEmpty(itemValue)) {
							resultList.add(itemValue);
						}
					}
				}
			}
			return PagePrivUtil.generateResult(resultList);
		}
	}

	public void initTagData() throws Exception {
		// The selection source is picked in this order: values from the response package (via
		// xmlpath when set), then bean property values, then request parameters, then the
		// defaults.
		String[] beanValues = (beanId != null) ? Util.beanPropertyValues(
				pageContext.findAttribute(beanId), name) : null;
		String[] rspValues = null;
		if (getXmlpath() != null)
			rspValues = Util.getPkgValues(pageContext, index, name,
					getXmlpath());
		else
			rspValues = Util.getRspValues(pageContext, index, name);
		String[] selected;
		if (rspValues != null && rspValues.length > 0) {
			selected = rspValues;
		} else if (beanValues != null) {
			selected = beanValues;
		} else {
			selected = pageContext.getRequest().getParameterValues(name);
			if (selected == null) {
				if (dValArray != null && dVal != null) {
					selected = new String[dValArray.size() + 1];
					// The array is one slot larger than the list, so toArray fills it in place and
					// then the last slot receives dVal. For example, defaults ["A", "B"] with dVal
					// "C" give ["A", "B", "C"].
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
		// More than one value on a non-multiple select, meaning neither the multiple flag nor a
		// "multiple" attribute is set, clears the whole selection rather than keeping the first
		// value.
		if (selected != null
				&& selected.length > 1
				&& ((attributes == null || !attributes.containsKey("multiple")) && !multiple))
			selected = null;
		// A new map is built for each use, and null entries in the selected array are skipped.
		chosen = new HashMap();
		if (selected != null)
			for (int i = 0; i < selected.length; i++)
				if (selected[i] != null)
					chosen.put(selected[i], null);
		// Options are loaded only when none were supplied. A service call is made when sysName,
		// oprID and actions are all set; otherwise the parameter details for type and key are
		// used.
		if (this.options == null) {
			if (sysName != null && oprID != null && actions != null) {
				options = getParams(sysName, oprID, actions, nameField,
						valueField, reqParameters);
			} else if (type != null) {
				this.options = Util.getParamDetails(type, key);
			}
		}
		//如果下拉框中只有一个选项，则该选项默认选中
		if(selectOne && null != options && options.size() == 1){
			chosen.putAll(this.options);
		}
	}
	public void setTagReadonly(boolean flag) {
	}

	/**
	 * The privilege id falls back to id and then to name when privid is null or empty.
	 */
	@Override
	public String getPrivId() {
		if (StringUtil.isNullOrEmpty(privid)) {
			return StringUtil.isNullOrEmpty(id) ? name : id;
		}
		return privid;
	}
}
