/*
 * Renders an image field in one of two ways: as a plain text input when the expression type is
 * "url", or as upload and remove buttons, a preview div and a hidden input holding the value. The
 * preview comes from a label in the data map. That label is a semicolon-separated string whose
 * first part is a document id, optionally followed by width and height.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Map;

/**
 * 图片字段
 * @ClassName Cimage
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class Cimage extends Field{

	/**
	 * 构造函数
	 * @param FieldProperty property
	 * @param Map data
	 */
	public Cimage(FieldProperty property, Map data) {
		super(property, data);
	}

	/**
	 * 构造某个字段控件
	 */
	public String getItemAsHTML() {
		// Single-column sections get a wider text box, size 103, versus 20 otherwise.
		int size = property.getSection().getColNum()==1?103:20;
		String label = data.get(name)==null?"":data.get(name).toString();
		
		// An entry keyed by the field id overrides the one found under the parsed field name.
		if(data.get(id)!=null){
			label = data.get(id).toString();
		}
		label = label.replace("'", "&#39").replace("\"", "&#34");
		
		// A "_lkid" entry in data replaces the value the Field constructor read by field name.
		if(data.get(id+"_lkid")!=null){
			value = data.get(id+"_lkid").toString();
			value = value.replace("'", "&#39").replace("\"", "&#34");
		}
		StringBuffer rtnStr = new StringBuffer();
		if("url".equals(property.getExpressionType())){
			 rtnStr.append("<input type='text' size='"+size+"' maxlength='"+length+
						"' name='"+id+"' id='"+id+"' value=\""+value+"\" />");
		}else{
			if(null!=label && !"".equals(label)){
				//input文件控件中获得的value包含文档id;文本框宽度;文本框高度
				String[] str_array = label.split(";");
				String docid = str_array[0];//获得的文档id
				String style_string = "";
				// For example, "abc;120" yields only a width of 120px, "abc;120;80" yields width
				// and height, and any other part count leaves no style.
				if(str_array.length==2)//只拿到文本框的宽度
				{
					style_string = "style='width:"+str_array[1]+"px;'";
				}else if(str_array.length==3)//拿到文本框的宽度和高度
				{
					style_string = "style='width:"+str_array[1]+"px;height:"+str_array[2]+"px';";
				}
				
				// The document id is passed as fileid to the viewImg action, and the resulting img
				// tag becomes the preview div's content.
				label = "<img  src='"+"/querysome.action?m=viewImg&fileid="+docid+"' "+style_string+" onload='displayimage(this)'>";
			}
			 rtnStr.append("<input class='input01' type='button' value='"+LocalUtils.getMessage("label.imgfield.upload")+"' onclick='addComFile(this,\""+id+"\")' />")
				 .append("<input class='input01' type='button' value='"+LocalUtils.getMessage("label.imgfield.remove")+"' onclick='removeImg(this,\""+id+"\")' />")
				 .append("<div id='"+id+"_imgdiv' style='width:100px;'>"+label+"</div>")
				 .append("<input type='hidden'  name='"+id+"' id='"+id+"' value=\""+value+"\" />");
		
		}
		return rtnStr.toString();
	}
}
