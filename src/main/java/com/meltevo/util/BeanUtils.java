/*
 * Reflection helpers for moving data between beans, maps and request-scoped objects. accessBean
 * walks a dotted path one segment at a time through maps, sessions, requests or getters.
 * copyProperties pairs destination setters with origin getters of the same name and type. It uses
 * the origin's getValues map to decide which null values may be copied. beanToMap and mapToBean
 * convert between beans and maps, and the latter converts Boolean and BigDecimal values to the
 * setter types. invokeObject and setValue pick setters by name and by the runtime class of each
 * value.
 */
package com.meltevo.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.cayenne.CayenneDataObject;
import org.apache.commons.beanutils.BeanMap;
import org.apache.velocity.util.StringUtils;

public class BeanUtils {
    /**
     * obj bean对象
     * path bean层级
     * 根据bean层级获取bean对象的属性
     */
    public static Object accessBean(Object obj, String path) {
        // A null or empty path, or a null obj, returns obj unchanged. A null reached mid-path
        // therefore ends the walk with null.
        if (path != null && !"".equals(path) && obj != null) {
            int i = path.indexOf('.');
            Object o = null;
            if (obj instanceof Map) {
                // For path "user.name" on a Map, this reads key "user" and recurses with "name".
                o = ((Map) obj).get(path.substring(0, i < 0 ? path.length() : i));
            } else if (obj instanceof HttpSession) {
                o = ((HttpSession) obj).getAttribute(path.substring(0, i < 0 ? path.length() : i));
            } else if (obj instanceof HttpServletRequest) {
                o = ((HttpServletRequest) obj).getAttribute(path.substring(0, i < 0 ? path.length() : i));
            } else {
                try {
                    // Capitalises the segment into a getter name, so "name" becomes getName.
                    // Reflection failures are printed and leave o null, so the rest of the path
                    // yields null.
                    Method method = obj.getClass().getMethod("get" + StringUtils.capitalizeFirstLetter(path.substring(0, i < 0 ? path.length() : i)));
                    o = (Object) method.invoke(obj);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            // No dot is left, so this segment was the last one.
            if (i < 0) {
                return o;
            }
            return accessBean(o, path.substring(i + 1, path.length()));
        }
        return obj;
    }

    /**
     * Copies from orig into dest, matching each one-argument setter on dest with a getter on orig
     * by name and exact type name. Non-null values are copied, except related CayenneDataObjects,
     * and blank strings become null. Null values are copied only for non-id fields that appear in
     * orig's getValues map.
     */
    public static void copyProperties(Object dest, Object orig) throws Exception {

        // Only methods declared directly on each class and on its immediate superclass are
        // considered, including non-public ones. Deeper ancestors are not searched.
        Method methods_orig1[] = ((Method[]) orig.getClass().getSuperclass().getDeclaredMethods());
        Method methods_dest1[] = ((Method[]) dest.getClass().getSuperclass().getDeclaredMethods());

        Method methods_orig2[] = ((Method[]) orig.getClass().getDeclaredMethods());
        Method methods_dest2[] = ((Method[]) dest.getClass().getDeclaredMethods());
        Method methods_orig[] = ((Method[]) new Method[methods_orig1.length + methods_orig2.length]);
        Method methods_dest[] = ((Method[]) new Method[methods_dest1.length + methods_dest2.length]);
        // Concatenates superclass methods first, then the class's own methods.
        for (int i = 0; i < methods_orig.length; i++) {
            if (i < methods_orig1.length) {
                methods_orig[i] = methods_orig1[i];
            } else {
                methods_orig[i] = methods_orig2[i - methods_orig1.length];
            }
        }
        for (int i = 0; i < methods_dest.length; i++) {
            if (i < methods_dest1.length) {
                methods_dest[i] = methods_dest1[i];
            } else {
                methods_dest[i] = methods_dest2[i - methods_dest1.length];
            }
        }

        //获取实体类有效属性名称
        Method m = orig.getClass().getMethod("getValues");
        // orig must have a public getValues returning a Map, otherwise the exception propagates.
        // The keys are lower-cased so checkParam can match field names case-insensitively.
        Map values = (Map) m.invoke(orig);
        Set set = values.keySet();
        Iterator it = set.iterator();
        Map paramMap = new HashMap();
        while (it.hasNext()) {
            String fieldName = (String) it.next();
            paramMap.put(fieldName.toLowerCase(), fieldName.toLowerCase());
        }

        for (int i = 0; i < methods_dest.length; i++) {
            // Keeps one-argument methods whose names start with "set". setUserName gives field
            // name UserName.
            if (methods_dest[i].getName().indexOf("set") == 0 && ((Class[]) methods_dest[i].getParameterTypes()).length == 1) {
                String fieldName = methods_dest[i].getName().substring(3);
                for (int j = 0; j < methods_orig.length; j++) {
                    // Pairs the getter only when its suffix and return type name match exactly, so
                    // an int getter does not pair with an Integer setter.
                    if (methods_orig[j].getName().indexOf("get") == 0 &&
                            methods_orig[j].getName().substring(3).equals(fieldName) &&
                            methods_orig[j].getReturnType().getName().equals(((Class[]) methods_dest[i].getParameterTypes())[0].getName())) {
                        if (methods_orig[j].invoke(orig) != null) {
                            // Non-null related CayenneDataObject values are skipped.
                            if (!(methods_orig[j].invoke(orig) instanceof CayenneDataObject)) {
                                if ((methods_orig[j].invoke(orig)) instanceof String) {
                                    if (((String) methods_orig[j].invoke(orig)).trim().equals("")) {
                                        // A blank string is copied as null. new Object[1] passes
                                        // one null argument.
                                        methods_dest[i].invoke(dest, new Object[1]);
                                    } else {
                                        methods_dest[i].invoke(dest, new Object[]{
                                                methods_orig[j].invoke(orig)
                                        });
                                    }
                                } else {
                                    methods_dest[i].invoke(dest, new Object[]{
                                            methods_orig[j].invoke(orig)
                                    });
                                }
                            }
                        } else {
                            // Null values overwrite dest only for fields listed in getValues. The
                            // id field is never overwritten this way.
                            if(checkParam(methods_orig[j],paramMap)) {
                                methods_dest[i].invoke(dest, new Object[]{
                                        methods_orig[j].invoke(orig)
                                });
                            }
                        }
                    }
                }

            }

        }
    }

    //校验属性是否为实体类的有效属性且不是id
    public static boolean checkParam(Method method,Map values){
        // getUserName gives "username". Returns true when that name is not "id" and is present in
        // the map, whose values are the lower-cased keys themselves.
        String fieldName = method.getName().substring(3).toLowerCase();
        if(!fieldName.equals("id")&&values.get(fieldName)!=null){
            return true;
        }
        return false;
    }


    /**
     * BeanMap exposes the bean's readable properties. Only values of the listed scalar, String and
     * Date types are kept, so nulls, collections and other objects are dropped.
     */
    public static Map beanToMap(Object bean) {
        Map map = new HashMap();
        BeanMap beanMap = new BeanMap(bean);
        Set set = beanMap.keySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            Object value = beanMap.get(key);
            if (value instanceof Integer
                    || value instanceof String
                    || value instanceof Date
                    || value instanceof Double
                    || value instanceof BigDecimal
                    || value instanceof Character
                    || value instanceof Boolean
                    || value instanceof Float
                    || value instanceof Short
                    || value instanceof Long
                    || value instanceof Byte) {
                map.put(key, beanMap.get(key));
            }
        }
        return map;
    }

    public static Object mapToBean(Map map, Class clz) throws Exception {
        // clz needs a public no-argument constructor. getMethods includes inherited public
        // setters.
        Method[] methodList = clz.getMethods();
        Object bean = clz.newInstance();

        for (Method m : methodList) {
            if (m.getName().startsWith("set")) {

                String fieldName = m.getName().substring(3);
                // setUserName gives map key "userName".
                fieldName = String.valueOf(fieldName.charAt(0)).toLowerCase() + fieldName.substring(1);

                if (map.containsKey(fieldName)) {
                    String paramType = m.getParameterTypes()[0].getName();
                    String valueType = null;
                    if (map.get(fieldName) != null) {
                        valueType = map.get(fieldName).getClass().getName();
                    }
                    // A Boolean value is set directly. A String "1" or "0" becomes true or false,
                    // and other strings pass null. A null or other-typed value leaves the setter
                    // uncalled.
                    if ("java.lang.Boolean".equals(paramType)) {
                        if ("java.lang.Boolean".equals(valueType)) {
                            m.invoke(bean, map.get(fieldName));
                        } else if ("java.lang.String".equals(valueType)) {
                            Boolean val = null;
                            if ("1".equals(map.get(fieldName))) {
                                val = true;
                            } else if ("0".equals(map.get(fieldName))) {
                                val = false;
                            }
                            m.invoke(bean, val);
                        }
                    } else {
                        // BigDecimal values are converted to the setter's numeric type, e.g. 3.9
                        // into an Integer setter gives 3. Other parameter types are left unset.
                        if(valueType!=null&&valueType.equals("java.math.BigDecimal")){//BigDecimal值按参数类型转换，直接赋值将报错
                            BigDecimal value = (BigDecimal)map.get(fieldName);
                            if(paramType.equals("java.math.BigDecimal")){ m.invoke(bean, value);}
                            else if(paramType.equals("java.lang.Integer")){ m.invoke(bean, value.intValue()); }
                            else if(paramType.equals("java.lang.Float")){ m.invoke(bean, value.floatValue()); }
                            else if(paramType.equals("java.lang.Double")){ m.invoke(bean, value.doubleValue()); }
                            else if(paramType.equals("java.lang.Long")){ m.invoke(bean, value.longValue()); }
                        }else{
                            // Other values are passed as they are. A type mismatch throws out of
                            // mapToBean.
                            m.invoke(bean, map.get(fieldName));
                        }
                    }
                }

            }
        }

        return bean;
    }

    /**
     * Instantiates className with its no-argument constructor. For each map entry, it calls the
     * setter whose parameter type is exactly the value's runtime class, so an Integer needs
     * setAge(Integer), not setAge(int). A null value throws NullPointerException.
     */
    public static Object invokeObject(Map record, String className) throws Exception {
        Object obj = Class.forName(className).newInstance();
        Set keySet = record.keySet();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object val = record.get(key);
            // Key "age" gives method name "setAge".
            String methodName = "set"
                    + new StringBuilder(String.valueOf(key.charAt(0))).toString().toUpperCase()
                    + key.substring(1);
            obj.getClass().getMethod(methodName, val.getClass()).invoke(obj, val);
        }

        return obj;
    }

    public static void setValue(Object obj, String fieldName, Object val) {
        // Capitalises the first letter, so "name" becomes "Name". The setter is then looked up by
        // the runtime class of val.
        fieldName = new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(fieldName.charAt(0))).toString().toUpperCase()))
                .append(fieldName.substring(1)).toString();
        try {
            Method method = obj.getClass().getMethod(new StringBuilder("set").append(fieldName).toString(), val.getClass());
            method.invoke(obj, val);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and rethrown as a RuntimeException naming the method. The
            // original exception is not attached as its cause.
            throw new RuntimeException(
                    new StringBuilder(String.valueOf(BeanUtils.class.getName()))
                            .append(".setValue(...) exception.").toString());
        }
    }
}
