/*
 * Stand-in for the privilege server (page, flow page and data privileges); jraf.properties names it
 * for page_priv, flow_page_priv and data_priv. Its data is privileges.xml at the classpath root:
 *   <Privileges>
 *     <Page namespace="order">                      (a page)
 *       <Priv privId="amount" privValue="2"/>        (1 normal, 2 read-only, 3 text, 4 hidden, 5 not shown)
 *     </Page>
 *     <Page namespace="loan" proccd="P1" busstp="01"> (a flow page: each business key it names must match;
 *       ...                                            systemCode proccd busstp acctdt(yyyy-MM-dd) brchcd
 *     </Page>                                          coln01 coln02 coln03 funcPageCode)
 *     <Data entity="ORDER" user="1001" acttypes="view,edit" records="1,2"/>
 *   </Privileges>                                   (the acttypes a user may do on the records of an entity)
 * Departments come from users.xml (see BimisUser).
 */
package com.valbetor.jraf.services;

import com.valbetor.jraf.conf.BimisConf;
import com.valbetor.jraf.security.UserAuthenticator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;

public class PrivilegeServer {

	public PrivilegeServer() {
	}

	public PrivilegeServer(JrafSession session) {
	}

	private static List children(String file, String name) {
		return BimisConf.readXml(file).getRootElement().getChildren(name);
	}

	public List<Map<String, Object>> queryPrivData(String pageNamespace) {
		return queryPrivData(pageNamespace, new HashMap<String, String>());
	}

	public List<Map<String, Object>> queryPrivData(String pageNamespace, String systemCode, String proccd,
			String busstp, Date acctdt, String brchcd, String coln01, String coln02, String coln03,
			String funcPageCode) {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("systemCode", systemCode);
		keys.put("proccd", proccd);
		keys.put("busstp", busstp);
		keys.put("acctdt", acctdt == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(acctdt));
		keys.put("brchcd", brchcd);
		keys.put("coln01", coln01);
		keys.put("coln02", coln02);
		keys.put("coln03", coln03);
		keys.put("funcPageCode", funcPageCode);
		return queryPrivData(pageNamespace, keys);
	}

	private List<Map<String, Object>> queryPrivData(String pageNamespace, Map<String, String> keys) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Iterator it = children("privileges.xml", "Page").iterator(); it.hasNext();) {
			Element page = (Element) it.next();
			boolean matches = true;
			for (Iterator attrs = page.getAttributes().iterator(); attrs.hasNext();) {
				Attribute attr = (Attribute) attrs.next();
				String wanted = "namespace".equals(attr.getName()) ? pageNamespace : keys.get(attr.getName());
				matches = matches && attr.getValue().equals(wanted);
			}
			for (Iterator privs = page.getChildren("Priv").iterator(); matches && privs.hasNext();) {
				Element priv = (Element) privs.next();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("privId", priv.getAttributeValue("privId"));
				map.put("privValue", priv.getAttributeValue("privValue"));
				result.add(map);
			}
		}
		return result;
	}

	/** the current user's rule on the entity; empty when there is none */
	public List<Map<String, Object>> queryPrivDataByAssignee(String entityCode) {
		String user = String.valueOf(UserAuthenticator.currentAuthenticator().getUserID());
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Iterator it = children("privileges.xml", "Data").iterator(); it.hasNext();) {
			Element rule = (Element) it.next();
			if (entityCode.equals(rule.getAttributeValue("entity")) && user.equals(rule.getAttributeValue("user"))) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("acttypes", Arrays.asList(rule.getAttributeValue("acttypes").split(",")));
				map.put("records", Arrays.asList(rule.getAttributeValue("records").split(",")));
				result.add(map);
			}
		}
		return result;
	}

	public Map<String, String> getDeptInfoByDeptId(Long deptid, String unused) {
		Map<String, String> info = new HashMap<String, String>();
		for (Iterator it = children("users.xml", "Dept").iterator(); it.hasNext();) {
			Element dept = (Element) it.next();
			if (String.valueOf(deptid).equals(dept.getAttributeValue("id"))) {
				info.put("deptid", dept.getAttributeValue("id"));
				info.put("deptName", dept.getAttributeValue("name"));
			}
		}
		return info;
	}

	/** whether the rule grants acttype on the record pkvals.get("pkval") */
	public Boolean hasOwnerOrSharePriv(Map privMap, String acttype, Map pkvals, Map deptInfo) {
		return Boolean.valueOf(((List) privMap.get("acttypes")).contains(acttype)
				&& ((List) privMap.get("records")).contains(pkvals.get("pkval")));
	}
}
