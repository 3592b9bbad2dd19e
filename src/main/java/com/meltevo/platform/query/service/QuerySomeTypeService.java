/*
 * Stores uploaded images in MongoDB file storage and reads stored files back by id. Both upload
 * paths open the file, reject files over 10485760 bytes (10 MB) with fileid "Error1001" and try to
 * re-encode a shrunk JPEG through excuteImgForAL and zoomOutImageAL. When no shrinking happens
 * they store the original bytes instead. uploadImgForWs also records location data and deletes an
 * earlier file named by feedid. viewImg can take the database index from an encrypted part of the
 * file id.
 */
package com.meltevo.platform.query.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.login.modlogin.DesUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.gridfs.GridFSDBFile;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.axis.utils.ByteArrayOutputStream;

/**
 * 
 * 对某种类型数据的查询、处理
 * 
 *
 */
public class QuerySomeTypeService {

	/**
	 * Returns fileid plus the width and height strings as given. If an exception occurs, fileid is
	 * not set.
	 */
	public ServiceResult uploadImg(UserInfo ui,String filename,String filetype,                      //上传图片
			File file,String imgwidth,String imgheight,String feedid){
		ServiceResult sr = new ServiceResult();
		MongoDBService ms = new MongoDBService(ui);
		Map fileInfo = new HashMap();
		fileInfo.put("recordType", "file");
		fileInfo.put("fileAPI", filename);
		fileInfo.put("isDelete", "0");
		fileInfo.put("folderAPI", ui.getUserId());
		Integer width=null;
		Integer height = null;
		InputStream fs = null;
		try {
			// A null or non-numeric size leaves that side null, meaning no limit on it. When both
			// are null, no resize happens.
			try {
				width = Integer.valueOf(imgwidth);
			} catch (Exception e2) {
			}
			try {
				height = Integer.valueOf(imgheight);
			} catch (Exception e2) {
			}
			fs = new FileInputStream(file);
			// available() on a fresh FileInputStream is used as the file size here.
			if(fs.available()>10485760L){
				sr.put("fileid", "Error1001");
				return sr;
			}
			//图片压缩操作
			byte[] doimags = excuteImgForAL(width, height, "jpg",fs, null);
			if(doimags==null){
				//当图片格式不可以编辑时
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// ImageIO already consumed the stream, so the file is reopened to copy its
					// original bytes.
					fs.close();
					fs = new FileInputStream(file);
				    try {
				    	byte[] c = new byte[1024];
						int len;
				    	  while ((len = fs.read(c)) > 0){
				    		  out.write(c,0,len);
				    	  }
					    doimags = out.toByteArray();
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						out.close();
					}
			}
			
			// fs is pointed at the final bytes, so the finally block closes whichever stream fs
			// holds last.
			fs.close();
			fs = new ByteArrayInputStream(doimags);
			// The same 10 MB limit is passed to the store.
			String id = ms.insertFileForWs(ui.getDbIndex(), filename, filetype, fs, fileInfo,10485760L,null);
			sr.put("fileid", id);
			sr.put("imgwidth", imgwidth);
			sr.put("imgheight", imgheight);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sr;
	}
	
	public ServiceResult uploadImgForWs(UserInfo ui,String filename,String filetype,                      //上传图片
			File file,String imgwidth,String imgheight,String feedid){
		// Delegates with coordinates 0, 0 and an empty address.
		return uploadImgForWs( ui, filename, filetype,file, imgwidth, imgheight,feedid,0,0,"");
	}
	public ServiceResult uploadImgForWs(UserInfo ui,String filename,String filetype,                      //上传图片
			File file,String imgwidth,String imgheight,String feedid,double longitude,double latitude,String address){
		ServiceResult sr = new ServiceResult();
		MongoDBService ms = new MongoDBService(ui);
		Map fileInfo = new HashMap();
		fileInfo.put("recordType", "file");
		fileInfo.put("fileAPI", filename);
		fileInfo.put("isDelete", "0");
		fileInfo.put("folderAPI", ui.getUserId());
		// Coordinates and address are stored in the file's metadata map next to the ownership
		// fields.
		fileInfo.put("longitude", longitude);
		fileInfo.put("latitude", latitude);
		fileInfo.put("address", address);
		Integer width=null;
		Integer height = null;
		InputStream fs = null;
		try {
			try {
				width = Integer.valueOf(imgwidth);
			} catch (Exception e2) {
			}
			try {
				height = Integer.valueOf(imgheight);
			} catch (Exception e2) {
			}
			fs = new FileInputStream(file);
			if(fs.available()>10485760L){
				sr.put("fileid", "Error1001");
				return sr;
			}
			//图片压缩操作
			byte[] doimags = excuteImgForAL(width, height, "jpg",fs, null);
			if(doimags==null){
				//当图片格式不可以编辑时
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Reopening is needed because ImageIO read the first stream to its end.
					fs.close();
					fs = new FileInputStream(file);
				    try {
				    	byte[] c = new byte[1024];
						int len;
				    	  while ((len = fs.read(c)) > 0){
				    		  out.write(c,0,len);
				    	  }
					    doimags = out.toByteArray();
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						out.close();
					}
			}

			fs.close();
			fs = new ByteArrayInputStream(doimags);
			String id = ms.insertFileForWs(ui.getDbIndex(), filename, filetype, fs, fileInfo,10485760L,null);
			sr.put("fileid", id);
			sr.put("imgwidth", imgwidth);
			sr.put("imgheight", imgheight);
			
			//上传成功后删除原图片
			try {
				// Deletion runs only after a successful insert, where the id is non-null and
				// contains no "Error", and only when feedid is non-empty. The text before the
				// first ";" is used as the _id in "files", and a failed delete is only printed.
				if(id!=null&&id.indexOf("Error")==-1&&feedid!=null&&!"".equals(feedid)){
					String[] strarray = feedid.split(";");
					
					ms.deleteFile(ui.getDbIndex(), "files", new BasicDBObject("_id", strarray[0]));
					
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}finally{
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
		}
		return sr;
	}
	
	/**
	 * 图片尺寸调整
	 * @param width
	 * @param height
	 * @param formatName
	 * @param input
	 * @param file
	 * @return
	 */
	public static byte[] excuteImgForAL(Integer width,Integer height,String formatName,InputStream input,File file) {
		// When both file and input are given, file takes precedence.
		BufferedImage bufferedImage = null;
		ByteArrayOutputStream output = null;
		Graphics g = null;
		try {
			if(file!=null){ 
				bufferedImage = ImageIO.read(file); 
	    	}else{ 
	    		bufferedImage = ImageIO.read(input); 
	    	} 
			// A null format is encoded as JPEG.
			if(formatName==null){ 
				formatName="jpg"; 
	    	} 
			BufferedImage newImage = zoomOutImageAL(bufferedImage,width,height);
			// Null here means neither width nor height was given, so the caller stores the
			// original bytes.
			if(newImage==null){
				return null;
			}
			output = new ByteArrayOutputStream(); 
			ImageIO.write(newImage, formatName, output); 
			return output.toByteArray(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
			// An IOException also yields null, which sends callers to the copy-original path.
			return null; 
		}finally{
			if(output!=null){
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 按比例等比缩放
	 * @param originalImage
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage zoomOutImageAL(BufferedImage originalImage,Integer width,Integer height) {
	    // 1024 is the width that wide images are reduced to.
	    Integer defaultwidth=Integer.valueOf("1024");
	    // When one side is missing, the original size on that side is used.
	    if(width==null&&height==null){
	    	return null;
	    } else if(width==null){
	    	width = originalImage.getWidth();
	    }else if(height ==null){
	    	height = originalImage.getHeight();
	    }
	    // Clamping to the original size means the image is never enlarged.
	    width = Math.min(width, originalImage.getWidth());
	    height = Math.min(height, originalImage.getHeight());
	    
	    
		// Below 1024, the image is drawn at exactly the clamped width and height. For example,
		// 800x600 with width 400 and no height gives 400x600.
		if(width < defaultwidth){
			BufferedImage newImage = new BufferedImage(width,height, originalImage.getType()); 
		    Graphics g = newImage.getGraphics(); 
		    g.drawImage(originalImage.getScaledInstance(width,height, Image.SCALE_SMOOTH), 0, 0, null); 
		    g.dispose(); 
		    return newImage; 
		}
		
		
		
		// Integer arithmetic runs before the conversion to double. For example, width 2000 and
		// height 1500 give 1500*1024/2000 = 768, so the result is 1024x768.
		double hh = (height*defaultwidth)/width;       //按比例缩放计算高度,defaultwidth为最终压缩到的长度
		height =(int) Math.round(hh);
	     
	    BufferedImage newImage = new BufferedImage(defaultwidth,height, originalImage.getType()); 
	    Graphics g = newImage.getGraphics(); 
	    g.drawImage(originalImage.getScaledInstance(defaultwidth,height, Image.SCALE_SMOOTH), 0, 0, null); 
	    g.dispose(); 
	    return newImage; 
	}
	
	public ServiceResult viewImg(UserInfo ui,String fileid){
		ServiceResult sr = new ServiceResult();
		MongoDBService ms = new MongoDBService(ui);
		try {
			// The query matches _id against the whole fileid string, including any part after "!".
			BasicDBObject conditon = new BasicDBObject("_id",fileid);
			String dbindex = "";
			if(ui!=null){
				dbindex = ui.getDbIndex();
			}
			// The text after the first "!" is decrypted and used as the database index in place of
			// the user's.
			if(fileid!=null&&fileid.indexOf("!")!=-1){
				DesUtils des = new DesUtils("DES_KEY_PLACEHOLDER");
				dbindex = des.decrypt(fileid.split("!")[1]);
			}
			List<GridFSDBFile> list = ms.queryFiles(dbindex, "files", conditon);
			// Only the first match is returned, under "dbfile". With no match, sr stays empty.
			if(list.size()>0){
				sr.put("dbfile", list.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sr;
	}
	
}
