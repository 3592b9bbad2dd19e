/*
 * Copies property values from one object to another by reflection. It pairs each one-argument
 * setter on the destination with a getter on the source that has the same name suffix and a
 * matching return type. Only methods declared on each class and on its direct superclass are
 * searched. Non-null values are copied, except CayenneDataObject values, and blank strings are
 * written as null. Null values are copied only when the source's getValues map names that field
 * and the field is not id.
 */
package com.meltevo.syseg.dbmanage;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.CayenneDataObject;

public class ObjectUtil {
	/**
	 * 将orig中get方法的值复制到dest中同名、同类型的set方法
	 * @param dest:目标对象
	 * @param orig:源对象（必须有getValues方法）
	 * @throws Exception
	 */
public static void copyProperties(Object dest, Object orig) throws Exception {
		//合并父类方法
		Method[] methods_orig1 = ((Class)orig.getClass().getSuperclass()).getDeclaredMethods();
		Method[] methods_dest1 = ((Class)dest.getClass().getSuperclass()).getDeclaredMethods();
		//合并该类方法
		Method[] methods_orig2 = orig.getClass().getDeclaredMethods();
		Method[] methods_dest2 = dest.getClass().getDeclaredMethods();
		
		
		// The merged arrays hold the superclass methods first, followed by the class's own
		// methods.
		Method[] methods_orig = new Method[methods_orig1.length + methods_orig2.length];
		Method[] methods_dest = new Method[methods_dest1.length + methods_dest2.length];
		for(int i=0;i<methods_orig.length;i++)
			if(i<methods_orig1.length)
				methods_orig[i] = methods_orig1[i];
			else
				methods_orig[i] = methods_orig2[i-methods_orig1.length];
		
		for(int i=0;i<methods_dest.length;i++)
			if(i<methods_dest1.length)
				methods_dest[i] = methods_dest1[i];
			else
				methods_dest[i] = methods_dest2[i-methods_dest1.length];
		

        //收集源对象中已设置的字段名（小写），用于判断空值是否需要复制
        Method	 getValuesMethod= orig.getClass().getMethod("getValues");
        // The source must have a public getValues method returning a Map with String keys.
        // Otherwise getMethod or the casts throw.
        Map	 values= (Map)getValuesMethod.invoke(orig);
        Set  set  = values.keySet();  
        Iterator iterator = set.iterator();
        Map paramMap=new HashMap();
        String fieldName=null;
        while (iterator.hasNext()) {  
        	fieldName=(String)iterator.next();
            // Keys are lowercased so that checkParam's lookup ignores case. For example, the key
            // "userName" matches getter getUsername through "username".
            paramMap.put(fieldName.toLowerCase(),fieldName.toLowerCase());  
        }  
		
		for(int i=0;i<methods_dest.length;i++){
			// Only names starting with "set" that take one parameter qualify. For setName, the
			// field name becomes "Name".
			if(methods_dest[i].getName().indexOf("set")!=0 || methods_dest[i].getParameterTypes().length != 1) continue ;
			fieldName=methods_dest[i].getName().substring(3);
			for(int j=0;j<methods_orig.length;j++){
				if(methods_orig[j].getName().indexOf("get")!=0) continue;
				// The suffix must match exactly, and types match by class name, so a getter
				// returning int never pairs with a setter taking Integer.
				if (!(methods_orig[j].getName().substring(3).equals(fieldName) 
						 && methods_orig[j].getReturnType().getName().equals(methods_dest[i].getParameterTypes()[0].getName()))) continue;
				// The getter is invoked again at each check and copy below, so it runs several
				// times for one pair.
				if(methods_orig[j].invoke(orig)!=null){ 
					//关联的值对象（CayenneDataObject）不复制
					if(methods_orig[j].invoke(orig) instanceof CayenneDataObject){
						continue;
					}else{//空字符串按null写入
						// A string that trims to empty, such as "  ", is written as null.
						if(methods_orig[j].invoke(orig) instanceof String){
							if(((String)methods_orig[j].invoke(orig)).trim().equals("")){
								methods_dest[i].invoke(dest,(Object)null);
							}else{
								methods_dest[i].invoke(dest,methods_orig[j].invoke(orig));
							}
						}else{
							methods_dest[i].invoke(dest,methods_orig[j].invoke(orig));
						}
					}
					
				}else{
					
					// A null is written only when checkParam finds the field among the source's
					// recorded values.
					if(checkParam(methods_orig[j],paramMap)){
						methods_dest[i].invoke(dest,methods_orig[j].invoke(orig));
					}else{
						continue;
					}
				}
				
			}
		}
		
	}

	/**
	 * 检查参数
	 * @param method
	 * @param values
	 * @return
	 */
	public static boolean checkParam(Method method,Map values){
		// Removes the three-letter prefix and lowercases the rest: getId gives "id" and is always
		// refused, while getName is accepted only if "name" is among the values keys.
		String fieldName=method.getName().substring(3).toLowerCase();
		if(fieldName.equals("id")){
			return false;
		}else{
			if(values.get(fieldName)==null){
				return false;
			}else{
				return true;
			}
		}
	}
}
