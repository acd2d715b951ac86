/*
 * Stand-in for jraf's InstanceFactory (com.valbetor.jraf is the maker's framework; no registry serves it):
 * creates the class that jraf.properties names for a name.
 */
package com.valbetor.jraf.framework.factory;

import com.valbetor.jraf.conf.BimisConf;

import java.lang.reflect.Constructor;

public class InstanceFactory {

	public static Object getInstance(String name) throws Exception {
		return getInstance(name, new Object[0]);
	}

	/** the named class built through the constructor that takes args; null when none is named */
	public static Object getInstance(String name, Object[] args) throws Exception {
		String className = BimisConf.getProperty(name);
		if (className == null) {
			return null;
		}
		Constructor[] constructors = Class.forName(className).getConstructors();
		for (int i = 0; i < constructors.length; i++) {
			Class[] types = constructors[i].getParameterTypes();
			boolean fits = types.length == args.length;
			for (int j = 0; fits && j < types.length; j++) {
				fits = types[j].isInstance(args[j]);
			}
			if (fits) {
				return constructors[i].newInstance(args);
			}
		}
		throw new NoSuchMethodException(className + " has no constructor for the arguments of " + name);
	}
}
