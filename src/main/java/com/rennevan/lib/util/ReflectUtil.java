package com.rennevan.lib.util;

import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 反射操作工具类
 */
public final class ReflectUtil {

    /**
     * 获取指定对象中的父类私有属性
     *
     * @param object    操作的对象
     * @param fieldName 属性名称
     * @return 属性的值
     * @throws SecurityException        不允许的操作异常，试图访问和修改该目标对象，超出了当前程序中的所定义的操作权限所允许的范围时，会抛出异常
     * @throws NoSuchFieldException     没有该属性异常
     * @throws IllegalArgumentException 无效的参数异常
     * @throws IllegalAccessException   非法的访问异常
     */
    public static Object getSuperFieldValue(Object object, String fieldName)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Object value = null;
        // A null object or empty name returns null without throwing, the same result as a field
        // whose value is null.
        if (object != null && !TextUtils.isEmpty(fieldName)) {
            // Searches only the immediate superclass; fields declared on the object's own class or
            // further up throw NoSuchFieldException, and an object whose class is Object has no
            // superclass here.
            Field field = object.getClass().getSuperclass()
                    .getDeclaredField(fieldName);
            if (field != null) {
                // Allows private fields to be read; this can throw SecurityException.
                field.setAccessible(true);
                value = field.get(object);
            }
        }
        return value;
    }

    /**
     * 获取指定对象中的私有属性
     *
     * @param object    操作的对象
     * @param fieldName 属性名称
     * @return 属性的值
     * @throws SecurityException        不允许的操作异常，试图访问和修改该目标对象，超出了当前程序中的所定义的操作权限所允许的范围时，会抛出异常
     * @throws NoSuchFieldException     没有该属性异常
     * @throws IllegalArgumentException 无效的参数异常
     * @throws IllegalAccessException   非法的访问异常
     */
    public static Object getFieldValue(Object object, String fieldName)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Object value = null;
        if (object != null && !TextUtils.isEmpty(fieldName)) {
            // Searches only the runtime class itself; inherited fields throw NoSuchFieldException.
            Field field = object.getClass().getDeclaredField(fieldName);
            if (field != null) {
                field.setAccessible(true);
                value = field.get(object);
            }
        }
        return value;
    }
}
