/*
 * Reads Properties from a classpath resource or a filesystem path and looks up single keys, and
 * writes bytes decoded as UTF-8 text to a file. Lookups pass the value through String.valueOf, so
 * a missing key gives the string "null" rather than null.
 */
package com.meltevo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

public class FileUtil {
	public static void writeFile(String filepath, byte[] s) throws Exception{
		File file = new File(filepath);
		
		PrintWriter printwriter=new PrintWriter(filepath, "UTF-8");
		// The bytes are decoded as UTF-8 and written with a trailing line separator; a null array
		// writes the text "null".
		printwriter.println(s == null ? null : new String(s, "UTF-8"));
		printwriter.flush();
		printwriter.close();
	}
	public static String getSysPropertie(String key){
		Properties props = getConf("sysconstant.properties");
		return String.valueOf(props.get(key));
	}
	public static String getCCPropertie(String key){
		Properties props = getConf("zentario.properties");
		return String.valueOf(props.get(key));
	}
	public static Properties getConf(String propertieFile){
		FileUtil util = new FileUtil();  

		//载入配置文件  
		InputStream inputStream  = util.getClass().getClassLoader().getResourceAsStream(propertieFile);  
		Properties props = new Properties();  

		try {  
		    props.load(inputStream);
		} catch (IOException e1) {  
		    e1.printStackTrace();  
		}
	
		return props;
	}
	
	
	/**
	 * 
	 * @param file 	文件全部路径
	 * @param key 	要取值的key
	 * @return key对应的值val
	 */
	public static String getRealPathPropertie(String file, String key){
		Properties props = getRealPathConf(file);
		return String.valueOf(props.get(key));
	}
	
	/**
	 * 
	 * @param file	读取文件的路径
	 * @return
	 */
	private static Properties getRealPathConf(String file){
		Properties props = new Properties();
		try {
			InputStream inputStream = new FileInputStream(file);
			props.load(inputStream);
		} catch (Exception e) {
			// On a missing or unreadable file the error is printed and an empty Properties is
			// returned, so every lookup then yields "null".
			e.printStackTrace();
		}
		
		return props;
	}
}
