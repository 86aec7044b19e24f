package lib.tan8.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class BetterReflect {

	/**
	 * Instance fields declared by the class and its superclasses (up to Object), subclass first.
	 * Static fields such as serialVersionUID are left out, as they are no part of the object's data.
	 */
	public static List<Field> getAllDeclaredFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/** Reads the field, private ones included. */
	public static Object get(Field field, Object obj) throws Exception {
		field.setAccessible(true);
		return field.get(obj);
	}
}
