/*
 * Fills a data object from request parameters by reflection, and turns request parameters into a
 * map. setValue creates the class named entityName in the com.meltevo.dbu.oltp package. Each
 * "entity.x" parameter is passed to setX, and a value in lookupValue for that field takes its
 * place. Default values are set after the request values, so they overwrite any field with the
 * same name. Each field gets a String setter if one exists, and otherwise a Date setter with the
 * value parsed by TimeUtil.
 */
package com.meltevo.platform.common;

import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.TimeUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.cayenne.CayenneDataObject;

public class ParamsUtil {

	/**
	 * lookupValue must not be null, because containsKey is called on it for each entity parameter.
	 */
	public static CayenneDataObject setValue(HttpServletRequest request, String entityName, Map<String, String> lookupValue) {
		return setValue(request, entityName, lookupValue, null);
	}

	public static CayenneDataObject setValue(HttpServletRequest request, String entityName, Map<String, String> lookupValue, List<Map> defaultValues) {
		try {
			CayenneDataObject obj = (CayenneDataObject) Class.forName("com.meltevo.dbu.oltp." + entityName).newInstance();
			Enumeration enume = request.getParameterNames();
			String field;
			int i = 0;
			while (enume.hasMoreElements()) {
				String name = (String) enume.nextElement();
				if (name.startsWith("entity.")) {
					// For example "entity.name" gives the field "name" and the method "setName".
					field = name.substring(name.indexOf(".") + 1);
					String methodName = "set" + (field.charAt(0) + "").toUpperCase() + field.substring(1);
					String value = request.getParameter(name);

					
					if(lookupValue.containsKey(field)){
						value = lookupValue.get(field);
					}
					// 先按字符串类型的setter赋值，没有时按日期类型赋值
					Method method = null;
					try {
						method = obj.getClass().getMethod(methodName, String.class);
						method.invoke(obj, value);
					} catch (NoSuchMethodException e) {
						method = obj.getClass().getMethod(methodName, Date.class);
						method.invoke(obj, TimeUtil.parseString2Date(value));
					}
				}
			}
			// Default values are applied last, so they replace values taken from the request.
			if(defaultValues != null) {
				for (Map map : defaultValues) {
					field = QueryUtils.parseFieldName((String) map.get("datafieldRef"));
					if("none".endsWith(field)) {
						continue;
					}
					
					String value = (String) map.get("defaultValue");
					String methodName = "set" + (field.charAt(0) + "").toUpperCase() + field.substring(1);
					Method method = null;
					try {
						method = obj.getClass().getMethod(methodName, String.class);
						method.invoke(obj, value);
					} catch (NoSuchMethodException e) {
						method = obj.getClass().getMethod(methodName, Date.class);
						method.invoke(obj, TimeUtil.parseString2Date(value));
					}

				}
				return obj;
			} else {
				return obj;
			}
		} catch (Exception e) {
			// Any failure, such as an unknown class or a field with neither setter, is printed and
			// returns null, so callers must check for null.
			e.printStackTrace();
			return null;
		}
	}

	public static Map convertRequestParams(HttpServletRequest request) {
		Enumeration enume = request.getParameterNames();
		Map params = new HashMap();
		try {
			while (enume.hasMoreElements()) {
				String name = (String) enume.nextElement();
				String value = request.getParameter(name);
				// 值可用ISO-8859-1完整表示时，按UTF-8重新解码
				if (value.equals(new String(value.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
					value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
				}
				params.put(name, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	public static void main(String[] args) {		
	}
}
