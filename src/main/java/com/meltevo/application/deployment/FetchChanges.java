package com.meltevo.application.deployment;

import com.meltevo.util.file.FileManage;

import java.util.List;

/**
 * Thin wrappers that pass their arguments to FileManage unchanged. Path rules therefore come from
 * the caller.
 */
public class FetchChanges {
	/**
	 * This uses its own fixed source and release folders, not the DoDeploy roots.
	 */
	public static void obtainAllChanges(){
		String srcDir = "F:\\Project\\2011\\cc_2_2\\WebRoot";
		String targetDir = "F:\\Project\\2011\\release2_2";
		FileManage.copyDirectory(srcDir, targetDir);
	}
	
	public static void refreshSpecificDirectoryFilesOnly(String srcDir,String targetDir,List<String> fileFilter){
		FileManage.copyDirectoryFiles(srcDir, targetDir, fileFilter);
	}
	
	public static void refreshSpecificDirectoryAndSub(String srcDir,String targetDir){
		FileManage.copyDirectory(srcDir, targetDir);
	}
	
	public static void refreshSpecificFile(String srcFile,String targetFile){
		FileManage.copyFile(srcFile, targetFile);
	}
}
