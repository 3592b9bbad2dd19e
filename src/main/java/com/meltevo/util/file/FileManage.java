/*
 * Copies single files and whole directory trees through NIO channel transfer, printing progress to
 * standard output. The String copyFile overload turns its target path into that path's parent
 * directory and hands off to the File overload. That overload checks the source, the destination
 * directory and the name before streaming the whole file with transferTo. copyDirectory creates
 * the target folder when needed, deletes and recopies each file through copyFile, and recurses
 * into every subdirectory except .svn. copyDirectoryFiles does the same for one level only and
 * skips names found in a non-empty filter list.
 */
package com.meltevo.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

public class FileManage {

	/**
	 * 将源文件复制到目标文件所在的目录，保留源文件名
	 * 
	 * @param srcFile
	 *            源文件路径
	 * @param targetFile
	 *            目标文件路径，取其所在目录
	 * @return 复制的字节数，参数无效时返回-1
	 */
	public static long copyFile(String srcFile, String targetFile) {
		File sf = new File(srcFile);
		File tf = new File(targetFile);
		// Only the target's parent is used, so source a/x.txt with target b/y.txt produces
		// b/x.txt.
		return copyFile(sf, tf.getParentFile(), sf.getName());
	}

	/**
	 * 复制文件，如果目标文件存在，则覆盖
	 * 
	 * @param srcFile
	 *            源文件,例如E:\\test\\srcf1\a.txt
	 * @param destDir
	 *            目标文件夹,例如E:\\test\\targetf4
	 * @param newFileName
	 *            新文件名,例如bbb.txt
	 * @return 复制的字节数，参数无效时返回-1
	 */
	public static long copyFile(File srcFile, File destDir, String newFileName) {
		// Stays 0 when the copy throws, so callers get 0 for an I/O failure and -1 only for a
		// rejected argument.
		long copySizes = 0;
		if (!srcFile.exists()) {
			System.out.println("源文件不存在");
			copySizes = -1;
		} else if (!destDir.exists()) {
			System.out.println("目标目录不存在");
			copySizes = -1;
		} else if (newFileName == null) {
			System.out.println("文件名为null");
			copySizes = -1;
		} else {
			try {
				FileChannel fcin = new FileInputStream(srcFile).getChannel();
				// Opening a FileOutputStream truncates an existing file, which is how an existing
				// target gets overwritten.
				FileChannel fcout = new FileOutputStream(new File(destDir,
						newFileName)).getChannel();
				long size = 0;
				ByteBuffer bb = ByteBuffer.allocate(1024);
				int b = 0;
				int i = 0;
				long t1 = System.currentTimeMillis();
				// The returned count is the source channel's size, read here before the transfer
				// starts.
				size = fcin.size();
				fcin.transferTo(0, fcin.size(), fcout);
				long t2 = System.currentTimeMillis();
				fcin.close();
				fcout.close();
				copySizes = size;
				// Wall-clock milliseconds of the transfer alone, without opening or closing the
				// channels.
				long t = (t2 - t1);
				System.out.println("复制了" + size + "个字节n" + "时间" + t);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return copySizes;

	}

	/**
	 * mkdir creates only the last path element, so targetDir's parent must already exist;
	 * otherwise each copyFile call finds no target directory and returns -1.
	 */
	public static void copyDirectory(String srcDir, String targetDir) {
		// 复制文件夹
		// 判断复制的目标文件夹是否存在
		if (!new File(targetDir).exists()) {
			// 如果文件夹不存在，则建立新文件夹
			new File(targetDir).mkdir(); // 建立目录
			System.out.println("生成文件夹:" + targetDir);
		} else {
			System.out.println("文件夹:" + targetDir + " 已存在，继续复制！");
		}
		File file = new File(srcDir);
		// srcDir是目录
		File sourceFile;
		File targetFile;
		// 获取源文件夹当前下的文件或目录
		File[] files = file.listFiles();
		// Entries are handled in listFiles order; a plain file matches only the first branch and a
		// directory only the second.
		for (File f : files) {
			if (f.isFile()) {
				sourceFile = f;
				// This path is only used to delete an existing copy and to recover its parent
				// directory for copyFile.
				targetFile = new File(new File(targetDir).getAbsoluteFile()
						+ File.separator + f.getName());
				// 删除目标文件夹中的文件
				targetFile.delete();
				copyFile(sourceFile, new File(targetFile.getParent()),
						f.getName());
			}
			// f是目录，跳过.svn目录
			if (f.isDirectory() && !".svn".equals(f.getName())) {
				String dir1 = srcDir + "\\" + f.getName();
				String dir2 = targetDir + "\\" + f.getName();
				// 删除目标文件夹（仅当其为空时生效）
				new File(dir2).delete();
				// The delete above succeeds only on an empty directory, so existing contents stay
				// and the recursive call overwrites files one by one.
				copyDirectory(dir1, dir2);
			}
		}
	}

	/**
	 * 复制文件夹下的文件（不含子目录），并过滤掉不用复制的文件
	 * 
	 * @param srcDir
	 * @param targetDir
	 * @param fileFilter
	 *            不复制的文件名列表
	 */
	public static void copyDirectoryFiles(String srcDir, String targetDir,
			List<String> fileFilter) {
		// 复制文件夹
		// 判断复制的目标文件夹是否存在
		if (!new File(targetDir).exists()) {
			// 如果文件夹不存在，则建立新文件夹
			new File(targetDir).mkdir(); // 建立目录
			System.out.println("生成文件夹:" + targetDir);
		} else {
			System.out.println("文件夹:" + targetDir + " 已存在，继续复制！");
		}
		File file = new File(srcDir);
		// srcDir是目录
		File sourceFile;
		File targetFile;
		// 获取源文件夹当前下的文件或目录
		File[] files = file.listFiles();
		// Subdirectories are ignored here; only regular files directly inside srcDir are copied.
		for (File f : files) {
			if (f.isFile()) { // 如果是文件
				sourceFile = f;
				// A null or empty filter copies every file; otherwise names must match exactly, so
				// a filter of [a.txt] skips a.txt but still copies A.txt.
				if (null != fileFilter && fileFilter.size() > 0) {
					if (!fileFilter.contains(f.getName())) {
						targetFile = new File(new File(targetDir)
								.getAbsoluteFile()
								+ File.separator
								+ f.getName());
						// 删除目标文件夹中的文件
						targetFile.delete();
						copyFile(sourceFile, new File(targetFile.getParent()),
								f.getName());
					}
				} else {
					targetFile = new File(new File(targetDir)
							.getAbsoluteFile()
							+ File.separator
							+ f.getName());
					// 删除目标文件夹中的文件
					targetFile.delete();
					copyFile(sourceFile, new File(targetFile.getParent()),
							f.getName());
				}
			}
		}
	}

	public static void main(String[] agrs) throws IOException {
		FileManage fm = new FileManage();

		fm.copyDirectory("E:\\test\\srcf", "E:\\test\\targetf");
	}
}
