/*
 * Abstract base for form controls. The constructor copies a FieldProperty and a record map into
 * shared protected fields, and each subclass turns them into markup through getItemAsHTML.
 * getFieldHTML wraps that markup in a required-input container and appends an error block.
 * Subclasses may read data and property again to override value or label.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TranCharset;

import java.util.HashMap;
import java.util.Map;

/**
 * 控件元素是基类，后面的字段类型继承改抽象类
 * @ClassName Field
 * @PackagePath com.meltevo.platform.wechat.component
 */
public abstract class Field extends Component{
	
	protected FieldProperty property;
	protected Map data;
	protected String id;
	protected String name;
	protected String label;
	protected String type;
	protected String errorMsg;// 错误信息
	protected String length;
	protected String helpText;
	protected boolean required;
	protected boolean readonly;
	protected boolean visible;
	protected String value;
	
	public Field(FieldProperty property, Map data){
		
		// 没有数据时（新建）按空数据处理，使用默认值
		if (data == null) {
			// A null map, as on a new record, becomes an empty map, so data.get here and in
			// subclasses needs no null check.
			data = new HashMap();
		}
		this.property = property;
		this.data = data;
		
		this.id = property.getId();
		// The data map is keyed by this lowercased, parsed field name rather than by the property
		// id.
		this.name = QueryUtils.parseFieldName(property.getName().toLowerCase());
		this.label = property.getLabel();
		
		this.type = property.getType();
		
		this.length = property.getLength();
		
		//字段帮助
		this.helpText = property.getHelpText();
		// required and readonly are true only when the property string is exactly "1".
		this.required = property.getRequired().equals("1");
		this.readonly = property.getReadonly().equals("1");
		this.visible = property.isVisible();
		this.errorMsg = property.getErrorMsg();
		
		// For type "C" the value is not read from data. Instead it joins the expression type,
		// summarized object, aggregate field and filter flag with "#".
		if ("C".equals(property.getType())) {
			this.value = property.getExpressionType() + "#"
					+ property.getSummarizedObj() + "#"
					+ property.getAggregateField() + "#"
					+ property.getHasFilter();
		} else {
			this.value = data.get(this.name) == null ? "" : data.get(this.name)
					.toString();
			this.value = TranCharset.handleSpecialChar(this.value);
		}

		// When data has no "id" entry, as for a new record, a non-null default replaces the value
		// built above, including the joined value for type "C".
		if (data.get("id") == null && property.getDefaultvalue() != null) {
			this.value = property.getDefaultvalue();
		}
		
	}

	public String getFieldHTML(){
		String rtnStr = "";
		// Type "C" markup is returned bare, with no required wrapper and no error block.
		if ("C".equals(type)) {
			rtnStr = getItemAsHTML();
		} else {
			if (required){
				rtnStr += "<div class=\"requiredInput\"><div class=\"requiredinfo\"></div>";
				
			}
			rtnStr += getItemAsHTML();
			// The error block goes inside the required wrapper, which is why the closing div is
			// appended after it.
			if(errorMsg != null){
				rtnStr += "<div class=\"errorMsg\"><b>"+LocalUtils.getMessage("message.error")+"</b>"+errorMsg+"</div>";
			}
			if (required){
				rtnStr += "</div>";
			}
		}
			
		return rtnStr;
	}
	
	public abstract String getItemAsHTML();
}
