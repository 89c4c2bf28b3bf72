package com.tallavan.travel.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflective calls of vendor telephony classes. Each call throws when the class or method is
 * missing, so callers can probe for it.
 */
public class ReflectUtils {

    /**
     * Calls a method of obj, whatever its visibility, declared on its class or a superclass.
     */
    public static Object invokePrivateMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Class<?> cls = obj.getClass();
        while (true) {
            try {
                Method method = cls.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(obj, args);
            } catch (NoSuchMethodException e) {
                cls = cls.getSuperclass();
                if (cls == null) {
                    throw e;
                }
            }
        }
    }

    public static Object invokePublicStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Method method = Class.forName(className).getMethod(methodName, parameterTypes);
        return method.invoke(null, args);
    }

    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }
}
