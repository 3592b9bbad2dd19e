/*
 * Recursively walks a directory tree and collects every regular file whose name ends with, or
 * starts with, a given string. It returns the matches as an array with no guaranteed order,
 * because they are gathered in a HashSet. getConfigFile locates a resource through the context
 * class loader and searches that resource's parent directory for file names ending with the given
 * name.
 */
package com.meltevo.util;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 文件查询工具类
 */
public final class FileFinder {

	/**
	 * 根据一定路径递归查找以指定字符串结尾的文件
	 * 
	 * @param path
	 *            查找路径
	 * @param suffix
	 *            结尾字符串
	 * @param result
	 *            查找结果
	 */
	private static void searchFromPathBySufix(File path, String suffix,
			Set result) {
		// listFiles returns null when the path is not a readable directory, so the loop then fails
		// with a NullPointerException; callers must pass an existing directory.
		File files[] = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				searchFromPathBySufix(file, suffix, result);
			} else if (file.getName().endsWith(suffix)) {
				result.add(file);
			}
		}
	}

	/**
	 * 根据一定路径递归查找指定文件
	 * 
	 * @param fileName
	 *            文件名
	 * @return 配置文件
	 */
	public static File[] getConfigFile(final String fileName) {
		Set result = new HashSet();
		// getResource returns null for a missing resource, which fails here. Only %20 is turned
		// back into a space, so other URL escapes stay in the path, and the resource must sit in a
		// directory on disk for getParentFile to be searchable.
		File pathFile = new File(Thread.currentThread().getContextClassLoader()
				.getResource(fileName).getPath().replaceAll("%20", " "))
				.getParentFile();
		searchFromPathBySufix(pathFile, fileName, result);
		return (File[]) result.toArray(new File[0]);
	}

	/**
	 * 根据一定路径递归查找以指定字符串结尾的文件
	 * 
	 * @param suffix
	 *            结尾字符串
	 * @return 查询结果
	 */
	public static File[] getFilesBySuffix(String suffix, String searchPath) {
		Set result = new HashSet();
		File pathFile = new File(searchPath);
		searchFromPathBySufix(pathFile, suffix, result);
		return (File[]) result.toArray(new File[0]);
	}

	/**
	 * 根据一定路径递归查找以指定字符串开始的文件
	 * 
	 * @param path
	 *            查询路径
	 * @param prefix
	 *            文件名前缀
	 * @param result
	 *            查找结果
	 */
	private static void searchFromPathByPreix(File path, String prefix,
			Set result) {
		File files[] = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				searchFromPathByPreix(file, prefix, result);
			} else if (file.getName().startsWith(prefix)) {
				result.add(file);
			}
		}
	}

	public static File[] getFilesByPrefix(String prefix, String searchPath) {
		Set result = new HashSet();
		File pathFile = new File(searchPath);
		searchFromPathByPreix(pathFile, prefix, result);
		return (File[]) result.toArray(new File[0]);

	}
}
