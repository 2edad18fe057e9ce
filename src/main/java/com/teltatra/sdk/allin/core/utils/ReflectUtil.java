/*
 * Invokes a method by name through reflection, picking it by argument count and by the runtime
 * types of the arguments, and searching from the given class up through its superclasses. The
 * value handed back is the method's return value; true when no method matched or the method
 * returned null or void; false when access was refused or the method threw. callStaticMethod loads
 * the class by name and wraps that value in a Result, and Result marks failure only when the class
 * cannot be found.
 */
package com.teltatra.sdk.allin.core.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ReflectUtil {

    /**
     * 调用类方法
     *
     * @param clazz      class
     * @param obj        如果调用的是static method,可以传入null
     * @param methodName 方法名
     * @param args       参数列表
     * @return 用户的返回值 object
     */
    @SuppressWarnings("unchecked")
    public static Object callMethod(Class clazz, Object obj, String methodName, Object... args) {
        // This default makes "no matching method" and "void or null return" look the same to the
        // caller.
        Object result = true;
        if (args == null) {
            // A null varargs array, as from passing (Object[]) null, is treated as a call with no
            // arguments.
            args = new Object[0]; //设为空方便后面调用
        }

        int argLen = args.length;
        Class[] paramsTypes = new Class[argLen];
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                // The runtime class is used, and a null argument leaves the slot null, which
                // matches any non-primitive parameter type.
                paramsTypes[i] = args[i].getClass();//可能存在多态的问题
            }
        }

        try {
            Method targetMethod = null;
            Class tempClass = clazz;
            // getDeclaredMethods omits inherited members but includes private ones, so each
            // superclass is scanned in turn. Within a class, the first compatible method in the
            // returned order wins. Interfaces are not searched.
            while (tempClass != null && targetMethod == null) {
            methodLoop:
            for (Method m : tempClass.getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    Class[] params = m.getParameterTypes();
                    if (params.length != argLen) {
                        //同名方法参数个数不一致时跳过该方法,继续查找
                        continue methodLoop;
                    }
                    boolean success = true;
                    //参数类型必须完全匹配才选用该方法
                    for (int i = 0; i < params.length; i++) {
                        Class argType = paramsTypes[i];
                        Class paramType = params[i];
                        // A null argument cannot fill a primitive parameter, so such an overload
                        // is rejected.
                        if (argType == null && paramType.isPrimitive()) {
                            success = false;
                            break;
                        }
                        if (paramType == null || argType == null) {
                            continue;
                        }

                        // A boxed argument matches only its own primitive: an Integer fits int but
                        // not long, because no widening is applied.
                        if (paramType.isPrimitive()) {
                            boolean isPrimitiveAlike = isPrimitiveAlike(paramType, argType);
                            if (!isPrimitiveAlike) {
                                success = false;
                                break;
                            }
                        } else {
                            // A reference parameter accepts the argument's runtime class or any
                            // subclass of it.
                            boolean isAssign = paramType.isAssignableFrom(argType);
                            if (!isAssign) {
                                success = false;
                                break;
                            }
                        }

                    }
                    if (success) {
                        targetMethod = m;
                        break;
                    }
                }
            }
            // This still advances after a match, but the loop condition then stops the search.
            tempClass = tempClass.getSuperclass();
            }
            if (targetMethod != null) {
                // Making the method accessible lets private and protected methods be called.
                targetMethod.setAccessible(true);
                // For an instance method, a null obj makes invoke throw NullPointerException. That
                // exception, and IllegalArgumentException, are not caught here and propagate to
                // the caller.
                Object returnValue = targetMethod.invoke(obj, args);
                if (returnValue != null) {
                    result = returnValue;
                }

            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            // An exception thrown by the target method itself arrives wrapped in
            // InvocationTargetException and also gives false. This cannot be told apart from a
            // method that really returns Boolean false.
            result = false;
        }

        return result;
    }

    /**
     * 检查是否是原生类的匹配
     *
     * @param typeClass  原生类对象
     * @param paramsType 传入对象
     * @return 匹配成功
     */
    private static boolean isPrimitiveAlike(Class<?> typeClass, Class<?> paramsType) {

        // This holds only when both classes are the same primitive. Otherwise each primitive name
        // is paired with its own wrapper class, and void or anything else falls through to false.
        if (paramsType.isAssignableFrom(typeClass)) {
            return true;
        }

        //末尾有特殊情况做兼容处理

        String typeClassName = typeClass.getName();

        if ("int".equals(typeClassName)) {
            return Integer.class.equals(paramsType);
        } else if ("boolean".equals(typeClassName)) {
            return Boolean.class.equals(paramsType);
        } else if ("char".equals(typeClassName)) {
            return Character.class.equals(paramsType);
        } else if ("byte".equals(typeClassName)) {
            return Byte.class.equals(paramsType);
        } else if ("short".equals(typeClassName)) {
            return Short.class.equals(paramsType);
        } else if ("float".equals(typeClassName)) {
            return Float.class.equals(paramsType);
        } else if ("long".equals(typeClassName)) {
            return Long.class.equals(paramsType);
        } else if ("double".equals(typeClassName)) {
            return Double.class.equals(paramsType);
        }
        return false;
    }

    /**
     * 反射调用对象方法
     *
     * @param targetObject 目标对象
     * @param methodName   方法名
     * @param params       参数
     * @return 调用是否成功 返回值(object)
     */
    public static Object callMethod(Object targetObject, String methodName, Object... params) {
        if (targetObject == null) {
            // A null target gives false rather than throwing.
            return false;
        }
        // The search starts at the runtime class, so an override declared in a subclass is found
        // before the superclass version.
        return callMethod(targetObject.getClass(), targetObject, methodName, params);
    }

    /**
     * 反射调用静态方法
     *
     * @param fullClassName 类的全路径参数
     * @param methodName    方法名
     * @param params        方法参数
     * @return 调用是否成功 返回值(object)
     */
    public static Result callStaticMethod(String fullClassName, String methodName, Object... params) {
        try {
            // Class.forName also initializes the class, running its static initializers before the
            // call.
            Class clazz = Class.forName(fullClassName);
            Object result = callMethod(clazz, null, methodName, params);
            // isCallSuccess is true whenever the class was found, even if no method matched or the
            // call failed. In those cases realResult holds true or false.
            return new Result(true, result);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return new Result(false, null);
    }


    //这个方法是测试用的
    public void test(String s, int i, Map map, boolean b, char c, byte b2, short s2, float f, double d) {
        System.out.println("ReflectUtil " + s);
    }

    /**
     * 反射调用后的结果
     */
    public static class Result {
        /**
         * 调用是否成功
         */
        public boolean isCallSuccess;
        /**
         * 反射返回值
         */
        public Object realResult;

        /**
         * Holds the two values as public mutable fields, with no checks.
         */
        public Result(boolean isCallSuccess, Object realResult) {
            this.isCallSuccess = isCallSuccess;
            this.realResult = realResult;
        }
    }
}
