/*
 * Static reflection helpers that load classes by name, create instances, call methods by name and
 * test modifiers. The loading, creation and invocation helpers catch their exceptions and return
 * null instead of throwing, so callers must check the result.
 */
package jvc.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReflectUtils{
	private ReflectUtils(){
	}
	/**
	 * Tries the thread's context class loader first. Any exception from it triggers a retry
	 * through Class.forName, and null comes back when both lookups fail.
	 */
	public static Class<?> forName(String name){
		Class clazz = null;
		try {
			ClassLoader ccl = Thread.currentThread().getContextClassLoader();
			if (ccl != null){
				clazz = ccl.loadClass(name);
			}else{
				clazz = Class.forName(name);
			}
		} catch (Exception cce) {
			try {
				clazz = Class.forName(name);
			} catch (ClassNotFoundException cnf2) {
				clazz = null;
			}
		}
		return clazz;
	}
	/*
	 * 方法用来产生类实例 clazz 类 types 构造实例使用的参数类型 initargs 构造实例使用的参数
	 */
	public static Object newInstance(Class<?> clazz,Class<?>[] types,Object[] initargs){
		Object result = null;
		try {
			// getConstructor matches public constructors only, and the types must match exactly.
			Constructor<?> constructor = clazz.getConstructor(types);
			result = constructor.newInstance(initargs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/*
	 * 方法用来产生类实例 clazz 类
	 */
	public static Object newInstance(Class<?> clazz){
		Object result = null;
		try {
			result = clazz.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/*
	 * 方法执行给定对像的方法
	 * 	obj 对象
	 * 	methodName 方法名
	 * 	types 方式的参数类
	 * 	args 方法参数数组
	 */
	public static Object invoke(Object obj,String methodName,Class<?>[] types,Object[] args){
		Object result = null;
		try {
			Method method;
			try {
				// getMethod finds public methods, including inherited ones. The fallback finds
				// methods of any access declared directly on the object's own class.
				method = obj.getClass().getMethod(methodName,types);
			} catch (NoSuchMethodException nsme) {
				method = obj.getClass().getDeclaredMethod(methodName,types);
			}
			result = method.invoke(obj,args);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/*
	 * 方法执行给定对像的方法 根据方法名字 无参数类
	 */
	public static Object invoke(Object obj,String methodName){
		// Null types and args select a method that takes no parameters.
		return invoke(obj,methodName,null,null);
	}
	/*
	 * 判断是否为公共类
	 */
	public static boolean isPublic(Class<?> clazz,Member member){
		// True only when both the member and the given class are public.
		return Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(clazz.getModifiers());
	}
	/*
	 * 判断是否为抽象类
	 */
	public static boolean isAbstract(Class<?> clazz) {
		int modifier = clazz.getModifiers();
		return Modifier.isAbstract(modifier);
	}
	/** 判断是否为接口 */
	public static boolean isInterface(Class<?> clazz) {
		int modifier = clazz.getModifiers();
		return Modifier.isInterface(modifier);
	}
}
