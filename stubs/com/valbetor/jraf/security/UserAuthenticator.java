/*
 * Stand-in for the sign-in server (com.valbetor.jraf is the maker's framework; no registry serves it):
 * the signed-in user is the one users.xml names as current (see BimisUser).
 */
package com.valbetor.jraf.security;

import com.valbetor.jraf.conf.BimisConf;
import com.valbetor.jraf.services.BimisUser;

public class UserAuthenticator {
	private BimisUser user;

	public UserAuthenticator(BimisUser user) {
		this.user = user;
	}

	public static UserAuthenticator currentAuthenticator() {
		String current = BimisConf.readXml("users.xml").getRootElement().getAttributeValue("current");
		return new UserAuthenticator(BimisUser.getInfo(Integer.parseInt(current)));
	}

	public BimisUser getUser() {
		return user;
	}

	public Long getUserID() {
		return user.getUserID();
	}
}
