/*
 * Base for the rendered form fields. The constructor copies display settings from a FieldProperty
 * and resolves the current value from the record map. getFieldHTML then wraps the subclass's
 * getItemAsHTML output in required-field and error markup.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TranCharset;

import java.util.Map;

public abstract class Field extends Component {
	
	protected FieldProperty property;
	protected Map data;
	protected String id;
	protected String name;
	protected String label;
	protected String type;
	protected String errorMsg;
	protected String length;
	protected String helpText;
	protected boolean required;
	protected boolean readonly;
	protected boolean visible;
	protected String value;

	public Field(FieldProperty property, Map data) {
		this.property = property;
		this.data = data;
		this.id = property.getId();
		this.name = property.getName();
		this.label = property.getLabel();
		this.type = property.getType();
		this.length = property.getLength();
		this.helpText = property.getHelpText();
		// Only the exact string "1" counts as true, so getRequired and getReadonly must return
		// non-null strings.
		this.required = property.getRequired().equals("1") ? true : false;
		this.readonly = property.getReadonly().equals("1") ? true : false;
		this.visible = property.isVisible();
		this.errorMsg = property.getErrorMsg();
		
		
		// Summary fields (type C) take no value from the record. Their value packs the expression
		// type, summarized object, aggregate field and filter flag, joined by "#".
		if("C".equals(property.getType())){
			this.value= property.getExpressionType()+"#"+property.getSummarizedObj()+"#"+property.getAggregateField()+"#"+property.getHasFilter();
		} else {
			this.value = TranCharset.handleSpecialChar(data.get(name) == null ? "" : data.get(name).toString());
		}
		// A record map without an "id" key is treated as a new record. A non-null default value
		// then replaces whatever was resolved above, including a packed summary value.
		if (data.get("id") == null && property.getDefaultvalue() != null) {
			this.value = property.getDefaultvalue();
		}
	}

	public String getFieldHTML() {

		String rtnStr = "";
		// Summary fields skip the wrapper and the error markup and return the item HTML alone.
		if(!"C".equals(type)){

			// The requiredInput div opened here is closed after the error message, so the item and
			// its error both sit inside it.
			if (required) {
				 rtnStr+="<div class=\"requiredInput\">"+
									"<div class=\"requiredinfo\"></div>"; 
			}
				 rtnStr+=getItemAsHTML();
						 			 
			if(errorMsg != null){
				 rtnStr +="<div class=\"errorMsg\"><b>"+LocalUtils.getMessage("message.error")+"</b>"+errorMsg +"</div>"; 
			}
			if (required) {
				rtnStr +="</div>"; 			
			}
		}else{
			rtnStr = getItemAsHTML();
		}
		

		return rtnStr;
	}

	/**
	 * Subclasses return only the input markup; getFieldHTML adds the wrapper around it.
	 */
	public abstract String getItemAsHTML();

}
