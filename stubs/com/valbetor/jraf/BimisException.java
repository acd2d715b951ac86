/*
 * Stand-in for jraf's BimisException (com.valbetor.jraf is the maker's framework; no registry serves it).
 */
package com.valbetor.jraf;

public class BimisException extends Exception {
	private static final long serialVersionUID = 1L;

	private String code;

	public BimisException(String code, String message) {
		super(message);
		this.code = code;
	}

	public BimisException(String where, Throwable cause) {
		super(where, cause);
	}

	public String getCode() {
		return code;
	}
}
