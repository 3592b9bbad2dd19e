/*
 * Copies parts of a web application tree from a source root to a target root, both read from
 * configuration once when the class loads. Each public method joins a fixed relative path, or one
 * given by the caller, onto both roots and passes the pair to FetchChanges. FetchChanges turns
 * every backslash into the local separator before FileManage does the copy. The methods are
 * independent and share only the two root strings, so they can be called in any order.
 */
package com.meltevo.application.deployment;

import java.util.ArrayList;
import java.util.List;

import com.zentario.core.utils.ConfUtil;

public class DoDeploy {

	public static void main(String[] args) {
		System.out.println("===========文件更新完成！============");
		
		
	}

	/**
	 * Both roots are static and read when the class initialises, so a configuration change takes
	 * effect only in a new JVM. No separator is inserted between a root and the relative part. For
	 * example, a root of D:\dev plus \WEB-INF\web.xml gives D:\dev\WEB-INF\web.xml.
	 */
	private static String srcRootPath = ConfUtil.getCCPropertie("zentario.deployment.dev.local");
	private static String targetRootPaht = ConfUtil.getCCPropertie("zentario.deployment.www.local");

	/**
	 * filePath is appended to both roots, so it should start with a backslash and use the same
	 * layout on both sides; only that one file is copied.
	 */
	public static void updateTargetFile(String filePath) {
		FetchChanges.refreshSpecificFile(srcRootPath + filePath,
				targetRootPaht + filePath);
	}

	/**
	 * Copies the folder and everything under it from source to target, using the same relative
	 * path on both sides.
	 */
	public static void updateTargetFolder(String folderPath) {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath + folderPath,
				targetRootPaht + folderPath);
	}

	/**
	 * This method and the fixed-path methods after it use the same relative path under both roots,
	 * so the target keeps the source's folder layout. The backslashes are converted by
	 * FetchChanges, so the paths also work where the separator is a slash.
	 */
	public static void updateClassPlatform() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\g3cloud\\platform", targetRootPaht
				+ "\\WEB-INF\\classes\\com\\g3cloud\\platform");
	}

	public static void updateClassCommon() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\g3cloud\\common", targetRootPaht
				+ "\\WEB-INF\\classes\\com\\g3cloud\\common");
	}

	public static void updateClassApplicationCommon() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\g3cloud\\application\\common",
				targetRootPaht
						+ "\\WEB-INF\\classes\\com\\g3cloud\\application\\common");
	}

	public static void updateClassApplicationOperation() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\g3cloud\\application\\operation",
				targetRootPaht
						+ "\\WEB-INF\\classes\\com\\g3cloud\\application\\operation");
	}

	public static void updateClassTaglib() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\g3cloud\\taglib", targetRootPaht
				+ "\\WEB-INF\\classes\\com\\g3cloud\\taglib");
	}

	public static void updateClassUtil() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\meltevo\\util", targetRootPaht
				+ "\\WEB-INF\\classes\\com\\meltevo\\util");
	}

	public static void updateClassDbuDatamap() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\g3cloud\\dbu\\conf\\datamap",
				targetRootPaht
						+ "\\WEB-INF\\classes\\com\\g3cloud\\dbu\\conf\\datamap");
	}

	public static void updateClassDbuObjectOltp() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\g3cloud\\dbu\\oltp",
				targetRootPaht + "\\WEB-INF\\classes\\com\\g3cloud\\dbu\\oltp");
	}

	public static void updateClassDbuObjectOpcf() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\g3cloud\\dbu\\opcf",
				targetRootPaht + "\\WEB-INF\\classes\\com\\g3cloud\\dbu\\opcf");
	}

	public static void updateClassStruts() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath
				+ "\\WEB-INF\\classes\\com\\struts", targetRootPaht
				+ "\\WEB-INF\\classes\\com\\struts");
	}

	public static void updateClassRes() {

		// The empty braces make an anonymous subclass of ArrayList; it behaves like a plain list
		// here.
		List<String> fileFilter = new ArrayList<String>() {
		};
		fileFilter.add("quartz.properties");
		fileFilter.add("log4j.properties");
		// The two property file names are handed to FileManage.copyDirectoryFiles as the filter,
		// and whether they are included or skipped is decided there. Only the classes folder
		// itself is named, not its subfolders.
		FetchChanges.refreshSpecificDirectoryFilesOnly(srcRootPath
				+ "\\WEB-INF\\classes", targetRootPaht + "\\WEB-INF\\classes",
				fileFilter);

	}

	public static void updateWebInfRoot() {

		List<String> fileFilter = new ArrayList<String>() {
		};
		// Same pattern as updateClassRes, with web.xml as the only filter entry, applied to
		// WEB-INF.
		fileFilter.add("web.xml");
		FetchChanges.refreshSpecificDirectoryFilesOnly(srcRootPath
				+ "\\WEB-INF", targetRootPaht + "\\WEB-INF", fileFilter);

	}
	
	/**
	 * These methods handle the page, script, style and image folders, which sit directly under the
	 * roots rather than under WEB-INF.
	 */
	public static void updateJspPlatform() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath + "\\platform", targetRootPaht + "\\platform");
	}
	
	public static void updateJspCommon() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath + "\\common", targetRootPaht + "\\common");
	}

	public static void updateJspApplication() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath + "\\application", targetRootPaht + "\\application");
	}

	public static void updateJsSzyd() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath + "\\js\\szyd", targetRootPaht + "\\js\\szyd");
	}

	public static void updateCssZentario() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath + "\\css\\cloudcc", targetRootPaht + "\\css\\cloudcc");
	}

	public static void updateImagesZentario() {
		FetchChanges.refreshSpecificDirectoryAndSub(srcRootPath + "\\images\\cloudcc", targetRootPaht + "\\images\\cloudcc");
	}
	
	public static void updateRoot() {
		// A null filter is passed through FetchChanges unchanged, and FileManage decides what null
		// means. The roots are used as they are, with no relative part added.
		FetchChanges.refreshSpecificDirectoryFilesOnly(srcRootPath,	targetRootPaht, null);
	}
	
}
