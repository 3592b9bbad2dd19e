/*
 * Abstract base for form field renderers. The constructor copies settings from a FieldProperty and
 * computes value from the record's data map. Subclasses supply getItemAsHTML, and getFieldHTML
 * wraps that output with required and error markup.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.query.service.QueryUtils;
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

	@SuppressWarnings("unchecked")
	public Field(FieldProperty property, Map data) {
		this.property = property;
		this.data = data;
		this.id = property.getId();
		// The data map is keyed by this lower-cased, parsed form of the property name, so stored
		// values are read through name, not id.
		this.name = QueryUtils.parseFieldName(property.getName().toLowerCase());
		this.label = property.getLabel();
		this.type = property.getType();
		this.length = property.getLength();
		this.helpText = property.getHelpText();
		this.required = property.getRequired().equals("1");
		this.readonly = property.getReadonly().equals("1");
		this.visible = property.isVisible();
		this.errorMsg = property.getErrorMsg();

		// Type "C" fields read nothing from data. Instead, value packs the expression type,
		// summarized object, aggregate field and filter flag, joined by "#".
		if ("C".equals(property.getType())) {
			 value = new StringBuilder()
						.append(property.getExpressionType()).append("#")
						.append(property.getSummarizedObj()).append("#")
						.append(property.getAggregateField()).append("#")
						.append(property.getHasFilter()).toString();
		} else {
			// A missing entry gives "", which TranCharset then processes.
			value = TranCharset.handleSpecialChar(data.get(name)==null?"":data.get(name).toString());
		}
		// A data map without "id" is treated as a new record, so a non-null default replaces the
		// value computed above, including the packed "C" value.
		if (data.get("id") == null) {
			if (property.getDefaultvalue() != null)
				value = property.getDefaultvalue();
		}

	}
	
	/**
	 * "C" fields return their item HTML bare. Other fields are wrapped in requiredInput divs when
	 * required and get an error div when errorMsg is not null.
	 */
	public String getFieldHTML(){
		String rtnStr = "";
		if("C".equals(this.type)){
			rtnStr  = this.getItemAsHTML();
		}else{
			if(this.required){
				rtnStr += "<div class=\"requiredInput\"><div class=\"requiredinfo\"></div>";
			}
		
			rtnStr += this.getItemAsHTML();
			
			if(this.errorMsg!=null){
					rtnStr += new StringBuilder().append("<div class=\"errorMsg\"><b>")
							.append(LocalUtils.getMessage("message.error")).append("</b>")
							.append(this.errorMsg)
							.append("</div>")
							.toString();
			}
			
			if(this.required){
				rtnStr += "</div>";
			}
		}
		
		return rtnStr;
	}

	public abstract String getItemAsHTML();

}
