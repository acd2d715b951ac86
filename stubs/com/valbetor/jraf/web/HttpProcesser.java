/*
 * Stand-in for jraf's HttpProcesser (com.valbetor.jraf is the maker's framework; no registry serves it).
 */
package com.valbetor.jraf.web;

import com.valbetor.jraf.util.PkgUtil;

import org.jdom.Document;

public class HttpProcesser {

	/** a new request package with those head fields */
	public static Document createRequestPackage(String sysName, String oprId, String action) {
		PkgUtil pkg = PkgUtil.buildPlainPkg();
		pkg.setSysName(sysName);
		pkg.setOprid(oprId);
		pkg.setAction(action);
		return pkg.getPkg();
	}
}
