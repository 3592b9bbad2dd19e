/*
 * Renders an image field in one of two forms. The "url" expression type gives a plain text box.
 * Any other type gives upload and remove buttons, a preview div and a hidden input that carries
 * the value.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Map;

public class Cimage extends Field {
	
	public Cimage(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML(){
		// Single-column sections get a box size of 103, any other column count gets 20; the size
		// is used only by the url text box.
		int size = 103;
		if(property.getSection().getColNum() ==1){
			size = 103;
		}else{
			size = 20;
		}
		// The label starts as the data entry under the field name, with quotes turned into
		// entities. A raw entry under the field id replaces it.
		String label = data.get(name)==null?"":data.get(name).toString();
		label = label.replace("'", "&#39").replace("\"", "&#34");
		if(data.get(id)!=null){
			label = data.get(id).toString();
		}
		if(data.get(id+"_lkid")!=null){
			// A value stored under id+"_lkid" overrides the value computed by Field.
			value = data.get(id+"_lkid").toString();
		}
		StringBuffer rtnStr = new StringBuffer();
		if("url".equals(property.getExpressionType())){
			rtnStr.append("<input type='text' size='"+size+"' name='"+id+"' id='"+id+"' value=\""+value+"\" />");
		}else{
			String docid = "";
			
			if(label !=null && !"".equals(label)){
				// A non-empty label is read as docid;width or docid;width;height. For example,
				// "42;200;100" gives an img 200px wide and 100px high. One part, or more than
				// three, gives no style.
				String[] labelParts = label.split(";");
				docid=labelParts[0];
				String styleString = "";
				if(labelParts.length ==2){
					styleString = "style='width:"+labelParts[1]+"px;'";
				}else if(labelParts.length ==3){
					styleString = "style='width:"+labelParts[1]+"px;height:"+labelParts[2]+"px';";
				}
				
				// The preview div shows an img loaded from the viewImg action for that docid in
				// place of the label text.
				label = "<img  src='/querysome.action?m=viewImg&fileid="+docid+"' "+styleString+">";

			}
			rtnStr.append("<input class='input01' type='button' value='"+LocalUtils.getMessage("label.imgfield.upload")+"' onclick='addComFile(this,\""+id+"\")' />")
			.append("<input class='input01' type='button' value='"+LocalUtils.getMessage("label.imgfield.remove")+"' onclick='removeImg(this,\""+id+"\")' />")
			.append("<div id='"+id+"_imgdiv'>"+label+"</div>")
			.append("<input type='hidden'  name='"+id+"' id='"+id+"' value=\""+value+"\" />");
		}
		return rtnStr.toString();
	}

}
