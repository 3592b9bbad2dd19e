/*
 * Static file helpers with no shared state. upload reads a multipart request body line by line and
 * writes each part that has a non-empty filename into a directory. copy and writeFiles mirror a
 * directory tree under another root, and unZip extracts an archive. The other methods create,
 * recursively delete or overwrite single files. upload passes each part's name through baseName,
 * and unZip checks each entry with hasParentSegment, so written names drop any directory part from
 * the request and skip archive entries with a ".." segment.
 */
package com.meltevo.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public class FileTool {
	/**
	 * @功能: 上传文件组件调用方法，上传至项目指定目录下
	 * @参数: HttpServletRequest request 请求对象
	 * @参数: String path 保存目录
	 * @返回: List<String> fileNameList 返回上传文件的文件名集合
	 */
	public static List<String> upload(HttpServletRequest request,
			String path) throws IOException {
		
		// Collects one name per file part header; parts sent with an empty filename are skipped
		// entirely.
		List<String> fileNameList = new ArrayList<String>();
		// Assumes the content type starts with exactly "multipart/form-data; boundary=", which is
		// 30 characters, so the rest is the boundary token; a shorter header throws
		// StringIndexOutOfBoundsException.
		String boundary = request.getContentType().substring(30); // 定义BOUNDARY
		String boundary_end = boundary + "--";
		
		System.out.println(request.getContentType());
		File file=new File(path); //文件目录
		if(!file.exists()){ //判断文件目录是否存在
			file.mkdirs();
		}
		ServletInputStream in = request.getInputStream();
		ByteArrayOutputStream tempB = new ByteArrayOutputStream();
		byte[] b = new byte[8192]; //用于读取上传文件中的内容
		int length = 0; //每次读取的行长度
		// readLine returns -1 at end of stream, which ends the scan; lines longer than 8192 bytes
		// arrive in several pieces.
		while ((length = in.readLine(b, 0, b.length)) > 0) {

			String lineContent = new String(b, 0, length);
			if (lineContent.indexOf("filename") != -1
					&& (lineContent.indexOf("filename=\"\"") == -1)) {
				// Takes the text after the last backslash up to the closing quote, e.g.
				// filename="C:\docs\a.txt" gives a.txt.
				String fileName = lineContent.substring(lineContent
						.lastIndexOf("\\") + 1, lineContent.lastIndexOf("\""));
				fileNameList.add(fileName);
				System.out.println(fileName);
				//取下文件名
				if (lineContent.indexOf("\\") == -1) {
					// Without a backslash the name starts 10 characters after "filename", skipping
					// the filename=" prefix, e.g. filename="a.txt" gives a.txt.
					fileName = lineContent.substring(lineContent
							.indexOf("filename") + 10, lineContent
							.lastIndexOf("\""));
				}
				fileName = baseName(fileName);
				FileOutputStream out = new FileOutputStream(path + "\\"
						+ fileName, false);
				// Skips the part's Content-Type line and the blank line that come before the body.
				in.readLine(b, 0, b.length);
				in.readLine(b, 0, b.length);
				boolean flag = true;
				// Writes the body one line behind the read position: tempB holds the previous
				// line, so when the boundary line arrives, the two-byte CRLF that belongs to the
				// delimiter can be dropped.
				while (flag) {
					int lineLength = in.readLine(b, 0, b.length);
					String line = new String(b, 0, lineLength);
					if (tempB.size() == 0) {
						tempB.write(b, 0, lineLength);
					} else {
						if ((line.indexOf(boundary) != -1)
								|| (line.indexOf(boundary_end) != -1)) {
							// The last content line is written without its final CR LF.
							out.write(tempB.toByteArray(), 0, tempB.size() - 2);
							tempB.reset();
							out.close();
							flag = false;
						} else {
							// Not a boundary yet, so the held line is written whole and the new
							// line becomes the held one.
							tempB.writeTo(out);
							tempB.reset();
							tempB.write(b, 0, lineLength);
						}
					}
				}

			}
		}
		return fileNameList;
	}

	/**
	 * Keeps the text after the last slash or backslash, e.g. "a/b\c.txt" gives "c.txt"; a name
	 * with neither is returned unchanged because pos is -1.
	 */
	private static String baseName(String name) {
		int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(pos + 1);
	}

	/**
	 * True when any segment, split on slash or backslash, is exactly "..", e.g. "x/../y" but not
	 * "..x/y".
	 */
	private static boolean hasParentSegment(String name) {
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 复制orig路径下所有文件到dest路径
	 * @param dest 目标路径
	 * @param orig 来源路径
	 * @throws Exception
	 */
	public static void copy(String dest,String orig)throws Exception{
		File fileOrig = new File(orig);
		System.out.println("开始复制文件...");
		writeFiles(fileOrig,dest,orig);
		System.out.println("文件复制成功...");
	}
	/**
	 * 将指定目录下的文件写入目标文件系统
	 * @param file  指定目录
	 * @param dest 目标文件系统路径
	 * @param orig 来源文件系统根路径
	 * @throws Exception
	 */
	public static void writeFiles(File file,String dest,String orig)throws Exception{
		// file must be an existing directory, since listFiles returns null otherwise.
		File[] list = file.listFiles();
		for (File f:list) {
			//得到当前文件所在目录的路径
			String parentPath = f.getParentFile().getPath();
			// 文件系统的根目录
			File root= new File(orig);
			// Parent path relative to orig, e.g. orig "D:\src" and file "D:\src\a\b.txt" give
			// "\a", so the target is dest\src\a\b.txt with the root folder's own name kept.
			String part2 = parentPath.substring(parentPath.indexOf(orig)+orig.length());
			// 拼接的目标文件系统完整的路径
			String path = dest + "\\" + root.getName() + part2+"\\"+f.getName();
			//如果当前文件不是目录
			if(!f.isDirectory()){
				// Missing target directories are created before the stream opens; an existing
				// target file is overwritten.
				File output = new File(path);
				File parent = output.getParentFile();
				if(!parent.exists()){
					parent.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(output);
				FileInputStream fis = new FileInputStream(f);
				byte[] b = new byte[1024];
				int readLength=0;
				while((readLength = fis.read(b)) !=-1){
					fos.write(b, 0, readLength);
				}
				fos.flush();
				fos.close();
				fis.close();
			}else{
				// Subdirectories recurse with the same dest and orig, so relative paths are always
				// computed from the top root.
				writeFiles(f,dest,orig);
			}
		}
	}
	
	/**
	 * @功能: zip解压文件
	 * @参数: fileName 待解压的zip文件名
	 * @参数: filePath 解压目标路径
	 * @返回: void 
	 */
	public static void unZip(String fileName,String filePath) {
		try{
			int BUFFER = 2048;
			
			// filePath is joined to entry names with no separator, so it needs to end with one.
			ZipFile zipFile = new ZipFile(fileName); // Open the ZIP file
			//解压缩包的集合
			Enumeration entries = zipFile.entries();
			// Process each entry
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				// Entries with a ".." segment are skipped instead of extracted.
				if (hasParentSegment(entry.getName())) {
					continue;
				}
				if (entry.isDirectory()) {
					// 名称为目录，不拷贝
					(new File(filePath + entry.getName())).mkdirs();
					continue;
				}
				BufferedInputStream bis = new BufferedInputStream(zipFile
						.getInputStream(entry));
				File file = new File(filePath + entry.getName());
				File parent = file.getParentFile();
				// getParentFile is null for a bare name with no directory part.
				if (parent != null && (!parent.exists())) {
					// 如果文件所在的目录不存在，创建
					parent.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos,
						BUFFER);
				int count;
				byte data[] = new byte[BUFFER];
				while ((count = bis.read(data, 0, BUFFER)) != -1) {
					bos.write(data, 0, count);
				}
				bos.flush();
				bos.close();
				bis.close();
			}	
			zipFile.close();		
		}catch(Exception e){
			// Any failure is printed and the method returns normally, leaving entries already
			// extracted in place.
			e.printStackTrace();
		}
	}

	/**
	 * @功能: 生成文件
	 * @参数: String filePath -文件路径
	 */
	public static void createFile(String filePath) {
		try {
			File file = new File(filePath);
			// An existing file is left untouched; a failed creation only prints the message, and
			// callers get no exception.
			if (!file.exists()) {
				boolean bl = file.createNewFile();
				if (!bl) {
					throw new Exception("文件不存在，创建失败！");
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * @功能: 删除某个文件或目录
	 * @参数: File f
	 */
	public static void deleteFile(File f) throws Exception{
		// 如果是文件
	   if (f.isFile()) {
		   // Read-only files throw with a message asking for manual deletion; the result of delete
		   // is not checked.
		   if(!f.canWrite())
			   throw new Exception("文件："+f.getName()+"只读，无法删除，请手动删除");
		   f.delete();
	   	}else{
	   		// 否则为目录，先删除其中内容
	   		File[] fs = f.listFiles();
	   		// listFiles is null when f is not a directory or cannot be read, such as a path that
	   		// does not exist.
	   		if (fs != null)
	   		{
	   			for (int i = 0; i < fs.length; i++)
	   			{
	   			  // Contents go first because a directory must be empty before delete can remove
	   			  // it; a read-only file stops the walk, leaving earlier siblings already deleted.
	   			  deleteFile(fs[i]);
	   			}  
	   		}
	        f.delete();
	  }
	} 
	
	/**
	 * @功能: 写文件
	 * @参数: String filepath - 文件路径
	 * @参数: String s - 文件内容
	 */
	public static void writeFile(String filepath, String s) throws Exception{
		// FileWriter truncates any existing file and encodes with the platform default charset.
		FileWriter fw = new FileWriter(filepath);
		fw.write(s, 0, s.length());
		fw.flush();
		fw.close();
	}
}
