/*
 * Renders an image upload field as upload and remove buttons, a preview div holding an img tag,
 * and a hidden input that carries the field value. The preview string comes from the record map.
 * It is split on semicolons into a file id plus an optional width and height.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Map;

public class Cimage extends Field{
	
	
	public Cimage(FieldProperty property, Map data) {
		super(property, data);
	}
	
	public String getItemAsHTML() {
		
		// The label read under the field name has its quotes replaced by character references, so
		// it fits inside the single-quoted attributes below.
		String label = data.get(name)==null?"":data.get(name).toString();
		//HTML编译器兼容性处理
		label = label.replace("'", "&#39").replace("\"", "&#34");
		// Keys named by the field id and by id_lkid match the input ids rendered below. They
		// override the label and the value.
		if(data.get(id)!=null){
			label = data.get(id).toString();
		}
		if(data.get(id+"_lkid")!=null){
			value = data.get(id+"_lkid").toString();
		}
		if(label!=null&&!"".equals(label)){
			String[] str_array = label.split(";");
			String docid = str_array[0];
			String style_string = "";
			// For example, "abc;120" gives a width of 120px, and "abc;120;80" gives a width of
			// 120px and a height of 80px. Any other number of parts leaves the image without a
			// style.
			if(str_array.length==2){
				style_string = "style='width:"+str_array[1]+"px;'";
			}else if(str_array.length==3){
				style_string = "style='width:"+str_array[1]+"px;height:"+str_array[2]+"px';";
			}
			label = "<img  src='/querysome.action?m=viewImg&fileid=" + docid + "' "+style_string+" onload='displayimage(this)'>";
		}
		
		StringBuffer rtnStr = new StringBuffer();
		
		// The preview div is named id_imgdiv. The addComFile and removeImg scripts receive the
		// field id to locate it and the hidden input.
		rtnStr.append("<input class='input01' type='button' value='"+LocalUtils.getMessage("label.imgfield.upload")+"' onclick='addComFile(this,\""+id+"\")' />")
		      .append("<input class='input01' type='button' value='"+LocalUtils.getMessage("label.imgfield.remove")+"' onclick='removeImg(this,\""+id+"\")' />")
		      .append("<div id='"+id+"_imgdiv' style='width:100px;'>"+label+"</div>")
		      .append("<input type='hidden'  name='"+name+"' id='"+id+"' value=\""+value+"\" />");
		
		return rtnStr.toString();
	}

}
