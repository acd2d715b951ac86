/*
 * Stand-in for the sign-in server's user (com.valbetor.jraf is the maker's framework; no registry serves it).
 * Users are users.xml at the classpath root; current names the signed-in user:
 *   <Users current="1001">
 *     <Dept id="10" name="营业部"/>
 *     <User id="1001" code="zhangsan" deptid="10">
 *       <Perm sys="demo" opr="orderActor" act="save"/>   (an action the user may run)
 *     </User>
 *   </Users>
 */
package com.valbetor.jraf.services;

import com.valbetor.jraf.conf.BimisConf;

import java.util.Iterator;

import org.jdom.Element;

public class BimisUser {
	private Element user;

	private BimisUser(Element user) {
		this.user = user;
	}

	/** the user of that id, null when there is none */
	public static BimisUser getInfo(int userId) {
		Element users = BimisConf.readXml("users.xml").getRootElement();
		for (Iterator it = users.getChildren("User").iterator(); it.hasNext();) {
			Element user = (Element) it.next();
			if (String.valueOf(userId).equals(user.getAttributeValue("id"))) {
				return new BimisUser(user);
			}
		}
		return null;
	}

	public Long getUserID() {
		return Long.valueOf(user.getAttributeValue("id"));
	}

	public Long getDeptid() {
		return Long.valueOf(user.getAttributeValue("deptid"));
	}

	public boolean chkActionPerm(String sys, String opr, String act) {
		for (Iterator it = user.getChildren("Perm").iterator(); it.hasNext();) {
			Element perm = (Element) it.next();
			if (sys.equals(perm.getAttributeValue("sys")) && opr.equals(perm.getAttributeValue("opr"))
					&& act.equals(perm.getAttributeValue("act"))) {
				return true;
			}
		}
		return false;
	}
}
