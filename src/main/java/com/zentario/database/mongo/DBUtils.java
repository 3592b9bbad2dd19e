/*
 * Both directions walk the bean's JavaBeans properties, found by introspecting its runtime class:
 * convertToDBO copies each readable property except class and id, and convertToObj fills each
 * writable property from the same-named field, with id read from _id. Any reflection failure
 * becomes an IllegalArgumentException naming the bean class.
 */
package com.zentario.database.mongo;

import com.mongodb.DBObject;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Copies between a JavaBean and a MongoDB document. The bean property "id" is the document's
 * _id (as a String); it is read from the document but not written into it.
 */
public class DBUtils {

	public static DBObject convertToDBO(DBObject target, Object bean) {
		try {
			for (PropertyDescriptor pd : properties(bean)) {
				if (pd.getReadMethod() == null || "class".equals(pd.getName()) || "id".equals(pd.getName())) {
					continue;
				}
				target.put(pd.getName(), pd.getReadMethod().invoke(bean));
			}
			return target;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot convert " + bean.getClass().getName(), e);
		}
	}

	public static Object convertToObj(DBObject source, Object bean) {
		try {
			for (PropertyDescriptor pd : properties(bean)) {
				if (pd.getWriteMethod() == null) {
					continue;
				}
				String field = "id".equals(pd.getName()) ? "_id" : pd.getName();
				// A field absent from the document leaves the property as it was, while a field
				// present with null writes null.
				if (!source.containsField(field)) {
					continue;
				}
				Object value = source.get(field);
				// Only String properties get converted values, such as an ObjectId _id becoming
				// its hex text; other mismatched types reach invoke as stored and fail there.
				if (value != null && pd.getPropertyType() == String.class && !(value instanceof String)) {
					value = String.valueOf(value);
				}
				pd.getWriteMethod().invoke(bean, value);
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot convert to " + bean.getClass().getName(), e);
		}
	}

	private static PropertyDescriptor[] properties(Object bean) throws java.beans.IntrospectionException {
		BeanInfo info = Introspector.getBeanInfo(bean.getClass());
		return info.getPropertyDescriptors();
	}
}
