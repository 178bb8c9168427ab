// Stand-in for the Leanplum UI editor's reflection helper: reads an int field, private ones too, of an object or of
// its superclasses; null when there is no such field or it cannot be read.
package com.leanplum.uieditor.internal.util;

import java.lang.reflect.Field;

public class ClassUtil {
    public static Integer getIntegerField(Object target, String fieldName) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(target);
                return value instanceof Integer ? (Integer) value : null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
