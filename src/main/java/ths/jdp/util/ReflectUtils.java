/*
 * Reads and writes a field by name on an object, using the first declaration found in its class
 * or, failing that, in its superclasses; the field is made accessible before each access.
 */
package ths.jdp.util;

import java.lang.reflect.Field;

/**
 * 反射工具类，可读写父类中声明的私有及final字段
 */
public class ReflectUtils {

	public static Object getFieldValue(Object obj, String fieldName) {
		try {
			return getField(obj, fieldName).get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void setFieldValue(Object obj, String fieldName, Object value) {
		try {
			getField(obj, fieldName).set(obj, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field getField(Object obj, String fieldName) {
		// The walk goes upward, so a subclass field hides a parent field of the same name. If no
		// class up to Object declares the name, the exception below names both the class and the
		// field.
		for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			}
		}
		throw new IllegalArgumentException(obj.getClass().getName() + "中不存在字段" + fieldName);
	}
}
