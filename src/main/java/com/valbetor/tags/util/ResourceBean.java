/*
 * Holds two string properties, objtid and objtna, with plain getters and setters.
 */
package com.valbetor.tags.util;

public class ResourceBean {
	private String objtid;
	private String objtna;
	public String getObjtid() {
		return objtid;
	}
	public void setObjtid(String objtid) {
		this.objtid = objtid;
	}
	public String getObjtna() {
		return objtna;
	}
	public void setObjtna(String objtna) {
		this.objtna = objtna;
	}	
	
}
