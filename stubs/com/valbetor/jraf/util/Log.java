/*
 * Stand-in for jraf's Log (com.valbetor.jraf is the maker's framework; no registry serves it):
 * writes through java.util.logging.
 */
package com.valbetor.jraf.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
	private final Logger logger;

	public Log(Class type) {
		this(type.getName());
	}

	public Log(String name) {
		logger = Logger.getLogger(name);
	}

	public void logError(Object message) {
		if (message instanceof Throwable) {
			logError(((Throwable) message).getMessage(), (Throwable) message);
		} else {
			logger.severe(String.valueOf(message));
		}
	}

	public void logError(String message, Throwable cause) {
		logger.log(Level.SEVERE, message, cause);
	}

	public void logWarn(String message) {
		logger.warning(message);
	}
}
