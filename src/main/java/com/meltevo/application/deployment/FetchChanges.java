package com.meltevo.application.deployment;

import com.meltevo.util.file.FileManage;

import java.io.File;
import java.util.List;

/**
 * Thin wrappers that pass their arguments to FileManage with the Windows separators of the
 * callers' relative paths turned into this machine's. Other path rules come from the caller.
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
		FileManage.copyDirectoryFiles(local(srcDir), local(targetDir), fileFilter);
	}
	
	public static void refreshSpecificDirectoryAndSub(String srcDir,String targetDir){
		FileManage.copyDirectory(local(srcDir), local(targetDir));
	}
	
	public static void refreshSpecificFile(String srcFile,String targetFile){
		FileManage.copyFile(local(srcFile), local(targetFile));
	}

	private static String local(String path) {
		return path.replace('\\', File.separatorChar);
	}
}
