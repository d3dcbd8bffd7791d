/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.plugin.utils;

import java.lang.reflect.Field;

/** Reads and writes one (possibly private, possibly inherited) field of an object. */
public class RefTool<T> {

	private final Object mTarget;
	private final Field mField;

	public RefTool(Object target, String fieldName) throws NoSuchFieldException {
		mTarget = target;
		mField = findField(target.getClass(), fieldName);
		mField.setAccessible(true);
	}

	private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(cls.getName() + "." + name);
	}

	@SuppressWarnings("unchecked")
	public T get() throws IllegalAccessException {
		return (T) mField.get(mTarget);
	}

	public void set(T value) throws IllegalAccessException {
		mField.set(mTarget, value);
	}

}
